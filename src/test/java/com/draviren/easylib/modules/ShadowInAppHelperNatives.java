/*
 * Robolectric shadow that replaces InAppHelper's native callbacks, appending one prefixed line per
 * call to the static calls list that tests read and clear. Purchase and consume lines keep the
 * status string and drop the result code, while "result" and "failed" lines carry the code.
 */
package com.draviren.easylib.modules;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Records what InAppHelper's native methods hand to the game, one line per call.
 */
@Implements(InAppHelper.class)
public class ShadowInAppHelperNatives {
	/**
	 * Nothing in this class clears the list, so each test clears it before asserting.
	 */
	static final List<String> calls = new ArrayList<String>();

	@Implementation
	public static void inAppStarted() {
		calls.add("started");
	}

	@Implementation
	public static void onResult(int result) {
		calls.add("result " + result);
	}

	@Implementation
	public static void onPurchaseSuccessful(int result, String status) {
		calls.add("purchased " + status);
	}

	@Implementation
	public static void onConsumeSuccessful(int result, String status) {
		calls.add("consumed " + status);
	}

	@Implementation
	public static void onConsumeFailed(int result) {
		calls.add("failed " + result);
	}
}
