/*
 * Stand-in for the Muneris SDK's AppEventCallback (muneris.android.appevent): hears each app event
 * Muneris takes, with its parameters and the activity it was reported from.
 */
package muneris.android.appevent;

import android.app.Activity;

import java.util.Map;

public interface AppEventCallback {
	void onEvent(String event, Map<String, String> params, Activity activity);
}
