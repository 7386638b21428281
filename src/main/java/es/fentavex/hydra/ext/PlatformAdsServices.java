/*
 * Fetches the device advertising ID and its limit-ad-tracking flag on a background thread started
 * in onCreate, stores them, and pushes them to registered listeners. A listener that registers
 * after retrieval is called at once with the stored values, so it hears of them whichever happens
 * first. Both storing and registering are synchronized on the instance, so a listener cannot slip
 * between the two paths unnotified.
 */
package es.fentavex.hydra.ext;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import es.fentavex.hydra.services.AdsServices;
import es.fentavex.hydra.services.interfaces.AdsServicesBridge;

import java.io.IOException;
import java.util.Vector;

public class PlatformAdsServices extends AdsServicesBridge
{
	static final String TAG = "PlatformAdsServices";

	/**
	 * Until retrieval succeeds, the ID is null and the opt-out flag is false, and the getters
	 * return these defaults.
	 */
	private String mAID = null;
	private boolean mAIDoptout = false;
	private boolean mIsInfoRetrieved = false;
	private Activity mActivity = null;
	private boolean mActive = false;

	private Vector<AdsServices.AdvertiserInfoRetrievedListener> mInfoRetrievedListeners;

	public PlatformAdsServices()
	{
		mInfoRetrievedListeners = new Vector<AdsServices.AdvertiserInfoRetrievedListener>();
	}

	/**
	 * Runs on the worker thread, so listeners are called on that thread and not on the UI thread.
	 */
	private synchronized void setAdvertiserInfo(String aid, boolean optout)
	{
		mAID = aid;
		mAIDoptout = optout;
		mIsInfoRetrieved = true;
		for (AdsServices.AdvertiserInfoRetrievedListener listener : mInfoRetrievedListeners)
		{
			listener.onInfoRetrieved(mAID, mAIDoptout);
		}
	}

	@Override
	public String getAdvertisingId()
	{
		return mAID;
	}

	@Override
	public boolean isAIDOptout()
	{
		return mAIDoptout;
	}

	@Override
	public void onCreate(Activity activity, Bundle savedInstanceState)
	{
		mActivity = activity;

		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				AdvertisingIdClient.Info info = null;
				// getAdvertisingIdInfo blocks, hence the separate thread. On any caught failure
				// nothing is stored, mIsInfoRetrieved stays false and no listener is called.
				try
				{
					info = AdvertisingIdClient.getAdvertisingIdInfo(mActivity);
					setAdvertiserInfo(info.getId(), info.isLimitAdTrackingEnabled());

				}
				catch (IOException e)
				{
					// Unrecoverable error connecting to Google Play services
					// (e.g.,
					// the old version of the service doesn't support getting
					// AdvertisingId).
				}
				catch (GooglePlayServicesNotAvailableException e)
				{
					// Google Play services is not available entirely.
				}
				catch (GooglePlayServicesRepairableException e)
				{
					// Encountered a recoverable error connecting with Google
					// Play services.
				}
			}
		}).start();
	}

	@Override
	public synchronized void setAdvertiserInfoRetrievedListener(AdsServices.AdvertiserInfoRetrievedListener listener)
	{
		mInfoRetrievedListeners.add(listener);
		// When the info has already arrived, the new listener gets it here, since
		// setAdvertiserInfo will not run again for it.
		if (mIsInfoRetrieved)
		{
			listener.onInfoRetrieved(mAID, mAIDoptout);
		}
	}
}
