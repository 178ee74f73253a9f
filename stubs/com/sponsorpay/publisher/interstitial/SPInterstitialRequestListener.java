/*
 * Stand-in for SponsorPay's interstitial request listener (com.sponsorpay.publisher.interstitial.SPInterstitialRequestListener).
 */
package com.sponsorpay.publisher.interstitial;

import android.content.Intent;

public interface SPInterstitialRequestListener {
	void onSPInterstitialAdAvailable(Intent spLaunchActivityIntent);

	void onSPInterstitialAdNotAvailable();

	void onSPInterstitialAdError(String message);
}
