/*
 * Stand-in for the Muneris SDK's FacebookDialogCallback (muneris.android.facebook): the answer to a
 * Facebook dialog, what it sent, or the exception when it was not sent.
 */
package muneris.android.facebook;

import android.os.Bundle;

import muneris.android.facebook.exception.FacebookDialogException;

import org.json.JSONObject;

public interface FacebookDialogCallback {
	void onFacebookDialogRespond(Bundle bundle, JSONObject response, FacebookDialogException exception);
}
