/*
 * Gets a push notification token from Google Play services and hands it to a registered listener.
 * onCreate stores the activity and starts a refresh. The refresh reads the sender id from app
 * metadata, asks InstanceID for a token on a background task and stores the result. The listener
 * is called when the token arrives or when the listener is set, whichever happens second, so the
 * two can occur in either order. onDestroy cancels any running task. onCreate must run before any
 * refresh, since the availability check and InstanceID both use the stored activity.
 */
package es.fentavex.hydra.ext;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import es.fentavex.hydra.services.HydraServices;
import es.fentavex.hydra.services.NotificationServices;
import es.fentavex.hydra.services.interfaces.NotificationServicesBridge;

public class PlatformNotificationServices extends NotificationServicesBridge {

	private final static String TAG = "PlatformNotificationServices"; 
	/**
	 * Metadata key whose value is used as the sender id for token requests.
	 */
	private final static String SENDER_ID_KEY = "GOOGLE_API_PROJECT_NUMBER";	
	private String mPushNotificationToken;
	private String mSenderId;
	private Activity mActivity;
	/**
	 * The running registration, set back to null when it finishes; while it is non-null a request
	 * may still be in progress.
	 */
	private AsyncTask<Void, Void, Void> mRegisterTask;
	private NotificationServices.OnRegisterNotificationListener mOnRegisterListener;
	
	@Override
	public void onCreate(Activity activity, Bundle savedInstanceState) {
		mActivity = activity;
		refreshPushNotificationToken();
	}
	
	@Override
	public void onDestroy() {
		if (mRegisterTask != null) {
            mRegisterTask.cancel(true);
            mRegisterTask = null;
        }
		super.onDestroy();
	}
	
	/**
	 * Any result other than SUCCESS counts as unavailable.
	 */
	private boolean isPlayServicesAvailable() {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mActivity);
		if (resultCode != ConnectionResult.SUCCESS) {
			return false;
		}
		return true;		
	}
	
	@Override
	public String getSenderId() {
		// A non-empty id is cached, but an empty lookup result is retried on the next call.
		if (mSenderId == null || mSenderId.isEmpty()) {
			mSenderId = HydraServices.getMetadataForKey(SENDER_ID_KEY, "");
		}
		return mSenderId;
	}
	
	@Override
	public void refreshPushNotificationToken() {
		// Without Play services nothing happens and any earlier token is kept.
		if (isPlayServicesAvailable()) {
			// Asks an earlier request to stop before a new one replaces it in the field.
			if (mRegisterTask != null) {
	            mRegisterTask.cancel(true);
	        }
	        mRegisterTask = new AsyncTask<Void, Void, Void>() {
	            @Override
	            protected Void doInBackground(Void... params) {
	                try {
	                	InstanceID instanceID = InstanceID.getInstance(mActivity);
	                	// getToken is a blocking call, which is why it runs in doInBackground
	                	// rather than on the main thread.
	                	String token = instanceID.getToken(getSenderId(), GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
	                	Log.i(TAG, "GCM Registration Token received");
	                    setNotificationToken(token);
	                } catch (Exception ex) {
	                    Log.e(TAG, "Failed to complete token refresh", ex);
	                }
	                return null;
	            }

	            @Override
	            protected void onPostExecute(Void aVoid) {
	                // Runs on the main thread once the background work ends.
	                mRegisterTask = null;
	            }
	        }.execute(null, null, null);
		}
	}
	
	private void setNotificationToken(String token) {
		mPushNotificationToken = token;
		// Called from the background thread, so the listener also runs on it; a null token is
		// never reported.
		if (mOnRegisterListener != null && mPushNotificationToken != null) {
    		mOnRegisterListener.onRegister(mPushNotificationToken);
    	}
	}
	
	@Override
	public void setOnRegisterNotificationListener(NotificationServices.OnRegisterNotificationListener listener) {
		mOnRegisterListener = listener;
		// Replays a token that is already stored so that a listener set late still receives it;
		// passing null just removes the listener.
		if (mOnRegisterListener != null && mPushNotificationToken != null) {
    		mOnRegisterListener.onRegister(mPushNotificationToken);
    	}
	}
}
