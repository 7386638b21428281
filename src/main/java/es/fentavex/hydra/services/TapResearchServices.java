/*
 * Exposes survey wall calls through a static facade over a bridge that HydraServices loads by
 * class name. A no-op bridge is the initial value and also the fallback. Results from the survey
 * provider return to native code through the native callbacks, and each takes the long handle set
 * with setDelegate.
 */
package es.fentavex.hydra.services;

import es.fentavex.hydra.services.interfaces.ServiceBridge;
import es.fentavex.hydra.services.interfaces.TapResearchServicesBridge;

public class TapResearchServices {

    private static final String EXT_CLASS = "es.fentavex.hydra.ext.ads.TapResearchPlatform";
    private static TapResearchServicesBridge mTapResearchServicesBridge = new EmptyTapResearchServiceBridge();

    /**
     * Passes the current bridge as the fallback, so a missing class leaves the no-op bridge in
     * place, and that bridge joins the lifecycle list.
     */
    protected static ServiceBridge load() {
        mTapResearchServicesBridge = HydraServices.loadService(EXT_CLASS, mTapResearchServicesBridge);
        return mTapResearchServicesBridge;
    }

    public static void setDelegate(long cppRef) {
        mTapResearchServicesBridge.setDelegate(cppRef);
    }

    /**
     * Returns the bridge's own result. With the no-op bridge it is false, so callers can detect
     * that no survey provider is present.
     */
    public static boolean init(String tr_token, String user_id, boolean enableCallbacks, boolean debugging) {
        return mTapResearchServicesBridge.init(tr_token, user_id, enableCallbacks, debugging);
    }

    public static void registerPlacement(String placement) {
        mTapResearchServicesBridge.registerPlacement(placement);
    }

    public static boolean isSurveyWallAvailable() {
        return mTapResearchServicesBridge.isSurveyWallAvailable();
    }

    /**
     * The return value tells whether the wall was shown. The no-op bridge always returns false.
     */
    public static boolean showSurveyWall() {
        return mTapResearchServicesBridge.showSurveyWall();
    }

    // Native methods

    public static native void onPlacementReady(long cppRef, String placementName);
    public static native void onPlacementUnavailable(long cppRef, String placementName);
    public static native void onSurveyWallLoaded(long cppRef);
    public static native void onSurveyWallOpened(long cppRef);
    public static native void onSurveyWallDismissed(long cppRef);
    /**
     * Receives reward amounts and names as two arrays from the bridge, together with the delegate
     * handle.
     */
    public static native void onDidReceiveRewards(long cppRef, int[] amounts, String[] names);

    /**
     * Each void method does nothing and each boolean method returns false, so no callback is ever
     * triggered.
     */
    private static class EmptyTapResearchServiceBridge extends TapResearchServicesBridge {

        public EmptyTapResearchServiceBridge() {}

        @Override
        public void setDelegate(long cppRef) {}

        @Override
        public boolean init(String tr_token, String user_id, boolean enableCallbacks, boolean debugging) { return false; }

        @Override
        public void registerPlacement(String placement) {}

        @Override
        public boolean isSurveyWallAvailable() { return false; }

        @Override
        public boolean showSurveyWall() { return false; }
    }
}
