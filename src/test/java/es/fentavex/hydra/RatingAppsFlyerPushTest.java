/*
 * Tests the rating prompt rules, AppsFlyer setup, tracking and invite links, push notification
 * display and the expansion-file download receiver, calling them as the engine and the system
 * would. Appirater timing is driven by counting launches and advancing the shadow clock a day at a
 * time. The popup request and AppsFlyer results come back as recorded Natives calls. Pushes are
 * sent as broadcasts, the main looper idled, and the posted notifications read from the shadow
 * NotificationManager.
 */
package es.fentavex.hydra;

import static es.fentavex.hydra.PlayGamesTest.metaData;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;
import com.appsflyer.share.ShareInviteHelper;

import es.calberen.restaurantcity.RCDownloaderService;
import es.calberen.restaurantcity.notification.DownloaderReceiver;
import es.fentavex.hydra.ext.cocos2dxV3.HydraActivity;
import es.fentavex.hydra.permissions.PermissionsActivity;
import es.fentavex.hydra.services.AppiraterServices;
import es.fentavex.hydra.services.AppsFlyerServices;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

/** Rating prompts, AppsFlyer, push notifications and expansion files, as the engine and the system call them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Natives.ShadowAppiraterServices.class, Natives.ShadowAppsFlyerServices.class})
public class RatingAppsFlyerPushTest {
    // The recorded call for a rating popup; asserts compare whole call lists against it.
    private static final String POPUP = "AppiraterServices.showRatePopup[]";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Natives.calls.clear();
    }

    // Records count launches in a row, with no time passing between them.
    private static void launches(int count) {
        for (int i = 0; i < count; i++) {
            AppiraterServices.appLaunched();
        }
    }

    private static void aDayLater() {
        // Moves the shadow clock, which the elapsed-time rules read, forward 24 hours.
        ShadowSystemClock.advanceBy(Duration.ofDays(1));
    }

    @Test
    public void appiraterAsksForARatingFromTheThirdLaunchADayLater() {
        HydraActivity activity = LaunchTest.startGame();
        // One launch, then three, all on the first day: no popup yet, whatever the launch count.
        launches(1);
        AppiraterServices.checkRate(5);
        launches(2);
        AppiraterServices.checkRate(5);
        assertTrue(Natives.calls.isEmpty());

        aDayLater();
        // A day on, the same state gives no popup for 4 but one for 5, so the argument decides
        // too.
        AppiraterServices.checkRate(4);
        assertTrue(Natives.calls.isEmpty());
        AppiraterServices.checkRate(5);
        assertEquals(List.of(POPUP), Natives.calls);

        // Rating opens the Play Store web page for the app's package and ends the prompts: a
        // further launch, a day and an argument of 9 add nothing.
        AppiraterServices.rateAction();
        assertEquals("https://play.google.com/store/apps/details?id=es.calberen.restaurantcity",
                shadowOf(activity).getNextStartedActivity().getDataString());
        launches(1);
        aDayLater();
        AppiraterServices.checkRate(9);
        assertEquals(1, Natives.calls.size());
    }

    @Test
    public void appiraterWaitsADayAfterAReminderStopsOnDontShowAndRestartsOnANewVersion() {
        LaunchTest.startGame();
        launches(1);
        AppiraterServices.checkRate(5);
        launches(2);
        aDayLater();
        AppiraterServices.checkRate(5);
        // A reminder right after a popup suppresses the immediate re-check; a day later the popup
        // returns.
        AppiraterServices.dateReminderAction();
        AppiraterServices.checkRate(5);
        assertEquals(List.of(POPUP), Natives.calls);
        aDayLater();
        AppiraterServices.checkRate(5);
        assertEquals(List.of(POPUP, POPUP), Natives.calls);

        // An update counts the launches again
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).setLongVersionCode(2);
        // Raising the version code restarts counting on the same day: zero and one new launch give
        // nothing, the second new launch gives a popup, and no extra day is needed.
        AppiraterServices.checkRate(5);
        launches(1);
        AppiraterServices.checkRate(5);
        assertEquals(2, Natives.calls.size());
        launches(1);
        AppiraterServices.checkRate(5);
        assertEquals(3, Natives.calls.size());

        // Don't-show stops prompts for good, past a new launch and a day.
        AppiraterServices.dontShowAction();
        launches(1);
        aDayLater();
        AppiraterServices.checkRate(5);
        assertEquals(3, Natives.calls.size());
    }

    @Test
    public void appsFlyerTracksTheUserAndBuildsInviteLinks() {
        LaunchTest.startGame();
        // The installer package becomes AppsFlyer's store value, and init caches the secure
        // Android id.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.example.apkstore");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        AppsFlyerServices flyer = AppsFlyerServices.instance;
        AppsFlyerProperties sdk = AppsFlyerProperties.getInstance();
        // The third argument, 42, is echoed as the last field of every AppsFlyer callback below.
        flyer.initAppsFlyer("dev-key", "inv1", 42L);
        assertEquals("dev-key", sdk.get("AppsFlyerKey"));
        assertEquals("com.example.apkstore", sdk.get("api_store_value"));
        assertEquals("inv1", sdk.get("oneLinkSlug"));
        assertEquals("a1b2c3", sdk.get("androidIdCached"));

        // Nothing is tracked and no link is made before the game names its user
        flyer.setUserId("");
        // Comparing start counts shows whether trackInstall started the SDK.
        int starts = AppsFlyerLib.getInstance().getStartCount();
        flyer.trackInstall(true);
        assertEquals(starts, AppsFlyerLib.getInstance().getStartCount());
        // With no user id the invite link fails through the error callback for listener 5.
        flyer.generateUserInviteLink(5L, "sms", "", "", "", "", new HashMap<>());
        assertEquals("AppsFlyerServices.onUserInviteLinkError[5, The AppsFlyer tracker hasn't been properly initialized, 42]",
                Natives.last());

        // Once set, the user id is passed on to the SDK, and trackInstall then starts it exactly
        // once.
        flyer.setUserId("chef-7");
        assertEquals("chef-7", sdk.get("AppUserId"));
        flyer.trackInstall(false);
        assertEquals(starts + 1, AppsFlyerLib.getInstance().getStartCount());

        // The link is the OneLink slug from init plus parameters in argument order; the empty
        // fifth argument adds no parameter and the map's entries come last. The channel is also
        // logged as the latest invite.
        flyer.generateUserInviteLink(6L, "sms", "spring", "Ann", "", "chef-7", Map.of("code", "X1"));
        assertEquals("AppsFlyerServices.onUserInviteLinkReceived[6, https://app.onelink.me/inv1?pid=af_app_invites"
                + "&af_channel=sms&c=spring&af_referrer_name=Ann&af_referrer_uid=chef-7&code=X1, 42]", Natives.last());
        List<String> invites = ShareInviteHelper.getLoggedInvites();
        assertEquals("sms", invites.get(invites.size() - 1));

        // A conversion with a null value reaches the engine with that key dropped; getAppChannel
        // is empty because no CHANNEL meta-data is set yet.
        Map<String, Object> conversion = new HashMap<>();
        conversion.put("af_status", "Non-organic");
        conversion.put("clicks", 3);
        conversion.put("is_first_launch", true);
        conversion.put("campaign", null);
        AppsFlyerLib.getInstance().getConversionListener().onConversionDataSuccess(conversion);
        assertEquals("AppsFlyerServices.onReferralAcquired[{af_status=Non-organic, clicks=3, is_first_launch=true}, 42]",
                Natives.last());
        assertEquals("", flyer.getAppChannel());
    }

    @Test
    public void appsFlyerLeavesStoreInstallsAndAnEmptyOneLinkUnsetAndReadsTheChannel() {
        LaunchTest.startGame();
        AppsFlyerServices flyer = AppsFlyerServices.instance;
        AppsFlyerProperties sdk = AppsFlyerProperties.getInstance();
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.sideload");
        // The first init sets the store value from a sideload installer; later inits with the Play
        // Store, the Amazon appstore or no installer leave it, and an empty slug keeps the earlier
        // one.
        flyer.initAppsFlyer("dev-key", "inv2", 1L);
        for (String store : new String[] {"com.android.vending", "com.amazon.venezia", null}) {
            app.getPackageManager().setInstallerPackageName(app.getPackageName(), store);
            flyer.initAppsFlyer("dev-key", "", 1L);
        }
        assertEquals("com.sideload", sdk.get("api_store_value"));
        assertEquals("inv2", sdk.get("oneLinkSlug"));

        // The channel is read from application meta-data each time it is asked for.
        metaData("CHANNEL", "amazon");
        assertEquals("amazon", flyer.getAppChannel());
    }

    // Builds a push as the GCM receive broadcast, with the title and text that each shown
    // notification uses.
    private static Intent push(String key, String value) {
        return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra(key, value)
                .putExtra("title", "Lunch rush").putExtra("text", "Your diners are waiting");
    }

    // Sends it, lets the receiver run on the main looper, then returns every notification posted
    // so far, so counts are cumulative within a test.
    private List<Notification> sendPush(Intent push) {
        app.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void managedPushShowsANotificationThatOpensTheApp() {
        // A push with origin fentavex is managed: its notification opens PermissionsActivity
        // carrying the push's extras plus sp_origin set to push_notification.
        List<Notification> shown = sendPush(push("origin", "fentavex").putExtra("offer", "fries"));
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals("Lunch rush", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your diners are waiting", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PermissionsActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("fries", opens.getStringExtra("offer"));
        assertEquals("fentavex", opens.getStringExtra("origin"));
        assertEquals("push_notification", opens.getStringExtra("sp_origin"));
    }

    @Test
    public void legacyPushIsShownAndAnUnmanagedOneOnlyLogged() {
        // An sp_notification key alone gets a notification; a push from another origin leaves the
        // total at 1 and only writes the unhandled message to the log.
        assertEquals(1, sendPush(push("sp_notification", "")).size());
        assertEquals(1, sendPush(push("origin", "other")).size());
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PushNotifReceiver")) {
            logged |= item.msg.equals("Unhandled push notification");
        }
        assertTrue(logged);
    }

    @Test
    public void downloaderReceiverStartsTheDownloadService() {
        // An external storage directory is added so the download location exists before the
        // receiver runs.
        ShadowEnvironment.addExternalDir("storage");
        // An explicit broadcast to the receiver must start RCDownloaderService.
        app.sendBroadcast(new Intent(app, DownloaderReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RCDownloaderService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
