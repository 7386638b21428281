/*
 * Receives the broadcast that ShareUtils attaches to its share chooser and reports success through
 * ShareUtils.setShareSuccess, with the chosen component flattened to package/class, or "unknown"
 * when the extras lack it.
 */
package es.fentavex.hydra;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ShareBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        Bundle extras = intent.getExtras();
        String targetActivity = "unknown";
        if(extras != null) {
            ComponentName chosenComponent = extras.getParcelable(Intent.EXTRA_CHOSEN_COMPONENT);
            if (chosenComponent != null)
            {
                targetActivity = chosenComponent.flattenToString();
            }
        }
        ShareUtils.setShareSuccess(true, targetActivity);
    }
}
