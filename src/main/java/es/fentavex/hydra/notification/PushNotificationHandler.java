/*
 * Lets a handler class be chosen by name at run time. handle loads the named class, builds it with
 * its no-argument constructor and asks whether it took the notification; any failure along the way
 * becomes false.
 */
package es.fentavex.hydra.notification;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * @brief A handler of push notifications, registered with HYDRA_PUSH_NOTIFICATION_HANDLER.* meta-data.
 */
public abstract class PushNotificationHandler {
    private static final String TAG = "PushNotifHandler";

    /**
     * @return If the handler took the notification.
     */
    public abstract boolean handlePushNotification(Context context, Intent intent);

    /**
     * Creates the handler named by className and asks it; false on any failure.
     */
    public static boolean handle(Context context, Intent intent, String className) {
        try {
            // A new instance is made on every call. A missing class, an inaccessible or failing
            // constructor, or a class of the wrong type all end in the catch below.
            PushNotificationHandler handler = (PushNotificationHandler) Class.forName(className).getDeclaredConstructor().newInstance();
            return handler.handlePushNotification(context, intent);
        } catch (Exception e) {
            Log.w(TAG, "Push notification handler " + className + " failed", e);
            return false;
        }
    }
}
