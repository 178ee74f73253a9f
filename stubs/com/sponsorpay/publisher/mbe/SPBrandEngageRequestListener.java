/*
 * Stand-in for SponsorPay's rewarded video request listener (com.sponsorpay.publisher.mbe.SPBrandEngageRequestListener).
 */
package com.sponsorpay.publisher.mbe;

import android.content.Intent;

public interface SPBrandEngageRequestListener {
	void onSPBrandEngageOffersAvailable(Intent spLaunchActivityIntent);

	void onSPBrandEngageOffersNotAvailable();

	void onSPBrandEngageError(String message);
}
