/*
 * Declares the crash-reporting calls a concrete bridge implements: the collection switch, log
 * lines and errors, custom keys, the user id and a previous-crash query.
 */
package es.fentavex.hydra.services.interfaces;

/**
 * Bridge behind CrashlyticsServices.
 */
public abstract class CrashlyticsServicesBridge extends ServiceBridge {

    public abstract void setCrashlyticsCollectionEnabled(boolean enabled);
    public abstract void log(String message);
    public abstract void recordError(String message);
    public abstract void setCustomKey(String key, String value);
    /**
     * The overload is chosen at compile time by the value's static type: setCustomKey(k, 5) picks
     * int, 5L picks long and 5f picks float.
     */
    public abstract void setCustomKey(String key, int value);
    public abstract void setCustomKey(String key, long value);
    public abstract void setCustomKey(String key, boolean value);
    public abstract void setCustomKey(String key, double value);
    public abstract void setCustomKey(String key, float value);
    public abstract void setUserId(String user);
    public abstract boolean didCrashOnPreviousExecution();
}
