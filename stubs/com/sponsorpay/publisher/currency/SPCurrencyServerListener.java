/*
 * Stand-in for SponsorPay's currency answer listener (com.sponsorpay.publisher.currency.SPCurrencyServerListener).
 */
package com.sponsorpay.publisher.currency;

public interface SPCurrencyServerListener {
	void onSPCurrencyDeltaReceived(SPCurrencyServerSuccesfulResponse response);

	void onSPCurrencyServerError(SPCurrencyServerErrorResponse response);
}
