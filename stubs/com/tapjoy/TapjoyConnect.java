/*
 * Stand-in for the Tapjoy SDK's connect call (com.tapjoy.TapjoyConnect). Nothing is sent: each
 * connect makes the app's connection with the app id and secret key it is given (the last one wins).
 */
package com.tapjoy;

import android.content.Context;

public class TapjoyConnect {
	private static TapjoyConnect instance;
	private final Context context;
	private final String appId;
	private final String secretKey;

	private TapjoyConnect(Context context, String appId, String secretKey) {
		this.context = context;
		this.appId = appId;
		this.secretKey = secretKey;
	}

	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
		instance = new TapjoyConnect(context.getApplicationContext(), appId, secretKey);
	}

	/** The app's connection, or null before the first connect. */
	public static TapjoyConnect getTapjoyConnectInstance() {
		return instance;
	}

	public String getAppID() {
		return appId;
	}
}
