/*
 * Declares the push-notification calls a concrete bridge implements: reading the sender id, asking
 * for a fresh token, and setting the listener that is told of registration.
 */
package es.fentavex.hydra.services.interfaces;

import es.fentavex.hydra.services.NotificationServices;

/**
 * Bridge behind NotificationServices: the push token and the sender id it is requested for.
 */
public abstract class NotificationServicesBridge extends ServiceBridge {

    public abstract void setOnRegisterNotificationListener(NotificationServices.OnRegisterNotificationListener listener);
    public abstract String getSenderId();
    public abstract void refreshPushNotificationToken();
}
