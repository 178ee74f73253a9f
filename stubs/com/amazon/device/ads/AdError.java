/*
 * Stand-in for Amazon Mobile Ads' load error (com.amazon.device.ads.AdError): why a load failed.
 */
package com.amazon.device.ads;

public class AdError {
	private final String message;

	public AdError(String message) {
		this.message = message;
	}
}
