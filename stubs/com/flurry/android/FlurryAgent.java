/*
 * Stand-in for the Flurry analytics SDK (com.flurry.android.FlurryAgent). Nothing is reported: it
 * keeps the API key it was started with and the sessions its callers open and close, one per context.
 */
package com.flurry.android;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public final class FlurryAgent {
	private static final Set<Context> openSessions = new HashSet<Context>();
	private static String apiKey;

	private FlurryAgent() {
	}

	public static void onStartSession(Context context, String apiKey) {
		FlurryAgent.apiKey = apiKey;
		openSessions.add(context);
	}

	public static void onEndSession(Context context) {
		openSessions.remove(context);
	}

	public static boolean isSessionActive(Context context) {
		return openSessions.contains(context);
	}
}
