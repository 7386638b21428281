/*
 * Drives the Helpshift bridge through HelpshiftServices after LaunchTest.startGame has opened the
 * game activity, then reads back what the Helpshift class holds: API key, domain, push token, user
 * map, every shown view with its screen, id and config, breadcrumbs, language and the pushes
 * handed to it. The push tests broadcast a RECEIVE intent, idle the main looper so the manifest's
 * receiver runs, and count posted notifications. A boolean preference, written through
 * SharedPreferencesStorage, decides whether pushes with origin "helpshift" go to Helpshift.
 */
package es.fentavex.hydra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import com.google.android.gms.iid.InstanceID;
import com.helpshift.Helpshift;

import es.fentavex.hydra.services.HelpshiftServices;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Helpshift support as the engine calls it, and Helpshift pushes sent to the manifest's receiver. */
@RunWith(RobolectricTestRunner.class)
public class HelpshiftTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // the push token fetch runs at once instead of on AsyncTask's pool
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        // The unsupported-OS test raises the minimum API level, and that level would outlive it;
        // setting it back to 1 after every test keeps install succeeding in later tests.
        Helpshift.setMinimumApiLevel(1);
    }

    private String token() throws Exception {
        // Fetches a token for this fixed sender and the "GCM" scope; comparing it with
        // Helpshift.getPushToken shows whether install forwarded the device token.
        return InstanceID.getInstance(app).getToken("000000000000", "GCM", null);
    }

    private static Helpshift.View lastView() {
        // Views pile up in call order across show calls, so the newest is the last element; with
        // no view shown, get(-1) throws.
        List<Helpshift.View> views = Helpshift.getViews();
        return views.get(views.size() - 1);
    }

    @Test
    public void installRegistersHelpshiftForPushTokens() throws Exception {
        LaunchTest.startGame();
        // On a supported OS install answers true and passes key and domain through unchanged.
        assertTrue(HelpshiftServices.install("api-key", "support.example"));
        assertEquals("api-key", Helpshift.getApiKey());
        assertEquals("support.example", Helpshift.getDomain());
        assertEquals(token(), Helpshift.getPushToken());
    }

    @Test
    public void unsupportedOsInstallsNothingAndRegistersNoToken() throws Exception {
        // One level above the running SDK makes the OS unsupported: install answers false, and
        // neither the key nor the token reaches Helpshift.
        Helpshift.setMinimumApiLevel(Build.VERSION.SDK_INT + 1);
        LaunchTest.startGame();
        assertFalse(HelpshiftServices.install("old-os-key", "support.example"));
        assertNotEquals("old-os-key", Helpshift.getApiKey());
        assertNotEquals(token(), Helpshift.getPushToken());
    }

    @Test
    public void viewsAndBreadcrumbsLogTheUserInWithTheConfigSet() {
        LaunchTest.startGame();
        HelpshiftServices.install("api-key", "support.example");
        HelpshiftServices.setUserID("u-42");
        HelpshiftServices.setUserName("Ann");
        Map<String, String> metadata = Map.of("level", "12");
        HelpshiftServices.setMetadata(metadata);
        // The duplicate "vip" collapses, so the config's tags are the set {vip, en}.
        HelpshiftServices.setUserTags(new String[] {"vip", "en", "vip"});
        // Code 3 is the third mode, AFTER_VIEWING_FAQS, as contactUsModeCodesShapeFaqViewsOnly
        // traces for all four codes.
        HelpshiftServices.setContactUsMode(3);
        HelpshiftServices.setLanguage("es");

        // The user map is checked only after a view is shown, and it holds the ID and name set
        // before the call.
        HelpshiftServices.showFAQs();
        assertEquals(Map.of("userId", "u-42", "userName", "Ann"), Helpshift.getUser());
        assertEquals("faqs", lastView().screen);
        assertEquals(Map.of("customMetadata", metadata, "tags", Set.of("vip", "en"),
                "enableContactUs", "AFTER_VIEWING_FAQS"), lastView().config);
        HelpshiftServices.showConversation();
        assertEquals("conversation", lastView().screen);
        // The conversation view gets metadata and tags but no enableContactUs key, so the
        // contact-us mode shapes FAQ views only.
        assertEquals(Map.of("customMetadata", metadata, "tags", Set.of("vip", "en")), lastView().config);

        // After another ID and a breadcrumb, the user map holds u-43, and the language set earlier
        // is reported.
        HelpshiftServices.setUserID("u-43");
        HelpshiftServices.leaveBreadcrumb("opened shop");
        assertEquals("opened shop", Helpshift.getBreadcrumbs().get(Helpshift.getBreadcrumbs().size() - 1));
        assertEquals("u-43", Helpshift.getUser().get("userId"));
        assertEquals("es", Helpshift.getLanguage());
    }

    @Test
    public void contactUsModeCodesShapeFaqViewsOnly() {
        LaunchTest.startGame();
        // With nothing set, both the user map and the view config are empty.
        HelpshiftServices.showConversation();
        assertEquals(Map.of(), Helpshift.getUser());
        assertEquals(Map.of(), lastView().config);

        String[] modes = {"ALWAYS", "NEVER", "AFTER_VIEWING_FAQS", "AFTER_MARKING_ANSWER_UNHELPFUL"};
        // Each code from 1 to 4 picks modes[code - 1]; for example, code 2 gives NEVER on the
        // section view "s2".
        for (int code = 1; code <= 4; code++) {
            HelpshiftServices.setContactUsMode(code);
            HelpshiftServices.showFAQSection("s" + code);
            assertEquals("faqSection s" + code, lastView().screen + " " + lastView().id);
            assertEquals(modes[code - 1], lastView().config.get("enableContactUs"));
        }
        // 7 lies outside 1 to 4, so the single-FAQ view gets no enableContactUs and its config
        // stays empty.
        HelpshiftServices.setContactUsMode(7);
        HelpshiftServices.showSingleFAQ("f9");
        assertEquals("singleFaq f9", lastView().screen + " " + lastView().id);
        assertEquals(Map.of(), lastView().config);
    }

    private int sendPush(String origin) {
        // Every push carries the same title and issue, so only its origin decides which path
        // handles it.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("origin", origin)
                .putExtra("title", "Support replied").putExtra("issue", "17"));
        // Broadcasts are delivered on the main looper; idling it makes the receiver run before the
        // notifications are counted.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size();
    }

    private static void helpshiftEnabled(boolean enabled) {
        // Storage is initialised before the flag is written, so the receiver can read the flag
        // when the push arrives.
        SharedPreferencesStorage.init(RuntimeEnvironment.getApplication());
        SharedPreferencesStorage.instance.setBoolForKey("hydra_helpshift_enabled", enabled);
    }

    @Test
    public void helpshiftPushReachesHelpshiftWhenEnabled() {
        helpshiftEnabled(true);
        // No notification is posted; Helpshift gets the push extras plus sp_origin set to
        // "push_notification".
        assertEquals(0, sendPush("helpshift"));
        List<Map<String, String>> pushes = Helpshift.getPushes();
        assertEquals(Map.of("origin", "helpshift", "title", "Support replied", "issue", "17",
                "sp_origin", "push_notification"), pushes.get(pushes.size() - 1));
    }

    @Test
    public void disabledHelpshiftOrAnotherOriginLeavesThePushToTheManagedPath() {
        // The size is recorded first so the last check can show that no push was handed to
        // Helpshift.
        int handed = Helpshift.getPushes().size();
        assertEquals(0, sendPush("helpshift"));
        // With the flag unset, a helpshift push posts nothing and the receiver logs "Unhandled
        // push notification" under the tag PushNotifReceiver.
        assertTrue(ShadowLog.getLogsForTag("PushNotifReceiver").stream()
                .anyMatch(log -> log.msg.equals("Unhandled push notification")));
        helpshiftEnabled(true);
        // With the flag on but an origin other than helpshift, the receiver posts its own
        // notification, and Helpshift's push list does not grow.
        assertEquals(1, sendPush("fentavex"));
        assertEquals(handed, Helpshift.getPushes().size());
    }
}
