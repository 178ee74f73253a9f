/*
 * Stand-in for Amazon Mobile Ads' targeting options (com.amazon.device.ads.AdTargetingOptions); the
 * game sets none, and the placeholder ad needs none.
 */
package com.amazon.device.ads;

public class AdTargetingOptions {
}
