/*
 * Stand-in for the Muneris SDK's FacebookSessionException (muneris.android.facebook.exception).
 */
package muneris.android.facebook.exception;

public class FacebookSessionException extends Exception {
	public FacebookSessionException(String message) {
		super(message);
	}
}
