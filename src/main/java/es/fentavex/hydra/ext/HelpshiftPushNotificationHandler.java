/*
 * Passes push notifications to Helpshift when two checks hold: the stored hydra_helpshift_enabled
 * flag is true, and the intent's origin extra equals "helpshift". It returns whether it handled
 * the intent, so false comes back when either check fails.
 */
package es.fentavex.hydra.ext;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.helpshift.Helpshift;

import es.fentavex.hydra.SharedPreferencesStorage;
import es.fentavex.hydra.notification.PushNotificationHandler;

import java.util.HashMap;
import java.util.Map;

public class HelpshiftPushNotificationHandler extends PushNotificationHandler {

    private static final String HELPSHIFT_ENABLED = "hydra_helpshift_enabled";
    /**
     * init runs on every lookup, before the static instance is read.
     */
    private static SharedPreferencesStorage getHydraPrefs(Context context) {
        SharedPreferencesStorage.init(context);
        return SharedPreferencesStorage.instance;
    }

    @Override
    public boolean handlePushNotification(Context context, Intent intent) {
        if(!getHydraPrefs(context).getBoolForKey(HELPSHIFT_ENABLED,false)) {
            return false;
        }
        boolean handle = "helpshift".equals(intent.getStringExtra("origin"));
        if (handle) {
            Map<String, String> pnFromIntent = new HashMap<>();
            Bundle pnBundle = intent.getExtras();
            // Each extra is read with getString, so an extra stored as another type goes into the
            // map as null.
            for (String key: pnBundle.keySet()) {
                pnFromIntent.put(key, pnBundle.getString(key));
            }
            Helpshift.handlePush(pnFromIntent);
        }
        return handle;
    }
}
