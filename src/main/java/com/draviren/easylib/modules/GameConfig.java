/*
 * Serves fixed build settings. The string getters return compile-time keys and ids, and the flag
 * getters return one of three constants, so every integration flag changes together with SDKS_ON.
 * Nothing is read at run time, and no getter changes state.
 */
package com.draviren.easylib.modules;

/**
 * The game's settings. They live in the class itself, like BuildConfig, because GCMIntentService
 * reads them in its constructor, before any Activity exists.
 */
public class GameConfig {
	/**
	 * Made lazily by getInstance. The class has no instance fields, so any two instances give the
	 * same answers.
	 */
	private static GameConfig instance_;

	private static final String GAME_NAME = "ScareCrow";
	private static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
	private static final String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";
	private static final String TAPJOY_APP_ID = "YOUR_TAPJOY_APP_ID";
	private static final String TAPJOY_APP_SECRET = "YOUR_TAPJOY_APP_SECRET";
	private static final String ADS_KEY = "YOUR_AMAZON_ADS_APP_KEY";
	private static final String SPONSORPAY_APP_ID = "YOUR_SPONSORPAY_APP_ID";
	private static final String SPONSORPAY_SECURITY_TOKEN = "YOUR_SPONSORPAY_SECURITY_TOKEN";

	// Google build with every SDK that this code wires turned on.
	private static final boolean AMAZON_BUILD = false;
	private static final boolean LIVE_BUILD = false;
	/**
	 * Read by shouldShowAds, getIsNotificationSupported and every getIs...Integrated getter, so
	 * this one switch turns all of them on or off at once.
	 */
	private static final boolean SDKS_ON = true;

	public static GameConfig getInstance() {
		if (instance_ == null) {
			instance_ = new GameConfig();
		}
		return instance_;
	}

	public String getGameName() { return GAME_NAME; }
	public String getGCMKey() { return GCM_SENDER_ID; }
	public String getFacebookAppId() { return FACEBOOK_APP_ID; }
	public String getTapJoyAppId() { return TAPJOY_APP_ID; }
	public String getTapJoyAppSecret() { return TAPJOY_APP_SECRET; }
	public String getAdsKey() { return ADS_KEY; }
	public String getSponsorPayAppID() { return SPONSORPAY_APP_ID; }
	public String getSponsorPaySecurityToken() { return SPONSORPAY_SECURITY_TOKEN; }

	/**
	 * These getters autobox the boolean constants into Boolean, so the results are never null and
	 * unbox directly in a condition.
	 */
	public Boolean getIsAmazonBuild() { return AMAZON_BUILD; }
	public Boolean getIsLiveBuild() { return LIVE_BUILD; }
	public boolean shouldShowAds() { return SDKS_ON; }
	public Boolean getIsNotificationSupported() { return SDKS_ON; }
	public Boolean getIsTapJoyIntegrated() { return SDKS_ON; }
	public Boolean getIsSponsorpayIntegrated() { return SDKS_ON; }
	public Boolean getIsNGageIntegrated() { return SDKS_ON; }
	public Boolean getIsGrowMobileIntegrated() { return SDKS_ON; }
	public Boolean getIsFlurryIntegrated() { return SDKS_ON; }
	public Boolean getIsApsalarIntegrated() { return SDKS_ON; }
	public Boolean getIsMatIntegrated() { return SDKS_ON; }
	public Boolean getIsChartBoostIntegrated() { return SDKS_ON; }
	public Boolean getIsAdFalconIntegrated() { return SDKS_ON; }
}
