/*
 * Routes Facebook availability, login, logout and app id, user id and token queries through a
 * static bridge, and reports login outcomes to native code through onLoginResult with one of the
 * integer codes declared here. Until load() replaces it, the bridge is a stub that reports
 * Facebook as unavailable, returns empty strings and answers each login at once with
 * SERVICE_UNAVAILABLE_ERROR_CODE.
 */
package es.fentavex.hydra.services;

import es.fentavex.hydra.services.interfaces.FacebookServicesBridge;
import es.fentavex.hydra.services.interfaces.ServiceBridge;

public class FacebookServices {
    //Error codes constants
    public static final int USER_CANCELLED_ERROR_CODE = -1;
    /**
     * The codes are not ordered by meaning: cancellation is -1, success 0, unavailability 1,
     * denied permissions 2 and other service errors 3.
     */
    public static final int DENIED_PERMISSIONS_ERROR_CODE = 2;
    public static final int SERVICE_UNAVAILABLE_ERROR_CODE = 1;
    public static final int SUCCESS_CODE = 0;
    public static final int SERVICE_ERROR_CODE = 3;

    private static final String EXT_CLASS = "es.fentavex.hydra.ext.PlatformFacebookServices";

    private static class EmptyFacebookServicesBridge extends FacebookServicesBridge {

        @Override
        public boolean isFacebookAvailable() {
            return false;
        }

        @Override
        public void login(long callbackId) {
            // Answering through the native callback instead of ignoring the request means the
            // callbackId passed in still gets a result delivered to native code.
            onLoginResult(SERVICE_UNAVAILABLE_ERROR_CODE, "Unavailable Facebook Service", callbackId);
        }

        @Override
        public void setAppId(String appId) {

        }

        @Override
        public String getAppId() {
            return "";
        }

        @Override
        public String getUserId() {
            return "";
        }

        @Override
        public void logout() {

        }

        @Override
        public String getAccessToken() {
            return "";
        }

        @Override
        public void expressLogin(long callbackId) {
            onLoginResult(SERVICE_UNAVAILABLE_ERROR_CODE, "Unavailable Facebook Service", callbackId);
        }
    }

    /**
     * Shared by every public method; only load() reassigns it.
     */
    private static FacebookServicesBridge mFacebookServicesBridge = new EmptyFacebookServicesBridge();

    //Public methods
    public static boolean isFacebookAvailable() {
        return mFacebookServicesBridge.isFacebookAvailable();
    }

    public static void login(long callbackId){
        mFacebookServicesBridge.login(callbackId);
    }

    public static void setAppId(String appId) {
        mFacebookServicesBridge.setAppId(appId);
    }

    public static String getAppId() {
        return mFacebookServicesBridge.getAppId();
    }

    public static String getUserId() {
        return mFacebookServicesBridge.getUserId();
    }

    public static void logout() {
        mFacebookServicesBridge.logout();
    }

    public static String getAccessToken() {
        return mFacebookServicesBridge.getAccessToken();
    }

    public static void expressLogin(long callbackId) {
        mFacebookServicesBridge.expressLogin(callbackId);
    }

    //Native rendered calls
    public static native void onLoginResult(int code, String message, long callbackId);
    //Services loading
    protected static ServiceBridge load() {
        // Keeps whatever HydraServices.loadService returns for the platform class name, given the
        // current bridge, and returns it.
        mFacebookServicesBridge = HydraServices.loadService(EXT_CLASS, mFacebookServicesBridge);
        return mFacebookServicesBridge;
    }
}
