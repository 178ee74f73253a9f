package com.draviren.easylib.modules;

import android.app.Activity;

/**
 * Outcome of one billing flow of InAppCommunicator. The value is set as the activity's result code
 * and handed to the game by InAppHelper.onResult, so every value is distinct and at least
 * Activity.RESULT_FIRST_USER, away from RESULT_OK and RESULT_CANCELED.
 */
public enum ResultCodes {
	PURCHASE_SUCCESSFUL(Activity.RESULT_FIRST_USER),
	PURCHASE_FAILED(Activity.RESULT_FIRST_USER + 1),
	PURCHASE_CANCELLED(Activity.RESULT_FIRST_USER + 2),
	CONSUMPTION_SUCCESSFUL(Activity.RESULT_FIRST_USER + 3),
	CONSUMPTION_FAILED(Activity.RESULT_FIRST_USER + 4),
	SETUP_FAILED(Activity.RESULT_FIRST_USER + 5),
	QUERY_INVENTORY_FAILED(Activity.RESULT_FIRST_USER + 6),
	INVALID_PARAMS(Activity.RESULT_FIRST_USER + 7),
	UNEXPECTED_ERROR(Activity.RESULT_FIRST_USER + 8);

	private final int value;

	ResultCodes(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
