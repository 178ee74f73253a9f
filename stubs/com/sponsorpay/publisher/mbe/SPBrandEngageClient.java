/*
 * Stand-in for SponsorPay's rewarded video client (com.sponsorpay.publisher.mbe.SPBrandEngageClient).
 * No video is fetched: a request always has a placeholder engagement, whose intent carries whether the
 * video activity is to show its rewards notification.
 */
package com.sponsorpay.publisher.mbe;

import android.content.Intent;

public enum SPBrandEngageClient {
	INSTANCE;

	public static final String ACTION_ENGAGEMENT = "com.sponsorpay.publisher.mbe.ENGAGEMENT";
	private boolean showRewardsNotification = true;

	public void setShowRewardsNotification(boolean show) {
		showRewardsNotification = show;
	}

	public void requestOffers(SPBrandEngageRequestListener listener) {
		listener.onSPBrandEngageOffersAvailable(
				new Intent(ACTION_ENGAGEMENT).putExtra("EXTRA_SHOW_REWARDS_NOTIFICATION", showRewardsNotification));
	}
}
