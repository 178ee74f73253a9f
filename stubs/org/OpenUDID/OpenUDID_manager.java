/*
 * Stand-in for the OpenUDID library's OpenUDID_manager. It keeps one random identifier per install
 * in the app's preferences; sync makes it (the first time) or reads it, and is done when it returns.
 */
package org.OpenUDID;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

public class OpenUDID_manager {
	private static final String PREFERENCES = "openudid_prefs";
	private static final String PROPERTY_OPENUDID = "openudid";

	private static volatile String openUDID = null;
	private static volatile boolean initialized = false;

	public static synchronized void sync(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		String id = preferences.getString(PROPERTY_OPENUDID, null);
		if (id == null) {
			byte[] bytes = new byte[20];
			new SecureRandom().nextBytes(bytes);
			StringBuilder hex = new StringBuilder();
			for (byte b : bytes) {
				hex.append(String.format("%02x", b));
			}
			id = hex.toString();
			preferences.edit().putString(PROPERTY_OPENUDID, id).commit();
		}
		openUDID = id;
		initialized = true;
	}

	public static boolean isInitialized() {
		return initialized;
	}

	public static String getOpenUDID() {
		return openUDID;
	}
}
