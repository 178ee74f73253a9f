package com.draviren.centralizedsocial;

import android.app.Activity;
import android.os.Bundle;

import com.draviren.centralizedsocial.utils.ConfigInterface;
import com.rennovex.EventsHelper;
import com.rennovex.FacebookHelper;

import muneris.android.Muneris;

/**
 * Starts the social modules for the game's activity and hands its lifecycle on to Muneris. init
 * must run before the lifecycle calls.
 */
public class CentralizedSocialHelper {

	private static Activity activity;

	/**
	 * config is not used.
	 */
	public static void init(Activity act, ConfigInterface config, String sharedPrefsName) {
		activity = act;
		FacebookHelper.init(act, sharedPrefsName);
		EventsHelper.init(act);
	}

	public static void onCreate(Bundle savedInstanceState) {
		Muneris.onCreate(savedInstanceState);
	}

	public static void onStart() {
		Muneris.onStart(activity);
	}

	public static void onStop() {
		Muneris.onStop(activity);
	}

	public static void onSaveInstanceState(Bundle outState) {
		Muneris.onSaveInstanceState(outState);
	}
}
