/*
 * Forwards push notification calls to a bridge that HydraServices loads by class name. If that
 * class is missing, a no-op bridge stays in place. Registration tokens reach native code through
 * onRegister, called with the long handle captured in setRegisterNotificationListener.
 */
package es.fentavex.hydra.services;

import es.fentavex.hydra.services.interfaces.NotificationServicesBridge;
import es.fentavex.hydra.services.interfaces.ServiceBridge;

public class NotificationServices {

    private static final String EXT_CLASS = "es.fentavex.hydra.ext.PlatformNotificationServices";
    /**
     * Starts as the no-op bridge and also serves as load's fallback.
     */
    private static NotificationServicesBridge mNotificationServices = new EmptyNotificationServicesBridge();

    protected static ServiceBridge load() {
        mNotificationServices = HydraServices.loadService(EXT_CLASS, mNotificationServices);
        return mNotificationServices;
    }

    public static void refreshPushNotificationToken() {
        mNotificationServices.refreshPushNotificationToken();
    }

    /**
     * The lambda captures ref, so each token the bridge reports is forwarded to the native
     * onRegister with that same handle.
     */
    public static void setRegisterNotificationListener(long ref) {
        mNotificationServices.setOnRegisterNotificationListener(new OnRegisterNotificationListener() {
            @Override
            public void onRegister(String token) {
                NotificationServices.onRegister(ref, token);
            }
        });
    }

    /**
     * Java callers can pass their own listener. With the no-op bridge it is dropped and onRegister
     * is never called.
     */
    public static void setRegisterNotificationListener(OnRegisterNotificationListener listener) {
        mNotificationServices.setOnRegisterNotificationListener(listener);
    }

    public interface OnRegisterNotificationListener {

        void onRegister(String token);
    }

    public static String getSenderId() {
        return mNotificationServices.getSenderId();
    }

    private static class EmptyNotificationServicesBridge extends NotificationServicesBridge {

        @Override
        public void setOnRegisterNotificationListener(OnRegisterNotificationListener listener) {
            // empty implementation
        }

        /**
         * The no-op bridge reports an empty sender id rather than null.
         */
        @Override
        public String getSenderId() {
            return "";
        }

        @Override
        public void refreshPushNotificationToken() {
            // empty implementation
        }
    }

    public static native void onRegister(long ref, String token);
}
