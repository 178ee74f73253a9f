/*
 * Stand-in for the Muneris SDK's TakeoverException (muneris.android.takeover.exception): why a
 * takeover could not be shown.
 */
package muneris.android.takeover.exception;

public class TakeoverException extends Exception {
	public TakeoverException(String message) {
		super(message);
	}
}
