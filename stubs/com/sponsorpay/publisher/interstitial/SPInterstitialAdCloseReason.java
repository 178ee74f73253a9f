/*
 * Stand-in for SponsorPay's interstitial close reasons (com.sponsorpay.publisher.interstitial.SPInterstitialAdCloseReason),
 * which the interstitial activity hands back as its result.
 */
package com.sponsorpay.publisher.interstitial;

public enum SPInterstitialAdCloseReason {
	ReasonUserClickedOnAd,
	ReasonUserClosedAd,
	ReasonError,
	ReasonUnknown
}
