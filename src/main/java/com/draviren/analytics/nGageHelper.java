/*
 * Wraps the nGage SDK for native game code. init stores the context and preferences name, and
 * startSession creates the SDK with an app key, registers this object as the reward listener and
 * loads the stored pending reward. The static wrappers forward achievements, action completion and
 * pending-reward polling to the SDK only once it has been started. Rewards reaching the listener
 * are written to shared preferences and passed to native nGageRewardNative. removePendingReward
 * resets the stored amount to zero.
 */
package com.draviren.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.drarelin.ngage.nGage;
import com.drarelin.ngage.nGageListener;

import org.OpenUDID.OpenUDID_manager;

public class nGageHelper implements nGageListener
{

	private static String SHARED_PREFS_NAME ;
	private static nGage ngage = null;
	private static Context context = null;
	private static nGageHelper instance_;
	
	// nGage reward related
	private static int reward = 0;
	/**
	 * Preferences key for the stored pending reward, an int that defaults to 0.
	 */
	private static final String nGAGE_PENDING_REWARD = "ngage_pending_reward";

	public static nGageHelper getInstance() {
        if (instance_ == null) {
            instance_ = new nGageHelper();
        }
        return instance_;
    }
	
	public void init(Context context, String prefs_){
		nGageHelper.context = context;
		nGageHelper.SHARED_PREFS_NAME = prefs_;
	}
	
	/**
	 * Depends on getInstance and init having run, since it uses instance_ and the stored context.
	 */
	public static void startSession(String nGageAppKey) 
	{
		instance_.startnGage(nGageAppKey);	
	}

	/*
	 * Initial entry point for nGageManager to be initialized
	 */
	public void startnGage( String nGageAppKey)
	{
		ngage = nGage.getInstance();
		
		// The stored context must be an Activity for this cast.
		ngage.onCreate((Activity)context, nGageAppKey);
		ngage.setRewardListener(this);
		
		// Imp. Get the pending reward
		OpenUDID_manager.sync(context.getApplicationContext());
		// Loads the stored reward into memory. getnGageSavedReward returns it until the next
		// reward callback resets it to 0.
		reward = getSavedPendingReward();
	}

	/*
	 * Method to open nGage Acheivements Modal Popup
	 */
	public static void shownGageAnalyticsDialog()
	{
		if(ngage != null)
		{
			ngage.showAchievements();
		}
	}
	
	/*
	 * Method to Complete action by its id
	 */
	public static void completeAction(String actionID)
	{
		if(ngage != null)
		{		
			ngage.completeAction(actionID);		
		}
	}
	
	public static void completeActionValue(String actionID, String value)
	{
		if(ngage != null)
		{
	    	// value must be a decimal integer string: "12" gives 12, anything else makes parseInt
	    	// throw NumberFormatException.
	    	int numVal = Integer.parseInt(value);
	    	ngage.completeAction(actionID, numVal );		
		}
	}
	
	/* 
	 * public method to read the nGage reward held in memory
	 */
	public static int getnGageSavedReward()
	{
		return reward;
	}
	
	/*
	 * OnDestroy: destroy nGage if it was started
	 */
	public void onDestroy() 
	{	
		if(ngage != null)
		{
			ngage.onDestroy();
		}
	}
	
	public void onResume() 
	{
		getPendingRewards();
	}

	public static void getPendingRewards()
	{
		if(ngage != null)
		{
			ngage.getPendingRewards();
		}

	}
	
	private int getSavedPendingReward()
	{
		SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		return prefs.getInt(nGAGE_PENDING_REWARD, 0);
	}

	private void savePendingReward(int reward_)
	{
		SharedPreferences settings = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(nGAGE_PENDING_REWARD, reward_); // value to store
		editor.commit();
	}
	
	public static void removePendingReward()
	{
		Log.v("JAVA", "removePendingReward() called");
		
		SharedPreferences settings = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(nGAGE_PENDING_REWARD, 0); // value to store
		editor.commit();
	}

	@Override
	public void nGageReward(int amount, String message)
	{
		// Adds to the in-memory total. Example: 3 loaded at start plus an amount of 5 gives 8,
		// which is saved and sent to native before memory resets to 0. A total of 0 or below is
		// neither saved nor sent.
		reward += amount;
		if(reward>0)
		{
			savePendingReward(reward);
			nGageRewardNative(reward);
		}
		reward = 0;
	}
	
	public static native void nGageRewardNative(int amount);

}
