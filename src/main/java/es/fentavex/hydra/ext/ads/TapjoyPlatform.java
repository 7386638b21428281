/*
 * Adapts the Tapjoy SDK to TapjoyServicesBridge. connect turns a JSON string into a flag table and
 * pairs it with a key read through HydraServices. The privacy setters pass straight through to
 * Tapjoy's privacy policy. Placements are kept by name between requestContent, the two readiness
 * checks and showContent. The Activity stored by onCreate is used only by connect.
 */
package es.fentavex.hydra.ext.ads;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.tapjoy.TJPlacement;
import com.tapjoy.Tapjoy;

import es.fentavex.hydra.services.HydraServices;
import es.fentavex.hydra.services.interfaces.TapjoyServicesBridge;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Connects to Tapjoy with the SDK key of the TAPJOY_SDK_KEY meta-data and keeps the last placement
 * requested under each name. TapjoyServices has no native callbacks: the engine asks through
 * isContentReady and isContentAvailable.
 */
public class TapjoyPlatform extends TapjoyServicesBridge
{
	private static final String TAG = "TapjoyPlatform";
	private static final String SDK_KEY_META_KEY = "TAPJOY_SDK_KEY";
	
	/* ACTIVITY */
	
	@Override
	public void onCreate(Activity activity, Bundle bundle)
	{
		mActivity = activity;
	}
	
	/* PUBLIC API */
	
	@Override
	public boolean connect(String jsonFlags)
	{
		// Each member of the JSON object becomes a connect flag, its value unchanged.
		Hashtable<String, Object> flags = new Hashtable<String, Object>();
		try
		{
			// Example: {"a":1,"b":true} yields the flags a=1 and b=true. Text that isn't a JSON
			// object throws, so connect returns false before any SDK call.
			JSONObject object = new JSONObject(jsonFlags);
			Iterator<String> keys = object.keys();
			while (keys.hasNext())
			{
				String key = keys.next();
				flags.put(key, object.get(key));
			}
		}
		catch (JSONException e)
		{
			Log.w(TAG, "connect: invalid flags " + jsonFlags);
			return false;
		}
		// A missing meta-data entry yields the empty default, which the check below catches. The
		// flags have already been parsed by then.
		String sdkKey = HydraServices.getMetadataForKey(SDK_KEY_META_KEY, "");
		if (sdkKey.isEmpty())
		{
			Log.w(TAG, "connect: no " + SDK_KEY_META_KEY + " meta-data");
			return false;
		}
		// The boolean from Tapjoy.connect is returned as it is.
		return Tapjoy.connect(mActivity, sdkKey, flags);
	}
	
	@Override
	public boolean isConnected()
	{
		return Tapjoy.isConnected();
	}
	
	@Override
	public void setUserID(String userID)
	{
		Tapjoy.setUserID(userID);
	}
	
	@Override
	public void setSubjectToGDPR(boolean isGDPRApplicable)
	{
		Tapjoy.getPrivacyPolicy().setSubjectToGDPR(isGDPRApplicable);
	}
	
	@Override
	public void setUserConsent(boolean consent)
	{
		// Tapjoy takes the consent as "1" (given) or "0" (refused).
		Tapjoy.getPrivacyPolicy().setUserConsent(consent ? "1" : "0");
	}
	
	@Override
	public void setUSPrivacy(String usprivacy)
	{
		Tapjoy.getPrivacyPolicy().setUSPrivacy(usprivacy);
	}
	
	@Override
	public void setBelowConsentAge(boolean belowConsentAge)
	{
		Tapjoy.getPrivacyPolicy().setBelowConsentAge(belowConsentAge);
	}
	
	@Override
	public void setDebugEnabled(boolean enabled)
	{
		Tapjoy.setDebugEnabled(enabled);
	}
	
	@Override
	public void setDelegate(long cppRef)
	{
		// No Tapjoy event goes back to the engine, so the reference isn't needed.
	}
	
	@Override
	public void requestContent(String placement)
	{
		// A new request replaces the placement kept under that name.
		TJPlacement tjPlacement = Tapjoy.getPlacement(placement, null);
		mPlacements.put(placement, tjPlacement);
		// The placement is stored before the request starts, so a poll made right after this call
		// already finds it.
		tjPlacement.requestContent();
	}
	
	@Override
	public boolean isContentReady(String placement)
	{
		TJPlacement tjPlacement = mPlacements.get(placement);
		// A name that was never requested answers false instead of failing.
		return tjPlacement != null && tjPlacement.isContentReady();
	}
	
	@Override
	public boolean isContentAvailable(String placement)
	{
		TJPlacement tjPlacement = mPlacements.get(placement);
		// Uses the same map lookup as isContentReady, with the same false for unknown names.
		return tjPlacement != null && tjPlacement.isContentAvailable();
	}
	
	@Override
	public void showContent(String placement)
	{
		// A placement never requested has nothing to show.
		TJPlacement tjPlacement = mPlacements.get(placement);
		if (tjPlacement != null)
		{
			tjPlacement.showContent();
		}
	}
	
	@Override
	public void dismissContent()
	{
		// This is a static call, so it takes no placement name and doesn't consult the map.
		TJPlacement.dismissContent();
	}
	
	private Activity mActivity;
	/**
	 * The map gains one entry per distinct name and is never pruned; entries are replaced, not
	 * removed.
	 */
	private HashMap<String, TJPlacement> mPlacements = new HashMap<String, TJPlacement>();
}
