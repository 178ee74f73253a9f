/*
 * Stand-in for the GCM client library's GCMRegistrar (com.google.android.gcm). There is no push
 * server here: register hands out a newly generated registration id the way the server would, and
 * delivers it to the app's <package>.GCMIntentService as a REGISTRATION intent. The id the service
 * stores is kept in GCM's own preferences, from which getRegistrationId and isRegisteredOnServer
 * answer.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.util.Base64;

import java.security.SecureRandom;

public final class GCMRegistrar {
	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	static final String EXTRA_ERROR = "error";
	static final String EXTRA_UNREGISTERED = "unregistered";
	static final String ERROR_SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";
	static final String ERROR_INVALID_SENDER = "INVALID_SENDER";

	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";
	private static final String PROPERTY_ON_SERVER = "onServer";
	private static final SecureRandom random = new SecureRandom();

	private GCMRegistrar() {
	}

	/** GCM needs Android 2.2 (API 8) or later. */
	public static void checkDevice(Context context) {
		if (Build.VERSION.SDK_INT < 8) {
			throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of " + Build.VERSION.SDK_INT + ")");
		}
	}

	/** The app must declare the service the registration and messages are delivered to. */
	public static void checkManifest(Context context) {
		String serviceName = serviceName(context);
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
			if (info.services != null) {
				for (ServiceInfo service : info.services) {
					if (serviceName.equals(service.name)) {
						return;
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Could not get info for package " + context.getPackageName());
		}
		throw new IllegalStateException("No service " + serviceName + " declared in the manifest");
	}

	/** The stored registration id, or "" when the app is not registered. */
	public static String getRegistrationId(Context context) {
		return preferences(context).getString(PROPERTY_REG_ID, "");
	}

	public static boolean isRegisteredOnServer(Context context) {
		return preferences(context).getBoolean(PROPERTY_ON_SERVER, false);
	}

	/**
	 * Answers as the push server would: a new registration id for the app, or INVALID_SENDER when no
	 * sender id is given, delivered to the app's GCMIntentService.
	 */
	public static void register(Context context, String... senderIds) {
		Intent intent = new Intent(ACTION_REGISTRATION);
		intent.setClassName(context.getPackageName(), serviceName(context));
		if (senderIds == null || senderIds.length == 0 || senderIds[0] == null || senderIds[0].length() == 0) {
			intent.putExtra(EXTRA_ERROR, ERROR_INVALID_SENDER);
		} else {
			byte[] bytes = new byte[105];
			random.nextBytes(bytes);
			intent.putExtra(EXTRA_REGISTRATION_ID, Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
		}
		context.startService(intent);
	}

	static void storeRegistrationId(Context context, String registrationId) {
		preferences(context).edit().putString(PROPERTY_REG_ID, registrationId).putBoolean(PROPERTY_ON_SERVER, true).commit();
	}

	static void clearRegistrationId(Context context) {
		preferences(context).edit().putString(PROPERTY_REG_ID, "").commit();
	}

	static void clearRegisteredOnServer(Context context) {
		preferences(context).edit().putBoolean(PROPERTY_ON_SERVER, false).commit();
	}

	private static String serviceName(Context context) {
		return context.getPackageName() + ".GCMIntentService";
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
