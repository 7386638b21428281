/*
 * Tests FacebookServices login through the LoginManager request code. start leaves each test
 * logged out with app id 1234. login(id) starts an activity for result, and answerLogin takes that
 * started intent and delivers the chosen result. The outcome then appears in Natives as
 * onLoginResult with a code, a message and the id that login was given. Express login is checked
 * both with a token that is still valid and with one that has expired, and a result that arrives
 * after the login was already answered is checked last.
 */
package es.fentavex.hydra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import es.fentavex.hydra.ext.cocos2dxV3.HydraActivity;
import es.fentavex.hydra.services.FacebookServices;
import es.fentavex.hydra.services.HydraServices;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Natives.ShadowFacebookServices.class})
public class FacebookLoginTest {
    private static final String RESULT = "FacebookServices.onLoginResult";

    /** Starts the game logged out, with the app id the engine sets. */
    public static HydraActivity start() {
        HydraActivity game = LaunchTest.startGame();
        // Clears what the launch recorded, so Natives.last() reflects only this test's calls.
        Natives.calls.clear();
        FacebookServices.logout();
        FacebookServices.setAppId("1234");
        return game;
    }

    /** Answers the login activity the game started for result. */
    public static void answerLogin(HydraActivity game, int resultCode, Intent data) {
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        // Checking the request code proves the started activity is the login one before its result
        // is delivered.
        assertEquals(LoginManager.LOGIN_REQUEST_CODE, started.requestCode);
        shadowOf(game).receiveResult(started.intent, resultCode, data);
    }

    @Test
    public void loginReportsTheLoginActivityResultToThePendingId() {
        HydraActivity game = start();
        FacebookServices.login(5);
        answerLogin(game, Activity.RESULT_OK, null);
        // A plain OK reports code 0 with an empty message. A cancel with no data reports -1 and
        // User cancelled, and a cancel whose data holds EXTRA_ERROR reports 3 with that text.
        assertEquals(RESULT + "[0, , 5]", Natives.last());

        FacebookServices.login(6);
        answerLogin(game, Activity.RESULT_CANCELED, null);
        assertEquals(RESULT + "[-1, User cancelled, 6]", Natives.last());

        FacebookServices.login(7);
        answerLogin(game, Activity.RESULT_CANCELED, new Intent().putExtra(LoginManager.EXTRA_ERROR, "Permission denied"));
        assertEquals(RESULT + "[3, Permission denied, 7]", Natives.last());
    }

    @Test
    public void expressLoginUsesAValidTokenElseTheLoginStatusOnTheMainThread() {
        HydraActivity game = start();
        FacebookServices.login(1);
        answerLogin(game, Activity.RESULT_OK, null);
        // With a current token from the login above, expressLogin reports success at once, without
        // idling any looper.
        FacebookServices.expressLogin(2);
        assertEquals(RESULT + "[0, , 2]", Natives.last());

        String token = FacebookServices.getAccessToken();
        // A token whose expiry is Date(0) has already expired. expressLogin then reports nothing
        // until the main looper runs, after which it reports success and the earlier token is
        // current again.
        AccessToken.setCurrentAccessToken(new AccessToken("old", "u", new Date(0)));
        FacebookServices.expressLogin(3);
        assertEquals(RESULT + "[0, , 2]", Natives.last());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RESULT + "[0, , 3]", Natives.last());
        assertEquals(token, FacebookServices.getAccessToken());

        FacebookServices.logout();
        // After logout there is no token to recover, and the check fails with code 3 and Failed to
        // login.
        FacebookServices.expressLogin(4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RESULT + "[3, Failed to login, 4]", Natives.last());
    }

    @Test
    public void tokenAndUserFollowLoginAndLogout() {
        HydraActivity game = start();
        assertTrue(FacebookServices.isFacebookAvailable());
        assertEquals("1234", FacebookServices.getAppId());
        assertEquals("", FacebookServices.getAccessToken());
        assertEquals("", FacebookServices.getUserId());

        FacebookServices.login(1);
        answerLogin(game, Activity.RESULT_OK, null);
        AccessToken token = AccessToken.getCurrentAccessToken();
        assertFalse(token.getToken().isEmpty());
        assertEquals(token.getToken(), FacebookServices.getAccessToken());
        assertEquals(token.getUserId(), FacebookServices.getUserId());

        FacebookServices.logout();
        assertEquals("", FacebookServices.getAccessToken());
        assertEquals("", FacebookServices.getUserId());
    }

    @Test
    public void failedLoginStartReportsAtOnceAndLateResultsCarryNoPendingId() {
        HydraActivity game = start();
        FacebookServices.setAppId("");
        // An empty app id fails at the start: the error is reported synchronously with id 8, and
        // no login activity is started.
        FacebookServices.login(8);
        assertEquals(RESULT + "[3, A valid Facebook app id must be set, 8]", Natives.last());
        assertNull(shadowOf(game).getNextStartedActivityForResult());

        // a second result of an answered login (the pending id was reset)
        FacebookServices.setAppId("1234");
        FacebookServices.login(9);
        answerLogin(game, Activity.RESULT_CANCELED, null);
        // A second result for the same request code, routed through HydraServices, still reaches
        // the login handling but now reports id 0.
        HydraServices.onActivityResult(LoginManager.LOGIN_REQUEST_CODE, Activity.RESULT_CANCELED, null);
        assertEquals(RESULT + "[-1, User cancelled, 0]", Natives.last());
    }
}
