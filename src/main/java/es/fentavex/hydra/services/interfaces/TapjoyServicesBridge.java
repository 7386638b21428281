/*
 * Declares the Tapjoy calls a concrete bridge implements: connection, user and privacy settings,
 * debug mode, and per-placement content request, readiness, availability, show and dismiss.
 */
package es.fentavex.hydra.services.interfaces;

/**
 * Bridge behind TapjoyServices. Content events go back to the reference given in setDelegate.
 */
public abstract class TapjoyServicesBridge extends ServiceBridge {

    /**
     * connect takes its options as one JSON string and reports success as a boolean.
     */
    public abstract boolean connect(String jsonFlags);
    public abstract boolean isConnected();
    public abstract void setUserID(String userID);
    public abstract void setSubjectToGDPR(boolean isGDPRApplicable);
    public abstract void setUserConsent(boolean consent);
    public abstract void setUSPrivacy(String usprivacy);
    public abstract void setBelowConsentAge(boolean belowConsentAge);
    public abstract void setDebugEnabled(boolean enabled);
    public abstract void setDelegate(long cppRef);
    public abstract boolean isContentReady(String placement);
    public abstract void requestContent(String placement);
    public abstract boolean isContentAvailable(String placement);
    public abstract void showContent(String placement);
    /**
     * dismissContent takes no placement, unlike the other content calls.
     */
    public abstract void dismissContent();
}
