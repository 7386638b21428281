// Stand-in for Google Sign-In (a sign-in service these machines lack): the account chosen in the
// sign-in activity (its result's AccountManager.KEY_ACCOUNT_NAME) stays signed in, kept in the app's
// preferences, until sign-out.
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    private static final String ACCOUNT = "account";
    // the client whose sign-in intent was started last
    static GoogleSignInClient pending;

    private GoogleSignIn() {
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
    }

    static void remember(Context context, String name) {
        prefs(context).edit().putString(ACCOUNT, name).commit();
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity.getApplicationContext(), options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String name = prefs(context).getString(ACCOUNT, null);
        return name == null ? null : new GoogleSignInAccount(name, null);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String name = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        // A sign-in with no pending client fails here even when the intent names an account,
        // unlike the SDK, which reads the result from the intent alone.
        if (name == null || pending == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.ERROR)));
        }
        remember(pending.context, name);
        return Tasks.forResult(pending.options.account(name));
    }
}
