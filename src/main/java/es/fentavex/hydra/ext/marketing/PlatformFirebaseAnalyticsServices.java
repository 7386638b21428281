/*
 * Sends the user id, the consent and events to the FirebaseAnalytics instance of the stored
 * Activity, fetched again on every call. Each method passes mActivity to getInstance, so onCreate
 * has to run first.
 */
package es.fentavex.hydra.ext.marketing;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.analytics.FirebaseAnalytics.ConsentStatus;
import com.google.firebase.analytics.FirebaseAnalytics.ConsentType;

import es.fentavex.hydra.services.interfaces.FirebaseAnalyticsServicesBridge;

import java.util.EnumMap;
import java.util.Map;

/**
 * Hands events, the user id and the consent to Firebase Analytics for the activity given in
 * onCreate. logEvent(name, json) is the base class's, which turns the JSON into a Bundle.
 */
public class PlatformFirebaseAnalyticsServices extends FirebaseAnalyticsServicesBridge
{
	@Override
	public void onCreate(Activity activity, Bundle bundle)
	{
		mActivity = activity;
	}
	
	@Override
	public void setUserID(String userID)
	{
		FirebaseAnalytics.getInstance(mActivity).setUserId(userID);
	}
	
	@Override
	public void setConsent(boolean consent)
	{
		// One answer for every kind of consent Firebase asks for.
		ConsentStatus status = consent ? ConsentStatus.GRANTED : ConsentStatus.DENIED;
		// Looping over values() covers every ConsentType the linked library defines, so no type is
		// left at its default.
		Map<ConsentType, ConsentStatus> settings = new EnumMap<>(ConsentType.class);
		for (ConsentType type : ConsentType.values())
		{
			settings.put(type, status);
		}
		FirebaseAnalytics.getInstance(mActivity).setConsent(settings);
	}
	
	@Override
	public void logEvent(String name, Bundle params)
	{
		// The name and params reach Firebase unchanged; the name isn't checked here.
		FirebaseAnalytics.getInstance(mActivity).logEvent(name, params);
	}
	
	private Activity mActivity;
}
