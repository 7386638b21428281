/*
 * Forwards offerwall and privacy settings to a bridge that HydraServices loads by class name. The
 * no-op bridge is the initial value and is kept if loading fails. Every static method forwards to
 * the current bridge unchanged, so connect and the consent setters are applied by the loaded
 * class, not here.
 */
package es.fentavex.hydra.services;

import es.fentavex.hydra.services.interfaces.ServiceBridge;
import es.fentavex.hydra.services.interfaces.TapjoyServicesBridge;

public class TapjoyServices {

    private static final String EXT_CLASS = "es.fentavex.hydra.ext.ads.TapjoyPlatform";
    /**
     * Initial value and fallback for load. It answers false to every query.
     */
    private static TapjoyServicesBridge mTapjoyServicesBridge = new EmptyTapjoyServiceBridge();

    /**
     * Whichever bridge results is also added to the HydraServices lifecycle list.
     */
    protected static ServiceBridge load() {
        mTapjoyServicesBridge = HydraServices.loadService(EXT_CLASS, mTapjoyServicesBridge);
        return mTapjoyServicesBridge;
    }

    /**
     * jsonFlags is forwarded as an unparsed string. The returned boolean comes from the bridge and
     * is false with the no-op bridge.
     */
    public static boolean connect(String jsonFlags) {
        return mTapjoyServicesBridge.connect(jsonFlags);
    }

    public static boolean isConnected() {
        return mTapjoyServicesBridge.isConnected();
    }

    public static void setUserID(String userID) {
        mTapjoyServicesBridge.setUserID(userID);
    }

    /**
     * The GDPR flag, the consent, the US privacy string and the consent-age setter go through
     * separately, so each is passed to the bridge as its own call.
     */
    public static void setSubjectToGDPR(boolean isGDPRApplicable) {
        mTapjoyServicesBridge.setSubjectToGDPR(isGDPRApplicable);
    }

    public static void setUserConsent(boolean consent) {
        mTapjoyServicesBridge.setUserConsent(consent);
    }

    public static void setUSPrivacy(String usprivacy) {
        mTapjoyServicesBridge.setUSPrivacy(usprivacy);
    }

    public static void setBelowConsentAge(boolean belowConsentAge) {
        mTapjoyServicesBridge.setBelowConsentAge(belowConsentAge);
    }

    public static void setDebugEnabled(boolean enabled) {
        mTapjoyServicesBridge.setDebugEnabled(enabled);
    }

    public static void setDelegate(long cppRef) {
        mTapjoyServicesBridge.setDelegate(cppRef);
    }

    /**
     * isContentReady and isContentAvailable are separate bridge queries for a placement. With the
     * no-op bridge both return false.
     */
    public static boolean isContentReady(String placement) {
        return mTapjoyServicesBridge.isContentReady(placement);
    }

    /**
     * With the no-op bridge nothing is requested, so isContentReady stays false for that
     * placement.
     */
    public static void requestContent(String placement) {
        mTapjoyServicesBridge.requestContent(placement);
    }

    public static boolean isContentAvailable(String placement) {
        return mTapjoyServicesBridge.isContentAvailable(placement);
    }

    public static void showContent(String placement){
        mTapjoyServicesBridge.showContent(placement);
    }

    public static void dismissContent() {
        mTapjoyServicesBridge.dismissContent();
    }

    /**
     * Used when the platform class cannot be created. Each void method is a no-op and each boolean
     * method returns false.
     */
    private static class EmptyTapjoyServiceBridge extends TapjoyServicesBridge {

        public EmptyTapjoyServiceBridge() {}

        @Override
        public boolean connect(String jsonFlags) { return false; }

        @Override
        public boolean isConnected() { return false; }

        @Override
        public void setUserID(String userID) {}

        @Override
        public void setSubjectToGDPR(boolean isGDPRApplicable) {}

        @Override
        public void setUserConsent(boolean consent) {}

        @Override
        public void setUSPrivacy(String privacyString) {}

        @Override
        public void setBelowConsentAge(boolean belowConsentAge) {}

        @Override
        public void setDebugEnabled(boolean enable) {}

        @Override
        public void setDelegate(long cppRef) {}

        @Override
        public boolean isContentReady(String placement) { return false; }

        @Override
        public void requestContent(String placement) {}

        @Override
        public boolean isContentAvailable(String placement) { return false; }

        @Override
        public void showContent(String placement) {}

        @Override
        public void dismissContent() {}
    }
}
