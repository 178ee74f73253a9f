/*
 * Main game activity built on Cocos2dxActivity. On creation it initializes the easylib, social and
 * analytics helpers with one preferences name. When GameConfig enables them, it also registers
 * with GCM and connects Tapjoy, then hands itself to the ads helper. Lifecycle callbacks are
 * forwarded to those helpers, and the config and email delegate calls are answered with fixed
 * values or GameConfig values. On destroy it starts GamePostService to save the game state, then
 * kills its own process.
 */
package com.norvario.hayridearabic;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.draviren.analytics.AnalyticsHelper;
import com.draviren.analytics.FalconAdsHelper;
import com.draviren.centralizedsocial.CentralizedSocialHelper;
import com.draviren.centralizedsocial.utils.ConfigInterface;
import com.draviren.easylib.ELHelper;
import com.draviren.easylib.modules.ELEmailDelegate;
import com.draviren.easylib.modules.GameConfig;
import com.draviren.easylib.modules.LocaleManager;
import com.google.android.gcm.GCMRegistrar;
import com.tapjoy.TapjoyConnect;

import org.cocos2dx.lib.Cocos2dxActivity;

public class ScareCrow extends Cocos2dxActivity implements ConfigInterface, ELEmailDelegate {
	private static final String TAG = "JAVA " + ScareCrow.class.getSimpleName();
	static ProgressDialog progressDialog= null;
	
	static {
		// Unlike in GamePostService, a load failure here is not caught, so this class fails to
		// initialize.
		System.loadLibrary("game");
	}
	
	public static native void persistGameState();

	/**
	 * Preferences file shared with GCMIntentService, which stores gcm_registration_id in it.
	 */
	public static String SHARED_PREFS_NAME = "scarecrow_prefs";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("TESTER IS TESTING...");
		ELHelper.init(this, this, SHARED_PREFS_NAME);
		CentralizedSocialHelper.init(this, this, SHARED_PREFS_NAME);
		CentralizedSocialHelper.onCreate(savedInstanceState);
		AnalyticsHelper.init(this, SHARED_PREFS_NAME);
        AnalyticsHelper.onCreate();
		if(GameConfig.getInstance().getIsNotificationSupported()){
			instantiateGCMService();
		}

		if (GameConfig.getInstance().getIsTapJoyIntegrated()) {
			String mTapJoyAppId = GameConfig.getInstance().getTapJoyAppId();
			String mTapJoyAppSecret = GameConfig.getInstance().getTapJoyAppSecret();
			TapjoyConnect.requestTapjoyConnect(getApplicationContext(), mTapJoyAppId, mTapJoyAppSecret);
		}
		
		FalconAdsHelper.getInstance().setActivity(this);
	}


	@Override
	public void onBackPressed() {
		// The activity's own back handling runs only when AnalyticsHelper returns false.
		if (!AnalyticsHelper.onBackPressed()) {
			super.onBackPressed();
		}
	}

	/**
	 * Adds the view on top of the existing content instead of replacing it.
	 */
	public void ShowAd(View view, ViewGroup.LayoutParams params) {
		this.addContentView(view, params);
	}

	private void instantiateGCMService() {
		try{
			GCMRegistrar.checkDevice(this);
			GCMRegistrar.checkManifest(this);

			String regId = GCMRegistrar.getRegistrationId(this);
			Log.i(TAG, "Registration ID: " + regId);

			// With no stored id, registration runs asynchronously and
			// GCMIntentService.onRegistered stores the result; otherwise the known id is stored
			// here. Any exception, including one from the device and manifest checks, is printed
			// and leaves registration undone.
			if ("".equals(regId)) {
				// Registers the application with GCM.
				GCMRegistrar.register(this, GameConfig.getInstance().getGCMKey());
			} else {
				// Device is already registered on GCM.
				Log.d(TAG, "Already registered");

				SharedPreferences.Editor edit = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE).edit();
				edit.putString("gcm_registration_id", regId);
				edit.commit();
			}
		}catch(Exception exp){
			exp.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		AnalyticsHelper.onPause();
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
		AnalyticsHelper.onStart();

		CentralizedSocialHelper.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		AnalyticsHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsHelper.onResume();
		Log.v(TAG, " onResume called");
		ELHelper.onResume();
	}

	@Override
	protected void onStop() {
		Log.v(TAG, " onStop called");
		CentralizedSocialHelper.onStop();
		AnalyticsHelper.onStop();
		super.onStop();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
		CentralizedSocialHelper.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		Log.v(TAG, " onDestroy called");
		// The save is handed to GamePostService before the helpers shut down; killProcess then
		// ends this process and everything running in it.
		Intent intent = new Intent(ScareCrow.this, GamePostService.class);
		startService(intent);

		AnalyticsHelper.onDestroy();
		super.onDestroy();

		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public String getGameCode() {
		return "HRA";
	}

	@Override
	public float getAppVersion() {
		float appVersion = 1.0f;

		try {
			String packageVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			// versionName must parse as a float: "1.5" gives 1.5f, while "1.2.3" or a null name
			// throws, and the default 1.0f is returned.
			appVersion = Float.parseFloat(packageVersion);
		} catch (Exception e) {
		}
		return appVersion;
	}

	@Override
	public String getGameId() 
	{
		return "2";
	}

	@Override
	public void openEmailDialog(Intent intent) 
	{
		try{
			// The chooser is titled with getFBAppName; if no activity can handle the intent, a
			// localized toast is shown instead.
			startActivity(Intent.createChooser(intent, getFBAppName()));
		}catch(Exception exp){
			Toast.makeText(ScareCrow.this, LocaleManager.getInstance().getValueForKey("SIGNIN_TO_AN_EMAIL_MSG"), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public String getFacebookAppId() {
		return GameConfig.getInstance().getFacebookAppId();
	}
	
	@Override
	public String getFBAppName()
	{
		return "HAYRIDE";
	}
	
	@Override
	public String getFBAppTitle()
	{
		return "HAYRIDE";
	}
	
	@Override
	public String getFBAppUrl()
	{
		return "www.publisher.example";
	}
}
