/*
 * Stand-in for AdFalcon's ad sizes (com.noqoush.adfalcon.android.sdk.ADFAdSize), in dp.
 */
package com.noqoush.adfalcon.android.sdk;

public enum ADFAdSize {
	AD_UNIT_320x50(320, 50);

	final int width;
	final int height;

	ADFAdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
