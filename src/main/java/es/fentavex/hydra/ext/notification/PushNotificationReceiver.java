package es.fentavex.hydra.ext.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import es.fentavex.hydra.notification.IntentParameters;
import es.fentavex.hydra.notification.NotificationShower;

public class PushNotificationReceiver extends BroadcastReceiver {
    private static final String TAG = "PushNotificationReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "received intent " + intent);
        Bundle extras = intent.getExtras();
        // A null extras bundle would throw at the containsKey checks below.
        NotificationShower notificationShower = NotificationShower.create(context, intent.getExtras()).
                setOrigin(IntentParameters.Origin.PUSH_NOTIFICATION);
        // Title and text are set only when the push carries them; otherwise the shower keeps
        // whatever it defaults to.
        if(extras.containsKey("title")) {
            notificationShower.setTitle(extras.getString("title"));
        }
        if(extras.containsKey("text")) {
            notificationShower.setText(extras.getString("text"));
        }
        notificationShower.show();
    }
}
