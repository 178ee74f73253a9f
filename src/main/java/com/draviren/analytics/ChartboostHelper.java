package com.draviren.analytics;

import android.app.Activity;
import android.content.Context;

import com.chartboost.sdk.Chartboost;

/**
 * Hands the game's lifecycle on to Chartboost. Each start opens a session and asks for an
 * interstitial; a back press goes to Chartboost first, which takes it while it shows one.
 * The context given to init must be the game's Activity.
 */
public class ChartboostHelper {
	private static final String CHARTBOOST_APP_ID = "YOUR_CHARTBOOST_APP_ID";
	private static final String CHARTBOOST_APP_SIGNATURE = "YOUR_CHARTBOOST_APP_SIGNATURE";
	private static ChartboostHelper instance_;
	private static Activity activity_;
	private static Chartboost chartboost_;

	public static ChartboostHelper getInstance() {
		if (instance_ == null) {
			instance_ = new ChartboostHelper();
		}
		return instance_;
	}

	public void init(Context context) {
		activity_ = (Activity) context;
		chartboost_ = Chartboost.sharedChartboost();
	}

	public void onCreate() {
		chartboost_.onCreate(activity_, CHARTBOOST_APP_ID, CHARTBOOST_APP_SIGNATURE);
	}

	public void onStart() {
		chartboost_.onStart(activity_);
		chartboost_.startSession();
		chartboost_.showInterstitial();
	}

	public void onStop() {
		chartboost_.onStop(activity_);
	}

	public void onDestroy() {
		chartboost_.onDestroy(activity_);
	}

	/**
	 * Returns true when Chartboost took the back press, so the game must not handle it.
	 */
	public boolean onBackPressed() {
		return chartboost_.onBackPressed();
	}
}
