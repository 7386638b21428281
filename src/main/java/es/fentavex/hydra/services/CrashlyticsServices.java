/*
 * Forwards crash-reporting calls (collection toggle, log lines, recorded errors, typed custom
 * keys, user id and the previous-crash query) through one static bridge. The bridge starts as a
 * no-op implementation, so every call is dropped until load() replaces it with the bridge returned
 * by HydraServices.loadService.
 */
package es.fentavex.hydra.services;

import es.fentavex.hydra.services.interfaces.CrashlyticsServicesBridge;
import es.fentavex.hydra.services.interfaces.ServiceBridge;

public class CrashlyticsServices {

    /**
     * No-op bridge used until a platform bridge is loaded: every setter discards its input and
     * didCrashOnPreviousExecution reports false.
     */
    public static class EmptyCrashlyticsServicesBridge extends CrashlyticsServicesBridge {

        @Override
        public void setCrashlyticsCollectionEnabled(boolean enabled) { }

        @Override
        public void log(String message) { }

        @Override
        public void recordError(String message) { }

        @Override
        public void setCustomKey(String key, String value) { }

        @Override
        public void setCustomKey(String key, int value) { }

        @Override
        public void setCustomKey(String key, long value) { }

        @Override
        public void setCustomKey(String key, boolean value) { }

        @Override
        public void setCustomKey(String key, double value) { }

        @Override
        public void setCustomKey(String key, float value) { }

        @Override
        public void setUserId(String user) { }

        @Override
        public boolean didCrashOnPreviousExecution() {return false;}
    }

    /**
     * Shared by all the static methods; only load() reassigns it.
     */
    private static CrashlyticsServicesBridge mBridge = new EmptyCrashlyticsServicesBridge();
    /**
     * Fully qualified class name handed to HydraServices.loadService when looking for the platform
     * bridge.
     */
    private static final String EXT_CLASS = "es.fentavex.hydra.PlatformCrashlyticsServicesBridge";

    public static void setCrashlyticsCollectionEnabled(boolean enabled) {
        mBridge.setCrashlyticsCollectionEnabled(enabled);
    }

    public static void log(String message) {
        mBridge.log(message);
    }

    public static void formattedLog(String format, Object... args) {
        // Formatting happens here, before the bridge is reached, so a bad pattern or a missing
        // argument throws IllegalFormatException even while the no-op bridge is active;
        // formattedLog("level %d of %d", 3, 10) logs "level 3 of 10".
        mBridge.log(String.format(format, args));
    }

    public static void recordError(String message) {
        mBridge.recordError(message);
    }

    public static void setCustomKey(String key, String value) {
        mBridge.setCustomKey(key, value);
    }

    public static void setCustomKey(String key, int value) {
        mBridge.setCustomKey(key, value);
    }

    public static void setCustomKey(String key, long value) {
        mBridge.setCustomKey(key, value);
    }

    public static void setCustomKey(String key, boolean value) {
        mBridge.setCustomKey(key, value);
    }

    public static void setCustomKey(String key, double value) {
        mBridge.setCustomKey(key, value);
    }

    public static void setCustomKey(String key, float value) {
        mBridge.setCustomKey(key, value);
    }

    public static void setUserId(String user) {
        mBridge.setUserId(user);
    }

    public static boolean didCrashOnPreviousExecution() {
        return mBridge.didCrashOnPreviousExecution();
    }


    /**
     * Passes the current bridge and the class name, keeps whatever comes back as the new bridge,
     * and returns that same object.
     */
    protected static ServiceBridge load() {
        mBridge = HydraServices.loadService(EXT_CLASS, mBridge);
        return mBridge;
    }
}
