/*
 * Stand-in for the Muneris SDK's TakeoverEvent (muneris.android.takeover): one takeover cycle of a
 * reported event, and the activity the callback gives it to show its view in.
 */
package muneris.android.takeover;

import android.app.Activity;

public class TakeoverEvent {
	private final String event;
	Activity activity;
	boolean last = false;

	TakeoverEvent(String event) {
		this.event = event;
	}

	public String getEvent() {
		return event;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/** Whether the cycle has delivered its last step (request end or fail). */
	public boolean isLast() {
		return last;
	}
}
