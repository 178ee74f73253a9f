/*
 * Stand-in for Amazon Mobile Ads' banner (com.amazon.device.ads.AdLayout), inflated from layouts. No
 * ad is fetched: a load puts a placeholder (a plain coloured view, banner high) in the banner on the
 * main thread and tells the listener set by then; without a registered app key the load fails. A
 * destroyed banner loads nothing more.
 */
package com.amazon.device.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

public class AdLayout extends FrameLayout {
	private static final int BANNER_HEIGHT_DP = 50;
	private AdListener listener;
	private boolean destroyed;

	public AdLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListener(AdListener listener) {
		this.listener = listener;
	}

	public boolean loadAd(AdTargetingOptions options) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (destroyed) {
				return;
			}
			if (AdRegistration.getAppKey() == null) {
				if (listener != null) {
					listener.onAdFailedToLoad(this, new AdError("No app key registered"));
				}
				return;
			}
			removeAllViews();
			View ad = new View(getContext());
			ad.setBackgroundColor(Color.DKGRAY);
			addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT,
					(int) (BANNER_HEIGHT_DP * getResources().getDisplayMetrics().density)));
			if (AdRegistration.isLogging()) {
				Log.d("AdLayout", "placeholder ad loaded");
			}
			if (listener != null) {
				listener.onAdLoaded(this, new AdProperties());
			}
		});
		return true;
	}

	public void destroy() {
		destroyed = true;
		listener = null;
		removeAllViews();
	}
}
