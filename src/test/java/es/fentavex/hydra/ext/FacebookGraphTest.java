/*
 * Checks that GraphRequestBuilder turns a path, API version, method name, parameters, token and
 * response listener into a Facebook GraphRequest, under Robolectric with FacebookServices
 * shadowed. The first test gets a current token by logging in through FacebookLoginTest's helpers,
 * then runs the built request and checks what the listener receives. The second test checks which
 * method names the builder accepts and that build needs both a listener and a token.
 */
package es.fentavex.hydra.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

import es.fentavex.hydra.FacebookLoginTest;
import es.fentavex.hydra.Natives;
import es.fentavex.hydra.ext.cocos2dxV3.HydraActivity;
import es.fentavex.hydra.services.FacebookServices;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Natives.ShadowFacebookServices.class})
public class FacebookGraphTest {
    // The listener appends the response and then the token, so a single list comparison checks
    // both arguments and that the listener ran exactly once.
    private final List<Object> answers = new ArrayList<>();
    private final GraphRequestResponseListener listener = (response, token) -> {
        answers.add(response);
        answers.add(token);
    };

    @Test
    public void requestCarriesWhatTheBuilderWasGivenAndAnswersWithItsToken() {
        HydraActivity game = FacebookLoginTest.start();
        // Login must be answered with RESULT_OK before the current token is read; until then there
        // is no token to build with.
        FacebookServices.login(1);
        FacebookLoginTest.answerLogin(game, Activity.RESULT_OK, null);
        AccessToken token = AccessToken.getCurrentAccessToken();

        GraphRequest request = GraphRequestBuilder.create().setPath("me/friends").setApiVersion("v19.0")
                .setMethod("POST").setParameters(Map.of("fields", "id,name")).setAccessToken(token)
                .setListener(listener).build();
        assertEquals("me/friends", request.getGraphPath());
        assertEquals("v19.0", request.getVersion());
        assertEquals(HttpMethod.POST, request.getHttpMethod());
        // The parameter map ends up in the request's parameters, read back by key.
        assertEquals("id,name", request.getParameters().getString("fields"));
        assertSame(token, request.getAccessToken());

        // executeAndWait runs synchronously, so the listener has already filled the answers list
        // when it returns.
        GraphResponse response = request.executeAndWait();
        assertEquals(List.of(response, token), answers);
    }

    @Test
    public void builderTakesOnlyKnownMethodsAndNeedsListenerAndToken() {
        // The token is built directly with an expiry at Long.MAX_VALUE, so it never expires and no
        // login is needed.
        AccessToken token = new AccessToken("t", "u", new Date(Long.MAX_VALUE));
        // The method name maps onto the HttpMethod constant of the same name.
        for (String method : new String[] {"GET", "DELETE"}) {
            assertEquals(HttpMethod.valueOf(method), GraphRequestBuilder.create().setMethod(method)
                    .setAccessToken(token).setListener(listener).build().getHttpMethod());
        }
        // An unsupported method is rejected by setMethod itself, before build is reached.
        assertThrows(IllegalArgumentException.class, () -> GraphRequestBuilder.create().setMethod("PUT"));
        // build throws IllegalStateException when the listener is missing (this line) or when the
        // token is missing (next line).
        assertThrows(IllegalStateException.class, () -> GraphRequestBuilder.create().setAccessToken(token).build());
        assertThrows(IllegalStateException.class, () -> GraphRequestBuilder.create().setListener(listener).build());
    }
}
