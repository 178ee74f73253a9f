/*
 * Stand-in for the Apsalar analytics SDK (com.apsalar.sdk.Apsalar). Nothing leaves the device: it
 * keeps the session (started with a context, api key and secret; restarted under a new id; ended),
 * the user's age, gender and Facebook app id, and every event sent, with its args and the session it
 * was sent in.
 */
package com.apsalar.sdk;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public final class Apsalar {
	public static final class Event {
		public final String name;
		public final JSONObject args;
		public final String sessionId;

		Event(String name, JSONObject args, String sessionId) {
			this.name = name;
			this.args = args;
			this.sessionId = sessionId;
		}
	}

	private static final List<Event> events = new ArrayList<Event>();
	private static Context context;
	private static String apiKey;
	private static String secret;
	private static String sessionId;
	private static int age;
	private static String gender;
	private static String fbAppId;

	private Apsalar() {
	}

	/** A session needs a context: without one none is started. */
	public static void startSession(Context context, String apiKey, String secret) {
		if (context == null) {
			Log.e("Apsalar", "startSession needs a context");
			return;
		}
		Apsalar.context = context.getApplicationContext();
		Apsalar.apiKey = apiKey;
		Apsalar.secret = secret;
		sessionId = UUID.randomUUID().toString();
	}

	/** A new session with the last start's context and keys; nothing before a start. */
	public static void restartSession() {
		if (context != null) {
			sessionId = UUID.randomUUID().toString();
		}
	}

	public static void endSession() {
		sessionId = null;
	}

	public static void setAge(int age) {
		Apsalar.age = age;
	}

	public static void setGender(String gender) {
		Apsalar.gender = gender;
	}

	public static void setFBAppId(String fbAppId) {
		Apsalar.fbAppId = fbAppId;
	}

	/** The open session's id, or null when none is open. */
	public static String getSessionId() {
		return sessionId;
	}

	public static void event(String name) {
		eventJSON(name, null);
	}

	public static void event(String name, String argName, String argValue) {
		JSONObject args = new JSONObject();
		try {
			args.put(argName, argValue);
		} catch (JSONException e) {
			args = null;
		}
		eventJSON(name, args);
	}

	public static void eventJSON(String name, JSONObject args) {
		events.add(new Event(name, args, sessionId));
	}

	public static List<Event> getEvents() {
		return Collections.unmodifiableList(events);
	}

	public static int getAge() {
		return age;
	}

	public static String getGender() {
		return gender;
	}

	public static String getFBAppId() {
		return fbAppId;
	}
}
