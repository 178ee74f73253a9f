/*
 * Stand-in for the Muneris SDK's entry point (muneris.android.Muneris). It keeps one registered
 * callback per kind (app events, takeovers, Facebook API, dialog and session), through which the
 * other Muneris stand-ins answer, posting each answer to the main looper. It follows the host
 * activity's life: the activity between onStart and onStop is the one takeovers can show in, and
 * the Facebook session is carried in the saved instance state.
 */
package muneris.android;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import muneris.android.appevent.AppEventCallback;
import muneris.android.facebook.Facebook;
import muneris.android.facebook.FacebookApiCallback;
import muneris.android.facebook.FacebookDialogCallback;
import muneris.android.facebook.FacebookSessionCallback;
import muneris.android.takeover.TakeoverCallback;

public class Muneris {
	private static final Class<?>[] CALLBACK_KINDS = { AppEventCallback.class, TakeoverCallback.class,
			FacebookApiCallback.class, FacebookDialogCallback.class, FacebookSessionCallback.class };
	private static final Map<Class<?>, Object> callbacks = new HashMap<Class<?>, Object>();
	private static Activity startedActivity;

	/** Registers the callback for each kind it implements, in place of the one registered before. */
	public static synchronized void setCallback(Object callback) {
		for (Class<?> kind : CALLBACK_KINDS) {
			if (kind.isInstance(callback)) {
				callbacks.put(kind, callback);
			}
		}
	}

	/** The callback registered for that kind, or null. */
	public static synchronized <T> T getCallback(Class<T> kind) {
		return kind.cast(callbacks.get(kind));
	}

	/** Delivers an answer on the main thread, after the call that asked for it has returned. */
	public static void post(Runnable answer) {
		new Handler(Looper.getMainLooper()).post(answer);
	}

	public static void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			Facebook.restoreSession(savedInstanceState);
		}
	}

	public static synchronized void onStart(Activity activity) {
		startedActivity = activity;
	}

	public static synchronized void onStop(Activity activity) {
		if (startedActivity == activity) {
			startedActivity = null;
		}
	}

	public static void onSaveInstanceState(Bundle outState) {
		Facebook.saveSession(outState);
	}

	/** Whether the activity is started (between onStart and onStop), so views can show in it. */
	public static synchronized boolean isStarted(Activity activity) {
		return activity != null && activity == startedActivity;
	}
}
