/*
 * Stand-in for AdFalcon's listener (com.noqoush.adfalcon.android.sdk.ADFListener): an ad is in, and
 * the full ad screen was closed so the app is in front again.
 */
package com.noqoush.adfalcon.android.sdk;

public interface ADFListener {
	void onLoadAd(ADFAd ad);

	void onDismissAdScreen(ADFAd ad);
}
