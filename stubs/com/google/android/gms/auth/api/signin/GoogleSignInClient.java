// Stand-in for Google Sign-In: the sign-in intent, silent sign-in (answered later, failing with
// SIGN_IN_REQUIRED while no account is signed in) and sign-out.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    final Context context;
    final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Intent getSignInIntent() {
        GoogleSignIn.pending = this;
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        TaskCompletionSource<GoogleSignInAccount> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            GoogleSignInAccount last = GoogleSignIn.getLastSignedInAccount(context);
            if (last == null) {
                source.setException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
            } else {
                source.setResult(options.account(last.getDisplayName()));
            }
        });
        return source.getTask();
    }

    /**
     * Signs out at once and answers with a finished task; the SDK's sign-out completes later.
     */
    public Task<Void> signOut() {
        GoogleSignIn.remember(context, null);
        return Tasks.forResult(null);
    }
}
