/*
 * Stand-in for Amazon Mobile Ads' loaded-ad properties (com.amazon.device.ads.AdProperties); the
 * placeholder ad has none.
 */
package com.amazon.device.ads;

public class AdProperties {
}
