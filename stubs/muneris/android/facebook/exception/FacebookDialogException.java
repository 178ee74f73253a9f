/*
 * Stand-in for the Muneris SDK's FacebookDialogException (muneris.android.facebook.exception).
 */
package muneris.android.facebook.exception;

public class FacebookDialogException extends Exception {
	public FacebookDialogException(String message) {
		super(message);
	}
}
