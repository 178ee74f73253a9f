/*
 * Singleton that wraps the Amazon Games client for achievements and for a Whispersync string
 * stored under the key "cid". init must supply a Context and a SharedPreferences name before
 * incrementAchievement runs, because that method reads stored account ids from them. Each client
 * call first checks that the games client is initialized, and otherwise does nothing or returns
 * null.
 */
package com.draviren.easylib.modules;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.amazon.ags.api.AGResponseCallback;
import com.amazon.ags.api.AGResponseHandle;
import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.achievements.AchievementsClient;
import com.amazon.ags.api.achievements.GetAchievementResponse;
import com.amazon.ags.api.achievements.UpdateProgressResponse;
import com.amazon.ags.api.whispersync.GameDataMap;
import com.amazon.ags.api.whispersync.model.SyncableString;

public class AmazonManager
{

	private static AmazonManager instance_ = null;
	/**
	 * Both fields are set only through init.
	 */
	private Context 			 context				=null;
	private String 				 SHARED_PREFS_NAME      =null;
	
	
	private AmazonManager(){
		
	}
	
	
	/**
	 * Creates the instance on the first call; every later call returns the same object.
	 */
	public static AmazonManager getInstance(){
		
		if(instance_ == null) {
			instance_ = new AmazonManager();
		}	
		return instance_;
	}
	
	/**
	 * The overlay opens only when the games client is initialized.
	 */
	public void showAchivement(){	
		if (AmazonGamesClient.isInitialized() && AmazonGamesClient.getInstance()!=null)
		{
			AchievementsClient acClient = AmazonGamesClient.getInstance().getAchievementsClient();			
			acClient.showAchievementsOverlay();
		}
	}
	
	public void incrementAchievement(final String achievementId, final float progress )
	{
		Log.e("abcd", "---------> INSIDE incrementAchievement"+achievementId);	
		
		// Throws if init() was not called, because context is null until then.
		SharedPreferences pref =  context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		
    	// Both ids default to "" when absent. Example: gsAmazonId "" lets progress be reported for
    	// any user; gsAmazonId "X" reports only when userAmazonId is also "X"; an empty
    	// userAmazonId with a non-empty gsAmazonId skips the update.
    	final String userAmzId = pref.getString("userAmazonId", "");
    	final String gsAmazonId = pref.getString("gsAmazonId", ""); 
    	
    	// Only report progress when no game account is stored or it matches the signed-in Amazon user
    	if(gsAmazonId == null || gsAmazonId.compareTo("") == 0 || 
    			( userAmzId != null && userAmzId.compareTo("") != 0 && userAmzId.compareTo(gsAmazonId) == 0) ) {
    		
	    	if (AmazonGamesClient.isInitialized() && AmazonGamesClient.getInstance()!=null)
			{			
				final AchievementsClient acClient = AmazonGamesClient.getInstance().getAchievementsClient();
				// The achievement is fetched first and the progress update is sent from the
				// completion callback; the fetched result itself is not inspected.
				final AGResponseHandle<GetAchievementResponse> handle = acClient.getAchievement(achievementId);
				handle.setCallback(new AGResponseCallback<GetAchievementResponse>() {
					@Override
					 public void onComplete(final GetAchievementResponse result) {
						acClient.updateProgress(achievementId, progress);
					 }
				});    				
			}
    	}
	}
    
	public void unlockAchievement (final String achievementId){
		Log.e("TRACE", "INSIDE unlockAchievement "+achievementId);
		
		if (AmazonGamesClient.isInitialized() && AmazonGamesClient.getInstance()!=null)
		{ 
			Log.e("abcd", "INSIDE unlockAchievement :: 1 :: "+achievementId);
		    AmazonGamesClient agsClient = AmazonGamesClient.getInstance();	

			AchievementsClient acClient = agsClient.getAchievementsClient();
			// A progress of 100.0f reports the achievement as fully complete; the callback only
			// logs the outcome.
			final AGResponseHandle<UpdateProgressResponse> handle = acClient.updateProgress(achievementId, 100.0f); 										
								 
			handle.setCallback(new AGResponseCallback<UpdateProgressResponse>() {
				@Override
				public void onComplete(final UpdateProgressResponse result) {
						 if (result.isError()) {
							 Log.d("abcd", result.isError() + " RESULT :: " + result.toString());
				        } 
				        else {
				        	Log.d("abcd", "Result "+result.toString());
				        }
					}  
					}
				);

		}
	}
	
	/**
	 * Returns the toString of the latest synced string under "cid", or null when the client is not
	 * ready or no value exists.
	 */
	public String loadFromAmazon ()
	{
		final String key = "cid";
		Log.d("------------>abcd", "syncStr :: " + key);
		
		
		if (AmazonGamesClient.isInitialized() && AmazonGamesClient.getInstance()!=null)
		{
			GameDataMap map = AmazonGamesClient.getWhispersyncClient().getGameData();
			SyncableString syncStr = map.getLatestString(key);
			if (syncStr != null)
			{
				Log.d("------------>abcd", "syncStr :: " + syncStr);
				return syncStr.toString();
			}
		}
	return null;
	}

	public void postToAmazon ()
	{
		// The same key as loadFromAmazon, so the value written here is what that method reads
		// back.
		final String key = "cid";
		
		
		if (AmazonGamesClient.isInitialized() && AmazonGamesClient.getInstance()!=null)
		{
			Log.d("abcd", "saving data to cloud :: 1");
			
			String temp = "JsonString  "
					+ "{"
					+ "\"265\":{\"15\":{\"delete\":[],\"put\":[{\"achievedMetaCount\":250,\"achievementId\":6,\"lastCollectedRewardCount\":0,\"levelCount\":1,\"progress\":1,\"objectId\":0,\"storeId\":0,\"currentHP\":0,\"xPosition\":0,\"yPosition\":0},"
					+ "{\"achievedMetaCount\":1,\"achievementId\":11,\"lastCollectedRewardCount\":0,\"levelCount\":1,\"progress\":10,\"objectId\":0,\"storeId\":0,\"currentHP\":0,\"xPosition\":0,\"yPosition\":0},"
					+ "{\"achievedMetaCount\":1,\"achievementId\":12,\"lastCollectedRewardCount\":0,\"levelCount\":1,\"progress\":4,\"objectId\":0,\"storeId\":0,\"currentHP\":0,\"xPosition\":0,\"yPosition\":0},"
					+ "{\"achievedMetaCount\":1,\"achievementId\":13,\"lastCollectedRewardCount\":0,\"levelCount\":1,\"progress\":4,\"objectId\":0,\"storeId\":0,\"currentHP\":0,\"xPosition\":0,\"yPosition\":0}]},"
					+ "\"0\":{\"udId\":\"3ecd28bf-2d05-4d4d-84a1-3bc77cfb194a\",\"nickname\":\"player\",\"createdAt\":1378297983,\"currentNpcId\":0,\"gems\":99998,\"xp\":40,"
					+ "\"lastPostedAt\":1378298249,\"updatedAt\":1378297983,\"trophies\":71,\"spaceFullAt\":0,\"spaceEmptyAt\":1378298215,\"protectionEndedAt\":0,\"objectSeqId\":10,"
					+ "\"battleEndedAt\":0,\"townHallElixir\":3000,\"townHallGold\":3000,\"level\":2,\"type\":0,\"_dirty\":false,\"lastServedAt\":0,\"lastCompletedCheckpoint\":3}"
					+ "}}";
			
			Log.d("-------------------------->abcd", "data :: " + temp);
			
			GameDataMap map = AmazonGamesClient.getWhispersyncClient().getGameData();
			SyncableString syncStr = map.getLatestString(key);
			// Overwrites the local latest value, then synchronize asks Whispersync to sync the
			// local game data with the cloud.
			syncStr.set(temp);
			
			AmazonGamesClient.getWhispersyncClient().synchronize();
		}
	}

	/**
	 * Must run before incrementAchievement; a later call replaces the stored context and
	 * preferences name.
	 */
	public void init(Context contextSC, String sharedPrefsName) {
		setContext(contextSC);
		setSharedPrefsName(sharedPrefsName);   
	}
	
	private void setContext(Context contextSC) {
		
		this.context = contextSC;		
	}

	private void setSharedPrefsName(String prefsName) {
		this.SHARED_PREFS_NAME = prefsName;				
	}
}
