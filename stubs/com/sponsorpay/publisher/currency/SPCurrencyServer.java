/*
 * Stand-in for SponsorPay's virtual currency server (the vendor's back end, not its SDK). It holds the
 * coins the user earned in the offer wall since the last request: whoever plays the user there (a
 * test) credits them, and each request is answered with that delta, which then starts again from 0.
 * A request without a security token can't be answered and gets an error.
 */
package com.sponsorpay.publisher.currency;

public final class SPCurrencyServer {
	private static double unrequestedCoins;

	private SPCurrencyServer() {
	}

	/** Coins the user earned (or, when negative, lost) in the offer wall. */
	public static void credit(double coins) {
		unrequestedCoins += coins;
	}

	public static void requestDelta(String securityToken, SPCurrencyServerListener listener) {
		if (securityToken == null || securityToken.length() == 0) {
			listener.onSPCurrencyServerError(new SPCurrencyServerErrorResponse("No security token to sign the request"));
			return;
		}
		double delta = unrequestedCoins;
		unrequestedCoins = 0;
		listener.onSPCurrencyDeltaReceived(new SPCurrencyServerSuccesfulResponse(delta));
	}
}
