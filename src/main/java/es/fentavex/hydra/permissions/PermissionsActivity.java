/*
 * Gate activity that runs early initialization first. On every start it asks for each mandatory
 * permission in turn, and once none remain it starts the game activity named in metadata and
 * finishes. The requester singleton is bound to it in the constructor, before onCreate, so the
 * result launcher is registered in time.
 */
package es.fentavex.hydra.permissions;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.ComponentActivity;

import com.android.unityengine.UnityPIayerNativeActivity;
import com.safedk.android.utils.Logger;

import es.fentavex.hydra.configuration.Metadata;
import es.fentavex.hydra.platform.EarlyInitialization;

/**
 * @brief Allows to obtain the required permissions to open the Game Activity
 */
public class PermissionsActivity extends ComponentActivity {
    private Metadata metadata;

    // Return to game activity
    private void launchGame() {
        try {
            // An empty or unknown class name makes Class.forName throw, which surfaces as the
            // RuntimeException below.
            final String mainActivityClass = metadata.get("game.activity", "");

            final Intent mainActivityIntent = new Intent(this, Class.forName(mainActivityClass));
            Intent intent = getIntent();
            if (intent != null) {
                // Populate the target with the extras in our intent
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    mainActivityIntent.putExtras(extras);
                }
            }

            // With flags 0, fillIn copies the incoming action, data and categories only where the
            // target has none, so the component stays the game class.
            mainActivityIntent.fillIn(intent, 0);
            mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            safedk_PermissionsActivity_startActivity_d0f0f5458c621fc233b1471c1084200b(this, mainActivityIntent);
            finish();
        } catch (ClassNotFoundException exception) {
            throw new RuntimeException("Game Activity not defined in AndroidManifest.xml", exception);
        }
    }

    /**
     * Logs the call and then starts the activity. A null intent is ignored.
     */
    public static void safedk_PermissionsActivity_startActivity_d0f0f5458c621fc233b1471c1084200b(PermissionsActivity activity,
            Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Les/fentavex/hydra/permissions/PermissionsActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    public PermissionsActivity() {
        super();
        PermissionsRequester.instance.setActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UnityPIayerNativeActivity.Init(this);

        // Initialise before super.onCreate()
        EarlyInitialization.onCreate(this);

        super.onCreate(savedInstanceState);

        this.metadata = new Metadata(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        // This runs in onStart, so coming back from the system settings screen checks again. The
        // supplier is re-read after each grant, so permissions are asked for one at a time until
        // the list is empty.
        PermissionsRequester.runWithMandatoryPermissions(this::launchGame,
                () -> RequiredPermissions.getPermissionsToRequest(this));
    }
}
