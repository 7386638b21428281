/*
 * Connects Facebook login to callers identified by a long id. Each login path stores that id in
 * mLoginDataPointer, and whichever result arrives reports through FacebookServices.onLoginResult
 * with it, then resets it to 0. onCreate must run first: it keeps the activity and registers the
 * CallbackManager, whose onActivityResult feeds interactive login results to
 * LoginResponseListener. Express login reports success at once when a valid token exists, and
 * otherwise asks the SDK for a stored login status on the main thread. The token and user-id
 * getters return an empty string when there is no current token.
 */
package es.fentavex.hydra.ext;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.LoginStatusCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import es.fentavex.hydra.services.FacebookServices;
import es.fentavex.hydra.services.interfaces.FacebookServicesBridge;

public class PlatformFacebookServices extends FacebookServicesBridge
{
	private static final String TAG = "PlatformFacebookServices";

	Activity mActivity;
	CallbackManager mCallbackManager;
	/**
	 * Id of the pending login, 0 when none is pending; each new login call replaces it.
	 */
	long mLoginDataPointer;

	/**
	 * Receives interactive login outcomes through the CallbackManager and maps them to
	 * SUCCESS_CODE with an empty message, USER_CANCELLED_ERROR_CODE, or SERVICE_ERROR_CODE with
	 * the exception text.
	 */
	class LoginResponseListener implements FacebookCallback<LoginResult>
	{
		@Override
		public void onCancel()
		{
			FacebookServices.onLoginResult(FacebookServices.USER_CANCELLED_ERROR_CODE, "User cancelled", mLoginDataPointer);
			mLoginDataPointer = 0;
		}

		@Override
		public void onError(FacebookException error)
		{

			FacebookServices.onLoginResult(FacebookServices.SERVICE_ERROR_CODE, error.getMessage(), mLoginDataPointer);
			mLoginDataPointer = 0;
		}

		@Override
		public void onSuccess(LoginResult result)
		{
			FacebookServices.onLoginResult(FacebookServices.SUCCESS_CODE, "", mLoginDataPointer);
			mLoginDataPointer = 0;
		}
	}

	@Override
	public boolean isFacebookAvailable()
	{
		return true;
	}

	@Override
	public void expressLogin(long callbackId)
	{
		mLoginDataPointer = callbackId;
		AccessToken token = AccessToken.getCurrentAccessToken();
		// A current, unexpired token counts as logged in and is reported at once in the else
		// branch; otherwise the status check is posted to the main looper.
		if ((token == null) || (token.isExpired()))
		{
			new Handler(Looper.getMainLooper()).post(new Runnable()
			{
				@Override
				public void run()
				{
					Log.d(TAG, "Express Login starting");
					// A retrieved status reports SUCCESS_CODE; error and failure both report
					// SERVICE_ERROR_CODE, with the exception message or a fixed text.
					LoginManager.getInstance().retrieveLoginStatus(mActivity, new LoginStatusCallback()
					{

						@Override
						public void onCompleted(AccessToken accessToken)
						{
							Log.d(TAG, "Express Login completed");
							FacebookServices.onLoginResult(FacebookServices.SUCCESS_CODE, "", mLoginDataPointer);
							mLoginDataPointer = 0;
						}

						@Override
						public void onError(Exception exception)
						{
							Log.d(TAG, "Express Login error: " + exception.getMessage());
							FacebookServices.onLoginResult(FacebookServices.SERVICE_ERROR_CODE, exception.getMessage(),
									mLoginDataPointer);
							mLoginDataPointer = 0;
						}

						@Override
						public void onFailure()
						{
							Log.d(TAG, "Express Login failed");
							FacebookServices.onLoginResult(FacebookServices.SERVICE_ERROR_CODE, "Failed to login",
									mLoginDataPointer);
							mLoginDataPointer = 0;
						}
					});

				}
			});
		}
		else
		{
			FacebookServices.onLoginResult(FacebookServices.SUCCESS_CODE, "", mLoginDataPointer);
			mLoginDataPointer = 0;
		}
	}

	@Override
	public void login(long id)
	{
		try
		{
			mLoginDataPointer = id;
			// The outcome arrives later through onActivityResult and LoginResponseListener; only a
			// FacebookException thrown by this call is reported here.
			LoginManager.getInstance().logInWithReadPermissions(mActivity, null);
		}
		catch (FacebookException e)
		{
			// Uses the id argument directly, which equals the value just stored in
			// mLoginDataPointer.
			FacebookServices.onLoginResult(FacebookServices.SERVICE_ERROR_CODE, e.getMessage(), id);
			mLoginDataPointer = 0;
		}
	}

	@Override
	public void logout()
	{
		LoginManager.getInstance().logOut();
	}

	@Override
	public String getAccessToken()
	{
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		if (accessToken == null)
		{
			// An empty string, not null, tells callers there is no current token.
			return "";
		}
		return accessToken.getToken();
	}

	@Override
	public String getUserId()
	{
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		if (accessToken == null)
		{
			return "";
		}
		return accessToken.getUserId();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		try
		{
			// Exceptions from the SDK are logged and not rethrown.
			mCallbackManager.onActivityResult(requestCode, resultCode, data);
		}
		catch (Exception e)
		{
			Log.e(TAG, "Error onActivityResult: " + e.getMessage(), e);
		}
	}

	@Override
	public void onCreate(Activity activity, Bundle savedInstanceState)
	{
		mActivity = activity;
		mCallbackManager = CallbackManager.Factory.create();
		// Interactive login results can reach LoginResponseListener only after this registration.
		LoginManager.getInstance().registerCallback(mCallbackManager, new LoginResponseListener());
	}

	@Override
	public String getAppId()
	{
		return FacebookSdk.getApplicationId();
	}

	@Override
	public void setAppId(String id)
	{
		FacebookSdk.setApplicationId(id);
	}

}
