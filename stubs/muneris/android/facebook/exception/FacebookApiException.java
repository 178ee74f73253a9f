/*
 * Stand-in for the Muneris SDK's FacebookApiException (muneris.android.facebook.exception).
 */
package muneris.android.facebook.exception;

public class FacebookApiException extends Exception {
	public FacebookApiException(String message) {
		super(message);
	}

	/** The error the request was refused with. */
	public String getErrorMessage() {
		return getMessage();
	}
}
