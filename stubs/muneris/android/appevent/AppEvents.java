/*
 * Stand-in for the Muneris SDK's AppEvents (muneris.android.appevent). A report is taken on the main
 * looper: the registered AppEventCallback hears the event, and an event that has a takeover starts
 * its takeover cycle (see Takeovers).
 */
package muneris.android.appevent;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import muneris.android.Muneris;
import muneris.android.takeover.Takeovers;

public class AppEvents {

	public static void report(String event, Activity activity) {
		report(event, new HashMap<String, String>(), activity);
	}

	public static void report(final String event, final Map<String, String> params, final Activity activity) {
		Muneris.post(new Runnable() {
			public void run() {
				AppEventCallback callback = Muneris.getCallback(AppEventCallback.class);
				if (callback != null) {
					callback.onEvent(event, params, activity);
				}
				Takeovers.request(event);
			}
		});
	}
}
