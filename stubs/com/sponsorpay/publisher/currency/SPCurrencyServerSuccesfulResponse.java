/*
 * Stand-in for SponsorPay's currency answer (com.sponsorpay.publisher.currency.SPCurrencyServerSuccesfulResponse):
 * the coins earned since the last request.
 */
package com.sponsorpay.publisher.currency;

public class SPCurrencyServerSuccesfulResponse {
	private final double deltaOfCoins;

	public SPCurrencyServerSuccesfulResponse(double deltaOfCoins) {
		this.deltaOfCoins = deltaOfCoins;
	}

	public double getDeltaOfCoins() {
		return deltaOfCoins;
	}
}
