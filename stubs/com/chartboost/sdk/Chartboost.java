/*
 * Stand-in for the Chartboost SDK (com.chartboost.sdk.Chartboost). No ad is fetched: it keeps the app
 * id, signature and activity it is handed, starts a session, and its interstitial is a plain
 * placeholder laid over the activity in front. A back press is taken only while that interstitial
 * shows, and closes it; it also closes when the activity stops.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class Chartboost {
	private static Chartboost shared;
	private String appId;
	private String appSignature;
	private Activity activity;
	private boolean sessionStarted;
	private View interstitial;

	public static Chartboost sharedChartboost() {
		if (shared == null) {
			shared = new Chartboost();
		}
		return shared;
	}

	public void onCreate(Activity activity, String appId, String appSignature) {
		this.appId = appId;
		this.appSignature = appSignature;
	}

	/** The activity is in front: interstitials are shown over it. */
	public void onStart(Activity activity) {
		this.activity = activity;
	}

	/** Needs onCreate's app id. */
	public void startSession() {
		sessionStarted = appId != null;
	}

	/** Shows one interstitial at a time, in a started session, over the activity in front. */
	public void showInterstitial() {
		if (!sessionStarted || activity == null || interstitial != null) {
			return;
		}
		interstitial = new View(activity);
		interstitial.setBackgroundColor(Color.DKGRAY);
		activity.addContentView(interstitial, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Returns whether the press was taken, that is whether an interstitial was showing (it closes). */
	public boolean onBackPressed() {
		if (interstitial == null) {
			return false;
		}
		closeInterstitial();
		return true;
	}

	public void onStop(Activity activity) {
		if (activity == this.activity) {
			closeInterstitial();
			this.activity = null;
		}
	}

	public void onDestroy(Activity activity) {
		onStop(activity);
		sessionStarted = false;
	}

	private void closeInterstitial() {
		if (interstitial != null) {
			((ViewGroup) interstitial.getParent()).removeView(interstitial);
			interstitial = null;
		}
	}
}
