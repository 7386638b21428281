/*
 * Walks the launch path by hand: build the launcher activity from the package's launch intent,
 * answer the permission request it starts for result with every permission granted, then build
 * whichever activity it starts next, printing each step.
 */
package es.fentavex.hydra;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import es.fentavex.hydra.permissions.PermissionsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Starts the app as Android would: the launcher activity, its permission request answered with a
 * grant, then the activity it opens. Run by the README's start command, not by the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() takes the activity through create, start, resume and visible, so its permission
        // request is already queued.
        PermissionsActivity launcher = Robolectric.buildActivity(PermissionsActivity.class, launch).setup().get();
        System.out.println("Opened " + launcher.getClass().getName());

        ShadowActivity shadow = shadowOf(launcher);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        String[] asked = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        System.out.println("It asked for " + String.join(", ", asked) + ": granted");
        shadowOf(app).grantPermissions(asked);
        // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so each asked
        // permission reads as granted; the grant on the shadow app backs later permission checks.
        int[] granted = new int[asked.length];
        shadow.receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, granted));
        // The launcher reacts to the result on the main looper; idling runs that before looking
        // for the next activity.
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadow.getNextStartedActivity();
        // The next activity's class comes from the intent's component, so it is loaded by name and
        // built the same way.
        Activity game = Robolectric.buildActivity(loadActivity(next.getComponent().getClassName()), next).setup().get();
        System.out.println("Opened " + game.getClass().getName() + (game.isFinishing() ? " (finishing)" : " (running)"));
    }

    /**
     * Class.forName gives no type check against Activity, hence the unchecked cast; a missing
     * class becomes an IllegalStateException that fails the run with its cause.
     */
    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> loadActivity(String name) {
        try {
            return (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
