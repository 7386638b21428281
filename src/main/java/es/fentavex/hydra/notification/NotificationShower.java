/*
 * Builds and posts a notification in one pass. create captures the Context and extras, and the
 * setters fill in origin, title and text, each returning the same object for chaining. show then
 * assembles the channel, launch intent, pending intent and notification. Each show takes a new id
 * from a static counter, so notifications shown within one process don't replace one another.
 */
package es.fentavex.hydra.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

/**
 * @brief Shows a notification that opens the app with the given extras.
 */
public final class NotificationShower {
    private static final String CHANNEL_ID = "hydra_notifications";
    // @brief Key of the extra that tells how the app was opened, as PushNotificationReceiver sets it
    private static final String ORIGIN_KEY = "sp_origin";
    /**
     * The counter is static, so ids run on across all instances; it starts again at 0 in a new
     * process.
     */
    private static int nextId = 0;

    private final Context context;
    private final Bundle extras;
    private IntentParameters.Origin origin;
    private String title;
    private String text;

    private NotificationShower(Context context, Bundle extras) {
        this.context = context;
        this.extras = extras;
    }

    public static NotificationShower create(Context context, Bundle extras) {
        return new NotificationShower(context, extras);
    }

    public NotificationShower setOrigin(IntentParameters.Origin origin) {
        this.origin = origin;
        return this;
    }

    public NotificationShower setTitle(String title) {
        this.title = title;
        return this;
    }

    public NotificationShower setText(String text) {
        this.text = text;
        return this;
    }

    public void show() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist from Android O on. Creating the same channel id again on each show
            // leaves the existing channel in place.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }

        // The notification opens the app's launch intent, carrying the push's extras and origin
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (extras != null) {
            // Extras go in before the origin, so a set origin overwrites any extras entry under
            // ORIGIN_KEY.
            launchIntent.putExtras(extras);
        }
        if (origin != null) {
            launchIntent.putExtra(ORIGIN_KEY, origin.getName());
        }

        int id = nextId++;
        // The id doubles as the request code, so each notification gets its own PendingIntent
        // instead of FLAG_UPDATE_CURRENT rewriting a shared one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, launchIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The app's icon serves as the small icon, and auto-cancel removes the notification once
        // it is tapped.
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
    }
}
