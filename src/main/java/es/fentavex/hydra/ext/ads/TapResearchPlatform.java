/*
 * Bridges TapResearch survey placements to TapResearchServices. Placements the SDK reports ready
 * are collected in a set, and one registered placement id selects which of them is the current
 * survey wall. updateRegisteredPlacement recomputes that selection whenever a placement arrives or
 * the id changes. Showing the wall consumes the current placement. Reward callbacks are installed
 * only when init enabled them, and are installed again on each resume.
 */
package es.fentavex.hydra.ext.ads;

import android.app.Activity;
import android.os.Bundle;

import com.tapr.sdk.PlacementEventListener;
import com.tapr.sdk.RewardCollectionListener;
import com.tapr.sdk.SurveyListener;
import com.tapr.sdk.TRPlacement;
import com.tapr.sdk.TRReward;
import com.tapr.sdk.TapResearch;

import es.fentavex.hydra.services.TapResearchServices;
import es.fentavex.hydra.services.interfaces.TapResearchServicesBridge;

import java.util.HashSet;
import java.util.List;

public class TapResearchPlatform extends TapResearchServicesBridge
{
	private static final String TAG = "TapResearchPlatform";
	
	/**
	 * Flattens the rewards into parallel arrays. For example, rewards (10, "coins") and (5,
	 * "gems") give amounts [10, 5] and currencies ["coins", "gems"]. An empty list still
	 * dispatches two zero-length arrays.
	 */
	void DispatchRewards(List<TRReward> rewards)
	{
		int rewardsNum = rewards.size();
		
		int[] rewardAmounts = new int[rewardsNum];
		String[] currencies = new String[rewardsNum];
		
		for (int rewardI = 0; rewardI < rewardsNum; ++rewardI)
		{
			final TRReward reward = rewards.get(rewardI);
			rewardAmounts[rewardI] = reward.getRewardAmount();
			currencies[rewardI] = reward.getCurrencyName();
		}
		
		TapResearchServices.onDidReceiveRewards(mDelegatePointer, rewardAmounts, currencies);
	}
	
	void SetRewardListener()
	{
		// With callbacks disabled no listener is installed, so rewards are not dispatched from
		// here.
		if (!mEnableCallbacks)
		{
			return;
		}
		
		TapResearch.getInstance().setRewardCollectionListener(new RewardCollectionListener()
		{
			@Override
			public void onDidReceiveReward(List<TRReward> rewards)
			{
				DispatchRewards(rewards);
			}
		});
	}
	
	@Override
	public boolean init(String apiToken, String userId, boolean enableCallbacks, boolean debug)
	{
		// Each ready placement is stored and selection is re-run, so a placement matching an
		// already registered id becomes current without any further call.
		TapResearch.configure(apiToken, mActivity, new PlacementEventListener()
		{
			@Override
			public void placementReady(TRPlacement placement)
			{
				mPlacements.add(placement);
				TapResearchServices.onPlacementReady(mDelegatePointer, placement.getPlacementIdentifier());
				updateRegisteredPlacement();
			}
			
			@Override
			public void placementUnavailable(String placementId)
			{
				TapResearchServices.onPlacementUnavailable(mDelegatePointer, placementId);
			}
		});
		
		// Must be set before SetRewardListener on the next line, which reads it.
		mEnableCallbacks = enableCallbacks;
		SetRewardListener();
		
		TapResearch.getInstance().setDebugMode(debug);
		TapResearch.getInstance().setUniqueUserIdentifier(userId);

		return true;
	}
	
	boolean isPlacementRegistered(TRPlacement placement)
	{
		// False when either the registered id or the placement is null.
		return mPlacementId != null && placement != null ? mPlacementId.equals(placement.getPlacementIdentifier()) : false;
	}
	
	@Override
	public boolean isSurveyWallAvailable()
	{
		return mPlacement != null ? mPlacement.isSurveyWallAvailable() : false;
	}
	
	/* Activity */
	
	@Override
	public void onCreate(Activity activity, Bundle bundle)
	{
		mActivity = activity; 
	}
	
	@Override
	public void onResume()
	{
		SetRewardListener();
	}
	
	@Override
	public void registerPlacement(String placementId)
	{
		// Re-selection runs only when the id changes. Registering the same id again does nothing,
		// including after showSurveyWall has consumed its placement.
		if (mPlacementId == null || !mPlacementId.equals(placementId))
		{
			mPlacementId = placementId;
			updateRegisteredPlacement();
		}
	}
	
	@Override
	public void setDelegate(long delegate)
	{
		mDelegatePointer = delegate;
	}
	
	@Override
	public boolean showSurveyWall()
	{
		// Returns false when no ready placement matches the registered id.
		if (mPlacement == null)
		{
			return false;
		}
		
		// The placement is cleared and removed from the set before showing, so it is shown once.
		// Later calls return false until the SDK reports that placement ready again.
		TRPlacement placement = mPlacement;
		mPlacement = null;
		
		mPlacements.remove(placement);
	
		placement.showSurveyWall(new SurveyListener()
		{
		    
			@Override
			public void onSurveyWallDismissed()
			{
				TapResearchServices.onSurveyWallDismissed(mDelegatePointer);
			}
			
		    @Override
			public void onSurveyWallOpened()
			{
		    	TapResearchServices.onSurveyWallOpened(mDelegatePointer);
			}
		    
		});
		
		return true;
	}
	
	boolean updateRegisteredPlacement()
	{
		// Returns true on the first ready placement whose id matches the registered one.
		// onSurveyWallLoaded fires only when that placement differs from the current one, so
		// reselecting the same object does not notify again.
		for (TRPlacement placement : mPlacements) 
		{
			if (isPlacementRegistered(placement))
			{
				if (mPlacement != placement)
				{
					mPlacement = placement;
					
					TapResearchServices.onSurveyWallLoaded(mDelegatePointer);
				}
				
				return true;
			}
		}
		
		// With no match the current placement is cleared, so isSurveyWallAvailable and
		// showSurveyWall both report nothing.
		mPlacement = null;
		
		return false;
	}

	private Activity mActivity;
	private TRPlacement mPlacement;
	private String mPlacementId;
	/**
	 * Every placement reported ready and not yet shown.
	 */
	private HashSet<TRPlacement> mPlacements = new HashSet<TRPlacement>();
	private boolean mEnableCallbacks = false;
	
	private long mDelegatePointer = 0;
}
