// Stand-in for the Facebook SDK's login (a sign-in service these machines lack). Logging in needs
// an app id (else FacebookException) and starts the login activity for result (LOGIN_REQUEST_CODE).
// Its result, routed through the registered CallbackManager: an EXTRA_ERROR message in the data
// gives onError with it; else RESULT_OK gives onSuccess with a new token for the local user, made
// the current one; any other code gives onCancel. The login status is the last login's token while
// it is still held (not logged out, not expired).
package com.facebook.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.LoginStatusCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class LoginManager {
    public static final int LOGIN_REQUEST_CODE = 0xface;
    public static final String EXTRA_ERROR = "com.facebook.error";

    private static final LoginManager instance = new LoginManager();

    private final String localUserId = UUID.randomUUID().toString();
    private AccessToken lastLogin;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, (resultCode, data) -> onLoginResult(resultCode, data, callback));
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        if (FacebookSdk.getApplicationId() == null || FacebookSdk.getApplicationId().isEmpty()) {
            throw new FacebookException("A valid Facebook app id must be set");
        }
        ArrayList<String> asked = new ArrayList<>(permissions == null ? List.of("public_profile") : permissions);
        Intent intent = new Intent().setClassName(activity, "com.facebook.FacebookActivity")
                .putStringArrayListExtra("permissions", asked);
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    private boolean onLoginResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
        if (error != null) {
            callback.onError(new FacebookException(error));
        } else if (resultCode == Activity.RESULT_OK) {
            // Unlike a real login, the token's user id is a random one made once per process, so
            // every login in one process reports the same user.
            lastLogin = new AccessToken(UUID.randomUUID().toString(), localUserId,
                    new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(60)));
            AccessToken.setCurrentAccessToken(lastLogin);
            callback.onSuccess(new LoginResult());
        } else {
            callback.onCancel();
        }
        return true;
    }

    public void logOut() {
        lastLogin = null;
        AccessToken.setCurrentAccessToken(null);
    }

    /**
     * The Facebook SDK asks the Facebook app for a logged-in account; this answers only from the
     * last login made in this process.
     */
    public void retrieveLoginStatus(Context context, LoginStatusCallback callback) {
        if (lastLogin != null && !lastLogin.isExpired()) {
            AccessToken.setCurrentAccessToken(lastLogin);
            callback.onCompleted(lastLogin);
        } else {
            callback.onFailure();
        }
    }
}
