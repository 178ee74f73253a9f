/*
 * Receives GCM callbacks. Registration results are stored in the preferences file that ScareCrow
 * uses and passed to PushNotificationsHelper. Each incoming message goes to the game if this app's
 * process is in the foreground, and otherwise is shown as a system notification that opens
 * ScareCrow. Foreground messages that carry a type and an id are also decoded and passed into
 * native game code. The static notificationId is shared across all messages in the process.
 */
package com.norvario.hayridearabic;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.draviren.easylib.modules.GameConfig;
import com.draviren.easylib.modules.PushNotificationsHelper;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.google.gson.JsonObject;

import java.util.List;

import muneris.android.iap.google.impl.util.Base64;

public class GCMIntentService extends GCMBaseIntentService {
	private final String TAG = "GCM Service";
	/**
	 * Used as both the notification id and the pending-intent request code; it cycles from 1 to
	 * 10000 and is reset to 1 on each registration.
	 */
	private static int notificationId = 1;

	/**
	 * These are implemented in native game code and resolve only if the game library is already
	 * loaded in this process, as ScareCrow and GamePostService load it; a link failure is caught
	 * by the Throwable handlers below.
	 */
	public static native void executeItemPurchase(String json);
	public static native void treeRevivalUpdate(String json);
	public static native void trainOrderUpdate(String json);

	public GCMIntentService() {
		// Passes the configured GCM key to the base class as the sender whose messages this
		// service accepts.
		super(GameConfig.getInstance().getGCMKey());
	}


	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.i(TAG, "Device registered: regId = " + registrationId);
		try
		{
			// Uses the same preferences file and key that ScareCrow writes; a failed write is
			// ignored, so PushNotificationsHelper is still told of success.
			SharedPreferences prefs = getSharedPreferences(ScareCrow.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = prefs.edit();
			edit.putString("gcm_registration_id", registrationId);
			edit.commit();
		}
		catch (Exception e) {
		}
		PushNotificationsHelper.registrationSuccessful(registrationId);
		notificationId = 1;	//Initializing it whenever device registers/re-registers
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		if (GCMRegistrar.isRegisteredOnServer(context)) {
			Log.i(TAG, "unregistered = " + registrationId);
		} else {
			Log.i(TAG, "Ignoring unregister callback");
		}
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.i(TAG, "new message received");
		
		// A locked screen skips the foreground check below, so while locked a message always
		// becomes a notification.
		boolean screenIsLocked = false;
		try {
			KeyguardManager km = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);
			screenIsLocked = km.inKeyguardRestrictedInputMode();
		} catch (Exception e) {
		}
		boolean applicationIsInForeground = false;

		Bundle b = intent.getExtras();

		System.out.println("TESTER :: bundle :: " + b);

		for (String key : b.keySet()) {
			System.out.println("TESTER :: " + key + "=" + b.getString(key));
		}

		if(screenIsLocked==false)
		{
			try {
				ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
				List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
				if (processes != null)
				{
					String packageName = context.getPackageName();
					for (ActivityManager.RunningAppProcessInfo process : processes) 
					{
						if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && process.processName.equals(packageName)) 
						{
							applicationIsInForeground = true;
							break;
						}
					}
				}
			} catch (Exception e) {
			}
		}
		
		//If app (or screen) is not active, show the notification, otherwise forward it to the game
		if(applicationIsInForeground)			
		{
			Log.i(TAG, "App is already running in foreground.");
			String key1 = b.getString("");
			String key2 = b.getString("");
			Log.v(TAG, "key1: "+key1);
			Log.v(TAG, "key2: "+key2);
			JsonObject jObject = new JsonObject();
			jObject.addProperty("key1", key1);
			jObject.addProperty("key2", key2);
			PushNotificationsHelper.notificationReceived(jObject.toString());
			System.out.println("TESTER :: type: "+b.getString("type")+", ID: "+b.getString("id"));
			// Native updates need both type and id; type must parse as a decimal integer, and only
			// 1, 2 or 3 leads to a native call.
			if(b.getString("type")!=null && b.getString("id")!=null)
			{
				processRunningNotificationsForUpdates(Integer.parseInt(b.getString("type")), b.getString("id"));
			}
		}
		else	
		{
			Log.v("GCMIntentService", "show notifications message is " + b.getString("message"));

			String msg = null;
			if (b != null)
			{
				msg = b.getString("message");
			}

			CharSequence from = getString(R.string.app_name);
			Intent mintent = new Intent(this, ScareCrow.class);

			// CLEAR_TOP with SINGLE_TOP brings an existing ScareCrow forward instead of stacking a
			// new instance.
			mintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

			// Each notification uses its own id as request code so its pending intent stays distinct
			Log.e("NOTIF", "notificationId = " + notificationId);
			PendingIntent notificationIntent = PendingIntent.getActivity(this, notificationId, mintent,  PendingIntent.FLAG_ONE_SHOT);

			Notification notification = new Notification(R.drawable.ic_launcher, msg, System.currentTimeMillis());

			notification.setLatestEventInfo(context, from, msg, notificationIntent); 

			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			notification.defaults |= Notification.DEFAULT_LIGHTS;
			notification.flags |= Notification.FLAG_AUTO_CANCEL; 

			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.notify(notificationId, notification);

			// After id 10000 the counter returns to 1, so a later notification reuses an id and
			// replaces any notification still showing under it.
			if(notificationId == 10000)
				notificationId = 1;
			else
				notificationId++;
		}
	}

	
	/**
	 * Types 1, 2 and 3 select the purchase, tree-revival or train-order native call, and any other
	 * type does nothing; for example, type 2 with data decoding to {"a":1} sends { "tree_revival"
	 * :[{"a":1}] }.
	 */
	private void processRunningNotificationsForUpdates(int type, String data)
	{
		// data is Base64-encoded JSON; it is wrapped by type and passed to the native game code
		switch(type)
		{
		case 1:
		{
			try {
				byte[] bytes = Base64.decode(data);
				if (bytes != null) {
					// Bytes become text with the platform default charset.
					data = new String(bytes);
					executeItemPurchase("{ \"shop_items\" :[" + data + "] }");
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
			break;
		}
		case 2:
		{
			try {
				byte[] bytes = Base64.decode(data);
				if (bytes != null) {
					data = new String(bytes);
					treeRevivalUpdate("{ \"tree_revival\" :[" + data + "] }");
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
			break;
		}
		case 3:
		{
			try {
				byte[] bytes = Base64.decode(data);
				if (bytes != null) {
					data = new String(bytes);
					trainOrderUpdate("{ \"train_orders_updates\" :[" + data + "] }");
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
			break;
		}
		}
	}

	@Override
	protected void onError(Context context, String errorId) {
		Log.i(TAG, "Received error: " + errorId);
		try
		{
			// Overwrites the stored registration id so an id from an earlier registration does not
			// stay in preferences after a failure.
			SharedPreferences prefs = getSharedPreferences(ScareCrow.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = prefs.edit();
			edit.putString("gcm_registration_id", "");
			edit.commit();
		}
		catch (Exception e) {
		}
		PushNotificationsHelper.registrationFailed(errorId);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		// Leaves the retry decision to the base class.
		return super.onRecoverableError(context, errorId);
	}

}
