/*
 * init keeps the activity, and loadPlusOne and hideGPlusButton both work on its UI thread, sharing
 * the static button that one adds and the other removes.
 */
package com.rennovex;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.plus.PlusOneButton;

/**
 * Shows a Google +1 button for a URL over the game. context must be an Activity.
 */
public class GooglePlusHelper {

	private static Context context;
	private static PlusOneButton plusOneButton;

	public static void init(Context cont, String sharedPrefsName) {
		context = cont;
	}

	/**
	 * init must have run first, since the kept context is cast to Activity here.
	 */
	public static void loadPlusOne(final String url) {
		((Activity) context).runOnUiThread(new Runnable() {
			public void run() {
				// A button left on an earlier activity is not reused.
				if (plusOneButton == null || plusOneButton.getContext() != context) {
					plusOneButton = new PlusOneButton(context);
					((Activity) context).addContentView(plusOneButton, new FrameLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
				}
				// Runs on each call, so a later call on the same activity points the shown button
				// at the new URL.
				plusOneButton.initialize(url);
			}
		});
	}

	public static void hideGPlusButton() {
		// Before init there is no button to hide.
		if (context == null) {
			return;
		}
		((Activity) context).runOnUiThread(new Runnable() {
			public void run() {
				if (plusOneButton != null) {
					((ViewGroup) plusOneButton.getParent()).removeView(plusOneButton);
					// Cleared so the next loadPlusOne makes and adds a new button.
					plusOneButton = null;
				}
			}
		});
	}
}
