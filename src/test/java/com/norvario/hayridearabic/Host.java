package com.norvario.hayridearabic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;

/**
 * What Android does around the game here: launches ScareCrow through create, start and resume,
 * then runs the services that the launch asked for.
 */
public class Host {
	public static ScareCrow launch() {
		ScareCrow activity = Robolectric.buildActivity(ScareCrow.class).setup().get();
		runStartedServices(activity.getApplication());
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@SuppressWarnings("unchecked")
	public static void runStartedServices(Application application) {
		Intent intent;
		while ((intent = shadowOf(application).getNextStartedService()) != null) {
			try {
				Class<? extends Service> service = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
				Robolectric.buildService(service, intent).create().startCommand(0, 1);
			} catch (ClassNotFoundException e) {
				throw new AssertionError(e);
			}
		}
	}
}
