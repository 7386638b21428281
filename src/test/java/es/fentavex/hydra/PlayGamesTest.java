/*
 * Robolectric tests drive GamesServices the way the engine does (login, logout, achievements,
 * leaderboards, events, stats and the Play Games screens). They check results both by return codes
 * and by the callback strings the Natives shadow records in order. Work that GamesServices posts
 * to the main looper only lands after idle(), so every assert on a posted callback follows an
 * idle. Sign-in is completed by finding the activity started for result and feeding it an answer.
 * GoogleApiAvailability's status and SharedPreferencesStorage are reset around each test because
 * both are static and would otherwise carry over.
 */
package es.fentavex.hydra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.event.Event;

import es.fentavex.hydra.ext.cocos2dxV3.HydraActivity;
import es.fentavex.hydra.services.GamesServices;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Natives.ShadowGamesServices.class})
public class PlayGamesTest {
    // Prefix of every login callback; asserts append the bracketed arguments, which end with the
    // request id passed to login (7 or 8 here).
    private static final String LOGIN = "GamesServices.onLoginFinished";

    // Runs before each test so that no test sees another's recorded calls, preference binding or
    // availability status.
    @Before
    public void setUp() throws Exception {
        // SharedPreferencesStorage binds to the first context it gets: bind it to this test's app
        Field init = SharedPreferencesStorage.class.getDeclaredField("init");
        // The flag is private, so reflection opens it; setting it back to false on the shared
        // instance makes its next use bind again to this test's application instead of one from an
        // earlier test.
        init.setAccessible(true);
        init.set(SharedPreferencesStorage.instance, false);
        Natives.calls.clear();
        // SUCCESS is the baseline; tests that need Play Services missing or outdated change it
        // themselves.
        GoogleApiAvailability.setStatus(ConnectionResult.SUCCESS);
    }

    @After
    public void tearDown() {
        // Reset again after the test so a status the test changed does not outlast it.
        GoogleApiAvailability.setStatus(ConnectionResult.SUCCESS);
    }

    // Runs every task queued on the paused main looper, which is how posted login, load and
    // activity-result work reaches the recorded calls; without it those asserts would see the log
    // as it was before the post.
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Adds an application meta-data entry, as the manifest would hold it. */
    static void metaData(String key, String value) {
        // Writes into the application info that the shadow package manager hands out, so code
        // reading meta-data later in the same test sees the value; a null value is stored as a
        // null entry, which readers get back as null.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(key, value);
    }

    /** Answers the sign-in activity the last login started. */
    private static void answerSignIn(HydraActivity activity, int result) {
        // Takes the next activity started for result that has not been consumed; the assert pins
        // the sign-in request code at 2, so a different screen started first would fail here.
        IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2, signIn.requestCode);
        // The reply carries the account name extra whatever the result code, so a cancelled answer
        // differs from a successful one only by the code; idle then lets the login callbacks run.
        shadowOf(activity).receiveResult(signIn.intent, result,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "Ann"));
        idle();
    }

    // Returns a game whose player completed interactive sign-in, with the call log emptied so each
    // test's asserts index from 0.
    private static HydraActivity signedInGame() {
        HydraActivity activity = LaunchTest.startGame();
        GamesServices.login(true, "", false, false, 7);
        answerSignIn(activity, Activity.RESULT_OK);
        Natives.calls.clear();
        return activity;
    }

    // Only called while someone is signed in: after logout the last signed-in account is null, as
    // the first test asserts.
    private static String googleId(Activity activity) {
        return GoogleSignIn.getLastSignedInAccount(activity).getId();
    }

    @Test
    public void loginThroughTheSignInScreenIsRememberedForSilentLogins() {
        HydraActivity activity = LaunchTest.startGame();
        // With no stored account a silent login still returns None, but its failure callback, code
        // 100, is already recorded with no idle, so it is delivered synchronously.
        assertEquals(GamesServices.Error.None, GamesServices.login(false, "", false, false, 7));
        assertEquals(LOGIN + "[100, There is not a stored user account, 7]", Natives.last());

        // Interactive login; its callbacks arrive only once the sign-in screen is answered.
        assertEquals(GamesServices.Error.None, GamesServices.login(true, "client", false, true, 7));
        answerSignIn(activity, Activity.RESULT_OK);
        String player = "g" + googleId(activity);
        // Index 0 is not asserted; index 1 must be setUserData with "g" plus the Google id in both
        // of its first two fields, then the account name, then a value beginning "4/" whose rest
        // varies; the call itself is the failure message so a mismatch shows what arrived.
        assertTrue(Natives.calls.get(1), Natives.calls.get(1).startsWith("GamesServices.setUserData[" + player + ", " + player + ", Ann, 4/"));
        assertEquals(LOGIN + "[0, , 7]", Natives.calls.get(2));
        // After login the log also holds an events-loaded callback with the same request id.
        assertEquals("GamesServices.onEventsLoaded[0, , 7]", Natives.calls.get(3));

        Natives.calls.clear();
        // The first silent login returns None and the second, made before idle runs the first's
        // callbacks, is already refused with AlreadyLoggedIn, so the logged-in state is set at
        // call time.
        assertEquals(GamesServices.Error.None, GamesServices.login(false, "", true, false, 8));
        assertEquals(GamesServices.Error.AlreadyLoggedIn, GamesServices.login(false, "", true, false, 8));
        idle();
        // Unlike the interactive path, the silent one puts the bare Google id first and leaves the
        // field before the request id empty.
        assertEquals("GamesServices.setUserData[" + googleId(activity) + ", " + player + ", Ann, , 8]", Natives.calls.get(0));
        assertEquals(LOGIN + "[0, , 8]", Natives.calls.get(1));

        // Logout completes on the main looper and also clears the last signed-in Google account.
        assertEquals(GamesServices.Error.None, GamesServices.logout(8));
        idle();
        assertEquals("GamesServices.onLogoutFinished[0, , 8]", Natives.last());
        assertNull(GoogleSignIn.getLastSignedInAccount(activity));
    }

    @Test
    public void cancelledOrUnavailableLoginsAndCallsBeforeSignInFail() {
        HydraActivity activity = LaunchTest.startGame();
        // Before any sign-in these calls return Authentication at once rather than failing through
        // a callback.
        assertEquals(GamesServices.Error.Authentication, GamesServices.achievementIncrement("a", 1, 7));
        assertEquals(GamesServices.Error.Authentication, GamesServices.loadLeaderboards(7));
        assertEquals(GamesServices.Error.Authentication, GamesServices.checkPlayerStats(7));

        GamesServices.login(true, "", false, false, 7);
        // A cancelled sign-in screen reports code 121 through the login callback.
        answerSignIn(activity, Activity.RESULT_CANCELED);
        assertEquals(LOGIN + "[121, User cancelled, 7]", Natives.last());

        // With an update required, isGamesServicesAvailable returns that status, and login refuses
        // both by return value and by an immediate callback with code 124.
        GoogleApiAvailability.setStatus(ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED);
        assertEquals(ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED, GamesServices.isGamesServicesAvailable(7));
        assertEquals(GamesServices.Error.GooglePlayNotAvailable, GamesServices.login(true, "", false, false, 7));
        assertEquals(LOGIN + "[124, Google Play Services are not avaiable on this device, 7]", Natives.last());
        // The update screen call returns None, but the status only turns to SUCCESS after idle
        // runs its posted work; until then availability still reads as outdated.
        assertEquals(GamesServices.Error.None, GamesServices.launchUpdateGamesServicesActivity(7));
        assertEquals(ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED, GamesServices.isGamesServicesAvailable(7));
        idle();
        assertEquals(ConnectionResult.SUCCESS, GamesServices.isGamesServicesAvailable(7));
    }

    @Test
    public void badAmountsAreRefusedAndASignedOutPlayerNeedsTheSignInScreen() {
        signedInGame();
        // Zero amounts are refused with Unknown before anything reaches the engine, so the log
        // stays empty.
        assertEquals(GamesServices.Error.Unknown, GamesServices.achievementIncrement("a", 0, 7));
        assertEquals(GamesServices.Error.Unknown, GamesServices.eventIncrement("e", 0, 7));
        assertEquals(GamesServices.Error.Unknown, GamesServices.updateScore("l", 0, 7));
        assertTrue(Natives.calls.isEmpty());

        // After an explicit logout a silent login returns None yet fails only after idle, with
        // code 100 and a different message than the no-stored-account case, which arrives without
        // idle.
        GamesServices.logout(7);
        idle();
        assertEquals(GamesServices.Error.None, GamesServices.login(false, "", false, false, 7));
        idle();
        assertEquals(LOGIN + "[100, Can't login silently, 7]", Natives.last());
    }

    @Test
    public void achievementsAreSteppedUnlockedAndLoadedWithCachedImages() throws Exception {
        HydraActivity activity = signedInGame();
        // A real 4×4 PNG on disk gives the achievement icons something to copy into the cache.
        File png = new File(activity.getFilesDir(), "star");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Step counts of 0 define one-shot achievements and 10 an incremental one. Traced through
        // the load below: first, incremented by -1, reads 1 of 1, so a negative amount unlocks a
        // one-shot; ten reads 3 of 10; untouched rich reads 0 of 1, since one-shots report a total
        // of 1.
        Games.defineAchievement(activity, "first", "First", "Play once", 0, Uri.fromFile(png));
        Games.defineAchievement(activity, "ten", "Ten", "Play ten", 10, Uri.fromFile(png));
        Games.defineAchievement(activity, "rich", "Rich", "Get rich", 0, Uri.fromFile(png));
        assertEquals(GamesServices.Error.None, GamesServices.achievementIncrement("first", -1, 7));
        assertEquals(GamesServices.Error.None, GamesServices.achievementIncrement("ten", 3, 7));

        assertEquals(GamesServices.Error.None, GamesServices.loadAchievements(7));
        idle();
        // Expected cached icon: the cache directory, then the source file's path without its
        // leading slash, then ".png"; all three achievements share it because they share one
        // image.
        String icon = FileSystem.cacheDirectory() + png.getPath().substring(1) + ".png";
        assertEquals("GamesServices.addAchievements[[first, ten, rich], [First, Ten, Rich], [Play once, Play ten, Get rich], ["
                + icon + ", " + icon + ", " + icon + "], [1, 3, 0], [1, 10, 1], 7]", Natives.calls.get(0));
        assertEquals("GamesServices.onAchievementsLoaded[0, , 7]", Natives.calls.get(1));
        // The cached file must hold data, not just appear in the reported paths.
        assertTrue(new File(icon).length() > 0);

        assertEquals(GamesServices.Error.None, GamesServices.launchAchievementsActivity(7));
        idle();
        IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        // Request code 3 is the one the achievements screen is expected to start with.
        assertEquals(3, screen.requestCode);
        // A reconnect-required result from the screen signs the player out: the log gets
        // onLogoutFinished and the next silent login finds no stored account.
        shadowOf(activity).receiveResult(screen.intent, GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED, null);
        idle();
        assertEquals("GamesServices.onLogoutFinished[0, , 7]", Natives.last());
        GamesServices.login(false, "", false, false, 7);
        assertEquals(LOGIN + "[100, There is not a stored user account, 7]", Natives.last());
    }

    @Test
    public void scoresReachTheLeaderboardsAndLoadWithThePlayersScore() {
        HydraActivity activity = signedInGame();
        Games.defineLeaderboard(activity, "LEADERBOARD_ID_PLACEHOLDER", "Best", Uri.parse("content://games/icons/best"));
        Games.defineLeaderboard(activity, "coins", "Coins", null);
        Games.defineLeaderboard(activity, "days", "Days", null);
        // The overload without an id scores the leaderboard whose id the leaderboards screen later
        // opens on; days gets no score and loads as 0, and leaderboards defined without an icon
        // load with an empty icon field.
        assertEquals(GamesServices.Error.None, GamesServices.updateScore(500, 7));
        assertEquals(GamesServices.Error.None, GamesServices.updateScore("coins", 40, 7));

        assertEquals(GamesServices.Error.None, GamesServices.loadLeaderboards(7));
        idle();
        assertEquals("GamesServices.addLoadLeaderboards[[LEADERBOARD_ID_PLACEHOLDER, coins, days], [Best, Coins, Days], "
                + "[content://games/icons/best, , ], [500, 40, 0], 7]", Natives.calls.get(0));
        assertEquals("GamesServices.onLoadLeaderboardsLoaded[0, , 7]", Natives.calls.get(1));
        // A failed load reports an error code, not success
        Games.setOffline(activity, true);
        assertEquals(GamesServices.Error.None, GamesServices.loadLeaderboards(7));
        idle();
        // The call itself still returns None; only the callback changes, to code 120.
        assertEquals("GamesServices.onLoadLeaderboardsLoaded[120, 7: , 7]", Natives.last());

        assertEquals(GamesServices.Error.None, GamesServices.launchLeaderboardsActivity(7));
        idle();
        IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        // Request code 5 is the one the leaderboards screen is expected to start with, opened on
        // the id its extra names.
        assertEquals(5, screen.requestCode);
        assertEquals("LEADERBOARD_ID_PLACEHOLDER", screen.intent.getStringExtra("leaderboardId"));
    }

    @Test
    public void eventsStatsVideoAndClearStoredUser() {
        HydraActivity activity = signedInGame();
        // Increments add up: 2 then 3 read back as 5 when the events client loads them directly,
        // independent of the engine callback.
        assertEquals(GamesServices.Error.None, GamesServices.eventIncrement("visits", 2, 7));
        assertEquals(GamesServices.Error.None, GamesServices.eventIncrement("visits", 3, 7));
        assertEquals(GamesServices.Error.None, GamesServices.loadEvents(7));
        idle();
        assertEquals("GamesServices.onEventsLoaded[0, , 7]", Natives.last());
        Event visits = Games.getEventsClient(activity, null).load(true).getResult().get().get(0);
        assertEquals("visits", visits.getEventId());
        assertEquals(5, visits.getValue());

        assertEquals(GamesServices.Error.None, GamesServices.checkPlayerStats(7));
        idle();
        // Stats fields are checked as the engine receives them, in callback order, ending with the
        // request id.
        assertEquals("GamesServices.onPlayerStatsLoaded[0, , -1.0, -1, 0, 1, -1.0, -1.0, 7]", Natives.last());

        assertEquals(GamesServices.Error.None, GamesServices.launchVideoRecordActivity(7));
        idle();
        // Request code 4 is the one the video capture screen is expected to start with.
        assertEquals(4, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        // Clearing the stored user makes the next silent login fail at once, as if no one had
        // signed in.
        assertEquals(GamesServices.Error.None, GamesServices.clearStoredUser(7));
        GamesServices.login(false, "", false, false, 7);
        assertEquals(LOGIN + "[100, There is not a stored user account, 7]", Natives.last());
    }
}
