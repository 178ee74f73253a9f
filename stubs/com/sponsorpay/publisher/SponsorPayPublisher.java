/*
 * Stand-in for SponsorPay's publisher calls (com.sponsorpay.publisher.SponsorPayPublisher): intents
 * for the offer wall and interstitial activities, the rewarded video (mBE) request, and the coins the
 * currency server holds for the user. Each call needs SponsorPay.start first and throws otherwise.
 * No ad is fetched: the interstitial request always has a placeholder to show.
 */
package com.sponsorpay.publisher;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.sponsorpay.SponsorPay;
import com.sponsorpay.publisher.currency.SPCurrencyServer;
import com.sponsorpay.publisher.currency.SPCurrencyServerErrorResponse;
import com.sponsorpay.publisher.currency.SPCurrencyServerListener;
import com.sponsorpay.publisher.currency.SPCurrencyServerSuccesfulResponse;
import com.sponsorpay.publisher.interstitial.SPInterstitialRequestListener;
import com.sponsorpay.publisher.mbe.SPBrandEngageClient;
import com.sponsorpay.publisher.mbe.SPBrandEngageRequestListener;

public final class SponsorPayPublisher {
	public static final String ACTION_OFFER_WALL = "com.sponsorpay.publisher.OFFER_WALL";
	public static final String ACTION_INTERSTITIAL = "com.sponsorpay.publisher.INTERSTITIAL";
	private static boolean showCoinNotification = true;

	private SponsorPayPublisher() {
	}

	public static Intent getIntentForOfferWallActivity(Activity activity, boolean shouldStayOpen) {
		checkStarted();
		return new Intent(ACTION_OFFER_WALL).putExtra("EXTRA_SHOULD_STAY_OPEN", shouldStayOpen);
	}

	public static void getIntentForMBEActivity(Activity activity, SPBrandEngageRequestListener listener,
			SPCurrencyServerListener currencyListener) {
		checkStarted();
		SPBrandEngageClient.INSTANCE.requestOffers(listener);
	}

	public static void getIntentForInterstitialActivity(Activity activity, SPInterstitialRequestListener listener) {
		checkStarted();
		listener.onSPInterstitialAdAvailable(new Intent(ACTION_INTERSTITIAL));
	}

	/** Answers the coins earned since the last request; a toast tells them, unless turned off. */
	public static void requestNewCoins(final Activity activity, final SPCurrencyServerListener listener) {
		checkStarted();
		SPCurrencyServer.requestDelta(SponsorPay.getSecurityToken(), new SPCurrencyServerListener() {
			@Override
			public void onSPCurrencyDeltaReceived(SPCurrencyServerSuccesfulResponse response) {
				if (showCoinNotification && response.getDeltaOfCoins() > 0) {
					Toast.makeText(activity, "You received " + response.getDeltaOfCoins() + " coins",
							Toast.LENGTH_SHORT).show();
				}
				listener.onSPCurrencyDeltaReceived(response);
			}

			@Override
			public void onSPCurrencyServerError(SPCurrencyServerErrorResponse response) {
				listener.onSPCurrencyServerError(response);
			}
		});
	}

	public static void displayNotificationForSuccessfullCoinRequest(boolean show) {
		showCoinNotification = show;
	}

	private static void checkStarted() {
		if (!SponsorPay.isStarted()) {
			throw new IllegalStateException("SponsorPay.start must be called first");
		}
	}
}
