/*
 * Stand-in for the GCM client library's GCMBaseIntentService (com.google.android.gcm). A plain
 * Service that handles each intent in onStartCommand, then stops itself for that start id:
 * REGISTRATION intents store or clear the registration id and call onRegistered, onUnregistered or
 * onError (SERVICE_NOT_AVAILABLE first asks onRecoverableError, and registers again when it returns
 * true); RECEIVE intents call onMessage.
 */
package com.google.android.gcm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class GCMBaseIntentService extends Service {
	private final String senderId;

	protected GCMBaseIntentService(String senderId) {
		this.senderId = senderId;
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	/** Returning true asks for the registration to be tried again. */
	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			if (intent != null) {
				handleIntent(getApplicationContext(), intent);
			}
		} finally {
			stopSelf(startId);
		}
		return START_NOT_STICKY;
	}

	private void handleIntent(Context context, Intent intent) {
		String action = intent.getAction();
		if (GCMRegistrar.ACTION_REGISTRATION.equals(action)) {
			String registrationId = intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID);
			String error = intent.getStringExtra(GCMRegistrar.EXTRA_ERROR);
			String unregistered = intent.getStringExtra(GCMRegistrar.EXTRA_UNREGISTERED);
			if (registrationId != null) {
				GCMRegistrar.storeRegistrationId(context, registrationId);
				onRegistered(context, registrationId);
			} else if (unregistered != null) {
				GCMRegistrar.clearRegistrationId(context);
				// The app is told while its server still holds the id.
				onUnregistered(context, unregistered);
				GCMRegistrar.clearRegisteredOnServer(context);
			} else if (error != null) {
				if (GCMRegistrar.ERROR_SERVICE_NOT_AVAILABLE.equals(error) && onRecoverableError(context, error)) {
					GCMRegistrar.register(context, senderId);
				} else {
					onError(context, error);
				}
			}
		} else if (GCMRegistrar.ACTION_RECEIVE.equals(action)) {
			onMessage(context, intent);
		}
	}
}
