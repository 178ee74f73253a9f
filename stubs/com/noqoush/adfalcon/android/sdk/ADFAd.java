/*
 * Stand-in for AdFalcon's ad handle (com.noqoush.adfalcon.android.sdk.ADFAd), the ad that listener
 * calls are about; the stand-in banner ADFView is its own ad.
 */
package com.noqoush.adfalcon.android.sdk;

public interface ADFAd {
}
