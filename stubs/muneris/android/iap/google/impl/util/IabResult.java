/*
 * Stand-in for Muneris' Google in-app billing helper (muneris.android.iap.google.impl.util.IabResult):
 * the outcome of one billing call, a response code and a message. Response 0 is success.
 */
package muneris.android.iap.google.impl.util;

public class IabResult {
	private final int response;
	private final String message;

	public IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public int getResponse() {
		return response;
	}

	public boolean isSuccess() {
		return response == IabHelper.RESPONSE_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + message + " (response: " + response + ")";
	}
}
