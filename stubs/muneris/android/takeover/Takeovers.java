/*
 * Stand-in for the Muneris SDK's Takeovers (muneris.android.takeover). The real SDK gets the events
 * that have a takeover from the Muneris server; here there is no server, so an event has a takeover
 * only once add was called for it (a test's own call), and none otherwise.
 */
package muneris.android.takeover;

import java.util.HashSet;
import java.util.Set;

import muneris.android.Muneris;
import muneris.android.takeover.exception.TakeoverException;

public class Takeovers {
	private static final Set<String> events = new HashSet<String>();

	/** Gives the event a takeover, as the Muneris server's configuration would. */
	public static synchronized void add(String event) {
		events.add(event);
	}

	public static synchronized boolean hasTakeover(String event) {
		return events.contains(event);
	}

	/**
	 * The takeover cycle of a reported event, run on the main thread: request start, then, if the
	 * callback gave it a started activity, load and request end; otherwise fail.
	 */
	public static void request(String event) {
		TakeoverCallback callback = Muneris.getCallback(TakeoverCallback.class);
		if (callback == null || !hasTakeover(event)) {
			return;
		}
		TakeoverEvent evt = new TakeoverEvent(event);
		callback.onTakeoverRequestStart(evt);
		if (Muneris.isStarted(evt.activity)) {
			callback.onTakeoverLoad(evt, new TakeoverResponse(evt, callback));
			evt.last = true;
			callback.onTakeoverRequestEnd(evt);
		} else {
			evt.last = true;
			callback.onTakeoverFail(evt, new TakeoverException("No started activity to show the " + event + " takeover in"));
		}
	}
}
