/*
 * Stand-in for AdFalcon's banner view (com.noqoush.adfalcon.android.sdk.ADFView). No ad is fetched:
 * initialize keeps the site id, size and listener, and each load puts a placeholder (a plain coloured
 * view of the ad size) in the banner on the main thread, then tells the listener.
 */
package com.noqoush.adfalcon.android.sdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

public class ADFView extends FrameLayout implements ADFAd {
	private String siteId;
	private ADFAdSize adSize;
	private ADFListener listener;

	public ADFView(Context context) {
		super(context);
	}

	public void initialize(String siteId, ADFAdSize adSize, ADFListener listener) {
		this.siteId = siteId;
		this.adSize = adSize;
		this.listener = listener;
		refreshAd();
	}

	/** Loads another ad into the banner. */
	public void refreshAd() {
		new Handler(Looper.getMainLooper()).post(() -> {
			removeAllViews();
			View ad = new View(getContext());
			ad.setBackgroundColor(Color.DKGRAY);
			float density = getResources().getDisplayMetrics().density;
			addView(ad, new LayoutParams((int) (adSize.width * density), (int) (adSize.height * density)));
			if (listener != null) {
				listener.onLoadAd(this);
			}
		});
	}
}
