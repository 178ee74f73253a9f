/*
 * Stand-in for the Muneris SDK's TakeoverCallback (muneris.android.takeover): the steps of a
 * takeover cycle, request start, then load and request end, or fail; dismiss when its view closes.
 */
package muneris.android.takeover;

import muneris.android.takeover.exception.TakeoverException;

public interface TakeoverCallback {
	void onTakeoverRequestStart(TakeoverEvent evt);

	void onTakeoverLoad(TakeoverEvent evt, TakeoverResponse response);

	void onTakeoverDismiss(TakeoverEvent evt);

	void onTakeoverRequestEnd(TakeoverEvent evt);

	void onTakeoverFail(TakeoverEvent evt, TakeoverException ex);
}
