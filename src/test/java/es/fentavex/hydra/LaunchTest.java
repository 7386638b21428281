/*
 * Launches the game the way a user does: PermissionsActivity asks for READ_CONTACTS, and the
 * answer leads either to HydraActivity, to a rationale dialog whose OK asks again, or to a
 * settings-or-exit dialog. Once HydraActivity is up, the tests check the service bridges it
 * registers, its environment config taken from a saved file and from intent extras, the cleardata
 * wipe and restart, the GL-thread dispatcher and the NativePurchases wiring. startGame is public
 * static so other tests open the game the same way. It grants READ_CONTACTS first, because a game
 * started without it finishes and schedules a restart instead.
 */
package es.fentavex.hydra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.facebook.FacebookSdk;

import es.fentavex.hydra.environment.EnvironmentConfig;
import es.fentavex.hydra.environment.EnvironmentManager;
import es.fentavex.hydra.ext.cocos2dxV3.Cocos2dxGLThreadDispatcher;
import es.fentavex.hydra.ext.cocos2dxV3.HydraActivity;
import es.fentavex.hydra.permissions.PermissionsActivity;
import es.fentavex.hydra.services.FacebookServices;
import es.fentavex.hydra.services.GamesServices;
import es.fentavex.hydra.services.HydraServices;
import es.fentavex.hydra.services.PurchaseServices;
import es.fentavex.iap.google.NativePurchases;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Natives.calls is a static list shared by every test in the run; clearing it keeps engine
        // calls recorded by earlier tests out of this one.
        Natives.calls.clear();
    }

    /** Starts the game activity as PermissionsActivity would, with READ_CONTACTS granted. */
    public static HydraActivity startGame(Intent intent) {
        // The grant must come before the activity is built, or HydraActivity takes the restart
        // path shown in gameWithoutRequiredPermissionRestartsThroughPermissionsActivity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // setup() moves the activity through create, start and resume, so the services are in
        // place when it returns.
        return Robolectric.buildActivity(HydraActivity.class, intent).setup().get();
    }

    public static HydraActivity startGame() {
        return startGame(new Intent(RuntimeEnvironment.getApplication(), HydraActivity.class));
    }

    private static Intent permissionsResult(int result) {
        // Builds the result the platform returns for a permission request: the names and results
        // arrays pair up by index, here one READ_CONTACTS entry.
        return new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[] {Manifest.permission.READ_CONTACTS})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {result});
    }

    /** Launches PermissionsActivity and answers its permission request. */
    private PermissionsActivity launchAndAnswer(int result) {
        // The feedaction extra, 7, is given so later checks can follow it into the game intent and
        // the environment config.
        Intent launch = new Intent(app, PermissionsActivity.class).putExtra("feedaction", 7L);
        PermissionsActivity activity = Robolectric.buildActivity(PermissionsActivity.class, launch).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // The permission request goes out as an activity-for-result; the shadow records it, and
        // the test checks that its first requested name is READ_CONTACTS.
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertNotNull(request);
        assertEquals(Manifest.permission.READ_CONTACTS,
                request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)[0]);
        // The app is granted the permission only on the granted path, so its permission state
        // matches the answer delivered next.
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        }
        // Delivering the result and then idling the main looper runs the work it posts, such as
        // dialogs or starting the game, before the caller inspects it.
        shadow.receiveResult(request.intent, Activity.RESULT_OK, permissionsResult(result));
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void grantedPermissionOpensTheGameWithEveryService() throws Exception {
        PermissionsActivity permissions = launchAndAnswer(PackageManager.PERMISSION_GRANTED);
        Intent game = shadowOf(permissions).getNextStartedActivity();
        assertEquals(HydraActivity.class.getName(), game.getComponent().getClassName());
        // The extra is copied onto the game intent, and after startGame it shows as the
        // environment config's feed action, 7.
        assertEquals(7L, game.getLongExtra("feedaction", 0));
        assertTrue(permissions.isFinishing());

        HydraActivity activity = startGame(game);
        assertFalse(activity.isFinishing());
        assertEquals(7L, HydraServices.getEnvironmentConfig().getFeedAction());

        // Reads the private static list bridges by reflection; the exact ordered list of simple
        // names is asserted, and an anonymous class's simple name is the empty string.
        Field field = HydraServices.class.getDeclaredField("bridges");
        field.setAccessible(true);
        List<String> bridges = new ArrayList<>();
        for (Object bridge : (List<?>) field.get(null)) {
            bridges.add(bridge.getClass().getSimpleName());
        }
        assertEquals(List.of("PlatformFacebookServices", "PlatformGamesServices", "", "PlatformAdsServices",
                "PlatformNotificationServices", "PlatformHelpshiftServices", "ServiceBridge",
                "AppLovinPlatform", "IronsourcePlatform", "FyberPlatform",
                "PlatformFirebaseAnalyticsServices", "TapjoyPlatform", "TapResearchPlatform",
                "ServiceBridge", "HuaweiAdsPlatform", "", "PlatformCrashlyticsServicesBridge",
                "PlatformStoreServices"), bridges);
        // With the game started, asking with argument 1 reports Error.None.
        assertEquals(GamesServices.Error.None, GamesServices.isGamesServicesAvailable(1));
    }

    @Test
    public void deniedWithRationaleShowsTheRationaleWhoseOkAsksAgain() {
        // With the rationale flag set, a denial brings up the rationale dialog, whose title and
        // message (formatted with the package name) come from resources.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, true);
        PermissionsActivity activity = launchAndAnswer(PackageManager.PERMISSION_DENIED);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.accept_permissions_title), shadowOf(dialog).getTitle().toString());
        assertEquals(app.getString(R.string.accept_permissions_message, app.getPackageName()),
                shadowOf(dialog).getMessage().toString());

        // The positive button asks again, which shows as a second recorded activity-for-result.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void deniedWithoutRationaleOffersSettingsOrExit() {
        // Without a rationale, the default, a denial brings up the settings dialog; its negative
        // button reads as the exit label, and the activity keeps running until it is pressed.
        PermissionsActivity activity = launchAndAnswer(PackageManager.PERMISSION_DENIED);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.accept_permissions_settings_title), shadowOf(dialog).getTitle().toString());
        assertEquals(app.getString(R.string.accept_permission_exit_button),
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertFalse(activity.isFinishing());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gameWithoutRequiredPermissionRestartsThroughPermissionsActivity() {
        // Built with no permission granted and no intent, the game finishes at once and schedules
        // an alarm whose saved intent opens PermissionsActivity.
        HydraActivity activity = Robolectric.buildActivity(HydraActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        Intent restart = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(PermissionsActivity.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    public void savedEnvironmentConfigIsAppliedAndIntentExtrasOverrideIt() {
        // FileSystem gets the application context before EnvironmentManager saves, and save must
        // answer true before the game is started.
        FileSystem.setContext(app);
        EnvironmentConfig saved = new EnvironmentConfig();
        saved.setFacebookAppId("1111");
        saved.setEnvironmentUrl("https://env.example");
        assertTrue(new EnvironmentManager(app.getPackageName()).save(saved));

        startGame();
        // The saved Facebook app id reaches both FacebookSdk and FacebookServices, and the saved
        // environment URL reaches HydraServices.
        assertEquals("1111", FacebookSdk.getApplicationId());
        assertEquals("1111", FacebookServices.getAppId());
        assertEquals("https://env.example", HydraServices.getEnvironmentConfig().getEnvironmentUrl());

        // The fappid extra overrides the saved app id, while the saved environment URL is kept.
        startGame(new Intent(app, HydraActivity.class).putExtra("fappid", "2222"));
        assertEquals("2222", FacebookSdk.getApplicationId());
        assertEquals("https://env.example", HydraServices.getEnvironmentConfig().getEnvironmentUrl());
    }

    @Test
    public void clearDataWipesTheAppButItsLibAndRestarts() throws Exception {
        // The app's data directory is the cache directory's parent; its lib subdirectory is the
        // part that must survive the wipe.
        File appDir = app.getCacheDir().getParentFile();
        File lib = new File(appDir, "lib");
        lib.mkdirs();
        File kept = new File(lib, "libgame.so");
        kept.createNewFile();
        File saved = new File(app.getFilesDir(), "save.dat");
        saved.createNewFile();
        // Writes a value to the default preferences file, named after the package plus
        // "_preferences", so the wipe can be seen to clear it.
        app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit().putInt("level", 3).commit();

        // With cleardata the game deletes files and preferences but keeps lib, then finishes and
        // starts itself again; the restart intent lacks cleardata, so the new launch does not wipe
        // once more.
        HydraActivity activity = startGame(new Intent(app, HydraActivity.class).putExtra("cleardata", true));
        assertTrue(activity.isFinishing());
        assertTrue(kept.exists());
        assertFalse(saved.exists());
        assertFalse(app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).contains("level"));
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(HydraActivity.class.getName(), restart.getComponent().getClassName());
        assertFalse(restart.hasExtra("cleardata"));
    }

    @Test
    public void glThreadDispatcherRunsOnTheGameGlThread() throws Exception {
        HydraActivity activity = startGame();
        AtomicReference<Thread> ranOn = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        // The runnable records its thread and releases the latch; await gives it up to five
        // seconds before the assertion fails.
        new Cocos2dxGLThreadDispatcher(activity).run(() -> {
            ranOn.set(Thread.currentThread());
            done.countDown();
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // It ran on the thread named "GLThread", not on the test's own thread.
        assertEquals("GLThread", ranOn.get().getName());
        assertFalse(ranOn.get() == Thread.currentThread());
    }

    @Test
    public void purchaseServicesGivesTheNativePurchasesOfTheGame() throws Exception {
        HydraActivity activity = startGame();
        Object purchases = PurchaseServices.getNativePurchases();
        assertTrue(purchases instanceof NativePurchases);
        // Reads the private field mActivity by reflection to show that the NativePurchases it
        // returns holds this very game activity.
        Field field = NativePurchases.class.getDeclaredField("mActivity");
        field.setAccessible(true);
        assertSame(activity, field.get(purchases));
    }
}
