/*
 * Callbacks for FacebookHelper results. API calls and dialogs each get a response method and a
 * fail method, and all four take a JSONObject, with the fail methods also carrying the Muneris
 * exception. Session changes arrive as login, logout and session-fail calls.
 */
package com.rennovex;

import android.os.Bundle;

import java.util.Map;

import muneris.android.facebook.exception.FacebookApiException;
import muneris.android.facebook.exception.FacebookDialogException;
import muneris.android.facebook.exception.FacebookSessionException;

import org.json.JSONObject;

/**
 * Hears the outcome of each FacebookHelper operation.
 */
public interface FacebookDelegate {
	void onFacebookApiResponse(Map<String, Object> data, JSONObject response);

	void onFacebookApiFail(FacebookApiException exception, JSONObject response);

	void onFacebookDialogResponse(Bundle bundle, JSONObject response);

	void onFacebookDialogFail(FacebookDialogException exception, JSONObject response);

	void onFacebookLogout();

	void onFacebookLogin();

	void onFacebookSessionFail(FacebookSessionException exception);
}
