/*
 * Stand-in for Google Mobile Ads' banner (com.google.android.gms.ads.AdView). No ad is fetched: it
 * keeps its size and ad unit (both needed before a load), a load puts a placeholder (a plain coloured
 * view of the ad size) in the banner, and it can be paused, resumed and destroyed; a destroyed banner
 * is empty and loads nothing more.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
	private AdSize adSize;
	private String adUnitId;
	private boolean paused;
	private boolean destroyed;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		if (adSize == null || adUnitId == null) {
			throw new IllegalStateException("The ad size and ad unit id must be set before loadAd");
		}
		if (destroyed) {
			return;
		}
		removeAllViews();
		View ad = new View(getContext());
		ad.setBackgroundColor(Color.DKGRAY);
		float density = getResources().getDisplayMetrics().density;
		addView(ad, new LayoutParams((int) (adSize.width * density), (int) (adSize.height * density)));
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}

	public void destroy() {
		destroyed = true;
		removeAllViews();
	}
}
