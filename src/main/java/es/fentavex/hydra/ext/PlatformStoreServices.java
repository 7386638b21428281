/*
 * Asks for an in-app review through the Play review API. When forceStore is set, it opens the
 * app's store listing after the review flow ends. Both steps run in completion listeners, so
 * rateApp returns before anything is shown. onCreate must run first to supply the activity. A
 * failed review request only logs a message chosen by its error code and does not open the store.
 */
package es.fentavex.hydra.ext;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewException;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.safedk.android.utils.Logger;

import es.fentavex.hydra.services.interfaces.StoreServicesBridge;

public class PlatformStoreServices extends StoreServicesBridge {
	private static final String TAG = "PlatformStoreServices";

	Activity mActivity;
	
	@Override
	public void onCreate(Activity activity, Bundle savedInstanceState)
	{
		mActivity = activity;
	}

	@Override
	public void rateApp(final String packageName, final Boolean forceStore) {
		ReviewManager manager = ReviewManagerFactory.create(mActivity.getApplicationContext());
		Task<ReviewInfo> request = manager.requestReviewFlow();
		request.addOnCompleteListener(task -> {
			if (task.isSuccessful()) {
				// We can get the ReviewInfo object
				ReviewInfo reviewInfo = task.getResult();
				Task<Void> flow = manager.launchReviewFlow(mActivity, reviewInfo);
				flow.addOnCompleteListener( finish -> {
					Log.d(TAG, "In-App Review flow finished");
					// The store page opens when the flow finishes, whatever the flow's outcome.
					// forceStore is a Boolean and is unboxed here, so it must not be null.
					if (forceStore) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
						safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(mActivity, intent);
					}
				});
			} else {
				// There was some problem, log or handle the error code.
				int reviewErrorCode = ((ReviewException) task.getException()).getErrorCode();
				handleError(reviewErrorCode);
			}
		});

	}

	private void handleError(int code) {
		// Codes -2 and -1 get their own error messages; every other code falls to the default
		// debug line.
		switch(code) {
			case -2:
				Log.e(TAG, "The request is invalid.");
				break;
			case -1:
				Log.e(TAG, "No Play Store app is found on device or an unofficial version is installed.");
				break;
			default:
				Log.d(TAG, "In-App Review request successful");
				break;
		}
	}

	/**
	 * Logs the call, then starts the activity unless the intent is null.
	 */
	public static void safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(Activity activity, Intent intent) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
		if (intent == null) {
			return;
		}
		activity.startActivity(intent);
	}
}
