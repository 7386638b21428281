/*
 * Robolectric tests for the Play Services features outside Play Games: advertising id lookup, push
 * token registration, and the in-app review with its store page. Native callbacks are recorded
 * through the Natives notification shadow and read back as strings. AsyncTask work is forced onto
 * the calling thread so token results land before the asserts. The advertising id lookup finishes
 * on its own schedule and is waited for with a latch and a poll loop.
 */
package es.fentavex.hydra;

import static es.fentavex.hydra.PlayGamesTest.idle;
import static es.fentavex.hydra.PlayGamesTest.metaData;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.util.Log;

import com.appsflyer.AppsFlyerProperties;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.iid.InstanceID;

import es.fentavex.hydra.ext.cocos2dxV3.HydraActivity;
import es.fentavex.hydra.services.AdsServices;
import es.fentavex.hydra.services.AppsFlyerServices;
import es.fentavex.hydra.services.GamesServices;
import es.fentavex.hydra.services.NotificationServices;
import es.fentavex.hydra.services.StoreServices;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Natives.ShadowNotificationServices.class})
public class PlayServicesTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Natives.calls.clear();
        // Each test starts with Play Services reported available; the no-token test changes it.
        GoogleApiAvailability.setStatus(ConnectionResult.SUCCESS);
        // the token fetch runs at once instead of on AsyncTask's pool
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        GoogleApiAvailability.setStatus(ConnectionResult.SUCCESS);
    }

    @Test
    public void advertisingIdIsReadOffTheMainThreadAndToldToEachListenerOnce() throws Exception {
        // Limit-ad-tracking on makes the opt-out flag read true everywhere below.
        Settings.Secure.putInt(app.getContentResolver(), "limit_ad_tracking", 1);
        LaunchTest.startGame();
        // A thread-safe list because the first listener may be called from the lookup's thread.
        List<String> told = new CopyOnWriteArrayList<>();
        CountDownLatch retrieved = new CountDownLatch(1);
        AdsServices.setAdvertiserInfoRetrievedListener((id, limited) -> {
            told.add(id + " " + limited);
            retrieved.countDown();
        });
        // Waits up to five seconds for the lookup; a listener set before it finishes is called
        // once when it does.
        assertTrue(retrieved.await(5, TimeUnit.SECONDS));
        String id = AdsServices.getAdvertisingId();
        assertNotNull(id);
        assertTrue(AdsServices.isAIDOptout());
        // A listener set after the lookup is called at once with the cached values, so the list
        // holds exactly one entry per listener.
        AdsServices.setAdvertiserInfoRetrievedListener((late, limited) -> told.add("late " + late + " " + limited));
        assertEquals(List.of(id + " true", "late " + id + " true"), told);

        // GamesServices gets its own copies of the id and opt-out separately, so this polls every
        // 10 ms for up to 500 rounds, about five seconds, before asserting.
        for (int i = 0; i < 500 && !(id.equals(GamesServices.getDeviceAID()) && "true".equals(GamesServices.getDeviceAIDoptout())); i++) {
            Thread.sleep(10);
        }
        assertEquals(id, GamesServices.getDeviceAID());
        assertEquals("true", GamesServices.getDeviceAIDoptout());
    }

    @Test
    public void pushTokenForTheSenderReachesTheEngineAndAppsFlyer() throws Exception {
        HydraActivity activity = LaunchTest.startGame();
        // The sender id comes from the app's meta-data.
        assertEquals("000000000000", NotificationServices.getSenderId());
        // Fetches the token for the same sender and scope directly, to compare with what
        // registration reports.
        String token = InstanceID.getInstance(activity).getToken("000000000000", "GCM", null);

        NotificationServices.setRegisterNotificationListener(5L);
        // With the AsyncTask executor run inline, the token is already reported to the engine
        // under listener id 5 without idle.
        assertEquals("NotificationServices.onRegister[5, " + token + "]", Natives.last());
        AppsFlyerServices.instance.initAppsFlyer("key", "", 9);
        // AppsFlyer init picks up the same token as its uninstall token.
        assertEquals(token, AppsFlyerProperties.getInstance().get("afUninstallToken"));
    }

    @Test
    public void noTokenWithoutPlayServicesOrASender() {
        // Without a sender in meta-data, neither registering nor refreshing produces a callback.
        metaData("GOOGLE_API_PROJECT_NUMBER", null);
        LaunchTest.startGame();
        NotificationServices.setRegisterNotificationListener(5L);
        NotificationServices.refreshPushNotificationToken();
        assertTrue(Natives.calls.isEmpty());

        metaData("GOOGLE_API_PROJECT_NUMBER", "1234");
        // With a sender but Play Services missing, registration stays silent; once available, a
        // refresh alone reports a token.
        GoogleApiAvailability.setStatus(ConnectionResult.SERVICE_MISSING);
        LaunchTest.startGame();
        NotificationServices.setRegisterNotificationListener(5L);
        assertTrue(Natives.calls.isEmpty());
        GoogleApiAvailability.setStatus(ConnectionResult.SUCCESS);
        NotificationServices.refreshPushNotificationToken();
        assertTrue(Natives.last(), Natives.last().startsWith("NotificationServices.onRegister[5, "));
    }

    @Test
    public void rateAppRunsTheReviewFlowThenOpensTheStorePageWhenForced() {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(store);
        HydraActivity activity = LaunchTest.startGame();

        // With the store app installed, a forced rating ends with the store page for the given
        // package, while an unforced one opens nothing.
        StoreServices.rateApp("es.some.game", true);
        idle();
        assertEquals("market://details?id=es.some.game", shadowOf(activity).getNextStartedActivity().getDataString());
        StoreServices.rateApp("es.some.game", false);
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void failedReviewRequestLogsItsErrorAndOpensNothing() {
        HydraActivity activity = LaunchTest.startGame();
        // Without the store package installed, a forced rating opens nothing and logs an error
        // under the PlatformStoreServices tag.
        StoreServices.rateApp("es.some.game", true);
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowLog.getLogsForTag("PlatformStoreServices").stream()
                .anyMatch(log -> log.type == Log.ERROR && log.msg.startsWith("No Play Store app")));
    }
}
