package es.fentavex.hydra.notification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import es.fentavex.hydra.configuration.Metadata;

/**
 * @brief Forwards push notifications' intents to their handlers and manages whether the push
 * can be shown to the user or not.
 */
public final class PushNotificationReceiver {
    // @brief Not instantiable.
    private PushNotificationReceiver() {
    }

    private static final String TAG = "PushNotifReceiver";

    private static final String LEGACY_ID = "sp_notification";

    // @brief Key for intent extras to identify it as a Managed Notification (i.e. by the SDK)
    private static final String ORIGIN_KEY = "origin";

    private static final String MANAGED_ORIGIN = "fentavex";

    private static final String METADATA_HANDLER_KEY_PREFIX = "HYDRA_PUSH_NOTIFICATION_HANDLER.";

    /**
     * Every metadata key starting with the handler prefix names a handler. They are tried in the
     * order getKeys returns them, and the first one that returns true ends the search.
     */
    private static boolean tryHandleByRegisteredHandler(Context context, Intent intent) {
        Metadata metadata = new Metadata(context);

        for (String key : metadata.getKeys()) {
            if (key.startsWith(METADATA_HANDLER_KEY_PREFIX)) {
                if (PushNotificationHandler.handle(context, intent, metadata.get(key, ""))) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * @brief Sends the notification to its handler if it was sent by the SDK.
     * @return If the notification was sent by the SDK and prepared to be shown or not.
     * @param context
     * @param intent
     */
    private static boolean handlePushNotification(Context context, Intent intent) {
        // Registered handlers see the intent before the managed check, so they can claim
        // notifications the SDK did not send.
        if (tryHandleByRegisteredHandler(context, intent)) {
            return true;
        }

        if (!isManagedNotification(intent)) {
            return false;
        }

        // We will be building the notification again with the same data as received
        Bundle dataBundle = intent.getExtras();
        // The shower gets the whole extras bundle. Title and text are set only when their keys
        // exist, and a null bundle leaves both unset.
        NotificationShower notificationShower = NotificationShower.create(context, intent.getExtras())
                .setOrigin(IntentParameters.Origin.PUSH_NOTIFICATION);

        if (dataBundle != null) {
            if (dataBundle.containsKey("title")) {
                notificationShower.setTitle(dataBundle.getString("title"));
            }

            if (dataBundle.containsKey("text")) {
                notificationShower.setText(dataBundle.getString("text"));
            }
        }

        notificationShower.show();
        return true;
    }

    /**
     * @brief Returns if the notification was sent by the SDK
     * @return If the notification was sent by the SDK
     * @param intent
     */
    private static boolean isManagedNotification(Intent intent) {
        // A notification counts as managed if it has the legacy key, whatever its value, or if its
        // origin extra equals "fentavex".
        Bundle extras = intent.getExtras();
        // Both the legacy key and the origin key mark a managed notification
        return extras.containsKey(LEGACY_ID) || MANAGED_ORIGIN.equals(extras.getString(ORIGIN_KEY));
    }

    public static void receive(Context context, Intent intent) {
        Log.d(TAG, "received intent " + intent);
        // The origin extra is added before dispatch, so registered handlers and the rebuilt
        // notification both carry it.
        intent.putExtra("sp_origin", IntentParameters.Origin.PUSH_NOTIFICATION.getName());
        if (!handlePushNotification(context, intent)) {
            Log.w(TAG, "Unhandled push notification");
        }
    }
}
