/*
 * Stand-in for the Muneris SDK's FacebookApiCallback (muneris.android.facebook): the answer to a
 * Graph API request, its data, or the exception that stopped it.
 */
package muneris.android.facebook;

import java.util.Map;

import muneris.android.facebook.exception.FacebookApiException;

import org.json.JSONObject;

public interface FacebookApiCallback {
	void onFacebookApiRespond(Map<String, Object> data, JSONObject response, FacebookApiException exception);
}
