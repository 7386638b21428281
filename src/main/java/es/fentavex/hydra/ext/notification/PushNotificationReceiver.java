package es.fentavex.hydra.ext.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushNotificationReceiver extends BroadcastReceiver {
    // Registered handlers get the push first, then a managed push is shown; others are only logged.
    @Override
    public void onReceive(Context context, Intent intent) {
        es.fentavex.hydra.notification.PushNotificationReceiver.receive(context, intent);
    }
}
