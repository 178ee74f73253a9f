package com.drarelin.ngage;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;
import android.widget.RelativeLayout;

import org.OpenUDID.OpenUDID_manager;

import org.json.JSONObject;

/** 
* Entry point of the SDK. Logs the user in, reports completed actions, fetches pending rewards
* and opens the achievements screen.
**/

public class nGage
{
	/************** global vars *****************/

	public static nGage getInstance()
	{
		if( instance == null )
		{
			instance = new nGage();
		}
		return instance;
	}

	static nGage instance;
	/** If true, debug logging is enabled. */
	static boolean debugEnabled = true;

	/** SDK version sent with each request. */
	String sdkVersion;
	
	/** API key sent with each request. */
	String apiKey;

	/** Preferences key that marks the user as created. */
	final String prefsKey = "DT_api_key";

	/** Log tag. */
	static String logTag = "nGage";

	/** Device identifier sent with each request. */
	String openUdid;

	/** Custom user identifier. */
	String customId;

	/** Time of the last pending-rewards request. */
	long lastRequestTime;
	
	String lastMessage;

	/** Set when the achievement data needs to be fetched again. */
	boolean refreshData;

	/** Talks to the backend and holds its data. */
	EngageApiClient apiClient;

	/** Told whether the dialog will show after login. */
	nGageDialogListener dialogListener;

	/** Receives pending rewards. */
	nGageListener rewardListener; 

	/** Set once the login thread has finished. */
	volatile boolean ready;
	
	/** Forces a fixed navigation bar color. */
	boolean useLegacyColor = false;
	
	/** Selects the test server. */
	boolean useTestServer = false;
	
	/** Root layout of the achievements activity. */
	RelativeLayout layout;

	/** Activity passed to onCreate. */
	Activity hostActivity;
	/** Activity used for opening links and reading device data. */
	Activity activity;
	AdState helper;

	/** The achievements view. */
	Engagement engagement;
	

	/************** CONSTRUCTION *****************/

	public nGage()
	{
		sdkVersion = "108";
		openUdid = null;
		customId = "";
		lastMessage = "";
		apiClient = new EngageApiClient(this);
	}

	/************** PUBLIC INTERFACE *****************/

	/**
	 * Debug logging hook; it writes nothing in this build.
	 */
	static void log(String data)
	{
	}

	/**
	 * Reports a completed action without a value.
	 */
	public void completeAction(String strName)
	{
		apiClient.completeActionAsync(strName, 0, false);
	}


	/** Reports a completed action together with a value.
	 *
	 * @param achievementName name of the action
	 * @param value value sent with the action
	 */
	public void completeAction(String achievementName, long value)
	{
		apiClient.completeActionAsync(achievementName, value, true);
	}
	
	/** Convenience method. Checks once for pending rewards and notifies the reward listener with (0, null) if no reward is found. */
	public void getPendingRewards()
	{	
		getPendingRewards(1, 0);
	}
	
	/** Checks for pending rewards on a background thread and passes the result to the reward listener.
	 * If no reward is found, the listener gets (0, null).
	 * @param attempts The total number of attempts to make
	 * @param timeoutSeconds Seconds between attempts */
	public void getPendingRewards(final int attempts, final int timeoutSeconds)
	 {
		if(rewardListener == null)
		{
			Log.e(logTag, "Callback is null. Call ngage.setRewardListener(callback class)");
		}
		else
		{
			Thread thread = new Thread(new Runnable()
			{
				@Override
		        public void run()
		        {
					int attemptsLeft = attempts - 1; 

					int currencyCount = 0;
					String currencyToken = null;
					JSONObject nResult = null;

					try
					{
						nResult = apiClient.fetchPendingRewards();
						currencyCount = nResult.getInt("currency_amount");
						currencyToken = nResult.getString("currency_claim_token");
					}
					catch (Exception  e)
					{
						e.printStackTrace();
					}	

					lastRequestTime = System.currentTimeMillis();

					while(true)
	 				{
						if(nResult != null || attemptsLeft <= 0)
						{
							break;
						}
						SystemClock.sleep(lastRequestTime + timeoutSeconds * 1000 - System.currentTimeMillis());

						try
						{
							nResult = apiClient.fetchPendingRewards();
							currencyCount = nResult.getInt("currency_amount");
							currencyToken = nResult.getString("currency_claim_token");
						}
						catch (Exception  e)
						{
							e.printStackTrace();
						}

						attemptsLeft--;
						lastRequestTime = System.currentTimeMillis();
						Thread.yield();
	 				}

					rewardListener.nGageReward( currencyCount, currencyToken );
		        }
	        });

			thread.start();
		}
	 }


	void logAdDataMissing()
	{
	}
	

	/**
	 * Logs the user in with the device identifiers and applies the response.
	 */
	void loginUserWithOpenUDID()
	{
		String idquery = apiClient.buildDeviceQuery();
		try
		{
			JSONObject nResult = new JSONObject(apiClient.sendRequest("login", idquery)).getJSONObject("result");
			apiClient.handleLoginResponse(nResult);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	

	/**
	 * Initializes the SDK for the given activity and API key and logs the user in on a background thread.
	 * Later calls are ignored, apart from notifying the dialog listener.
	 */
	public void onCreate(Activity _activity, String _apiKey)
	{
		if(hostActivity == null)
		{
			hostActivity = _activity;
			activity = hostActivity;
			apiKey = _apiKey;
			this.apiClient.bundleId = hostActivity.getPackageName();
			
			if(helper == null)
			{
				helper = new AdState(this);
			}

			try 
			{
				// Start OpenUDID; fall back to android_id if that fails.
				OpenUDID_manager.sync(hostActivity);
			}
			catch( Exception e )
			{
				openUdid = apiClient.getAndroidId();
			}

			Thread cl = new Thread(new Runnable() 
			{				
				@Override
				public void run() 
				{					
					try 
					{
					    if(openUdid == null)
					    {
					        // Wait until OpenUDID has been initialized.
					        while(!OpenUDID_manager.isInitialized())
					        {
					        }
					        openUdid = OpenUDID_manager.getOpenUDID();
					    }
					    
						if(!hostActivity.getPreferences(Activity.MODE_PRIVATE).getString(prefsKey, "").equals("usercreated"))
						{
							String idquery = apiClient.buildDeviceQuery();

							try
							{
						 		JSONObject nResult = new JSONObject(apiClient.sendRequest("create", idquery)).getJSONObject("result");

								if(nResult.getInt("success") == 1)
								{
									SharedPreferences.Editor editor = hostActivity.getPreferences(Activity.MODE_PRIVATE).edit();
									editor.putString(prefsKey, "usercreated");
									editor.commit();
								}

								apiClient.handleLoginResponse(nResult);
							}
							catch (Exception  e)
							{
								e.printStackTrace();
							}
						}
						else
						{
							loginUserWithOpenUDID();
						}
					} 
					catch (Exception e) 
					{							
						e.printStackTrace();
					}
					
					ready = true;
				}
			});

			cl.start();
		}
		else
		{
			log("Instance AlreadyCreated. Call ignored.");

			if(dialogListener != null)
			{
				dialogListener.willDialogShow(apiClient.statusMessage == null);
			}
		}
	}


	/**
	 * Terminates the process.
	 */
	public void onDestroy()
	{
		System.exit(0);
	}


	/**
	 * Opens a URL using ACTION_VIEW.
	 */
	void openLink(String url)
	{
		Intent openIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
		activity.startActivity(openIntent);
	}

	public void setCustomID(String customId)
	{
		this.customId = customId;
	}

	/** Sets the dialog listener. */
	public void setDialogListener(nGageDialogListener nGageListener)
	{
		this.dialogListener = nGageListener;
	}

	/**
	 * Sets the listener that receives pending rewards.
	 */
	public void setRewardListener(nGageListener _ngageListener)
	{
		rewardListener = _ngageListener;
	}

	/** Opens the full screen achievements activity once login has finished. If the login reported an error,
	 * the status message is logged instead. */
	public void showAchievements()
	{
		Thread thread = new Thread(new Runnable()
		{
			public void run()
			{
				if(!ready)
				{
					while(!ready)
					{
						Thread.yield();
					}
				}

				if(apiClient.statusMessage == null)
				{
					log("showAchievements ->refreshData="+refreshData);
					
					apiClient.fetchAchievements();
					
					Intent startIntent = new Intent(hostActivity, nGageActivity.class);
					hostActivity.startActivity(startIntent);
				}
				else
				{
					Log.e(logTag, apiClient.statusMessage );
				}
			}
		});

		thread.start();
	}

	/** Enables or disables debug logging. */
	public void showDebugLog(boolean enabled)
	{
		nGage.debugEnabled = enabled;
	}

	
	/**
	 * Starts the interstitial task on a background thread.
	 */
	public void showIntersticial()
	{
		Thread thread = new Thread(new InterstitialFetcher(apiClient));
        thread.start();
	}

}
