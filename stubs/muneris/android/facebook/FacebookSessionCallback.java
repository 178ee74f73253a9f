/*
 * Stand-in for the Muneris SDK's FacebookSessionCallback (muneris.android.facebook): the end of a
 * login or a logout, with the exception when it failed.
 */
package muneris.android.facebook;

import muneris.android.facebook.exception.FacebookSessionException;

public interface FacebookSessionCallback {
	void onFacebookLogout(FacebookSessionException exception);

	void onFacebookLogin(FacebookSessionException exception);
}
