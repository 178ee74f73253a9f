/*
 * Robolectric tests of local notifications scheduled through LocalNotificationHelper and
 * AlarmManager, push messages handled by GCMIntentService, and push registration through
 * PushNotificationsHelper. Shadows replace PushNotificationsHelper's game callbacks and
 * GCMIntentService's static game hand-offs, so everything sent to the game is appended, in order,
 * to toGame. Scheduled local-notification ids are kept as a comma-terminated list in ScareCrow's
 * shared preferences under ALL_NOTIFICATIONS. Tests launch the game through Host so that
 * registration and any started services have run before the assertions.
 */
package com.draviren.easylib.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.google.android.gcm.GCMRegistrar;
import com.norvario.hayridearabic.GCMIntentService;
import com.norvario.hayridearabic.Host;
import com.norvario.hayridearabic.ScareCrow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowService;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { NotificationsTest.ShadowPush.class, NotificationsTest.ShadowGcmService.class })
public class NotificationsTest {
	// Both shadows append to this static list and tests clear it before counting, so a single
	// toString comparison checks the order across all callbacks.
	static final List<String> toGame = new ArrayList<String>();

	@Implements(PushNotificationsHelper.class)
	public static class ShadowPush {
		@Implementation
		protected static void onRegistrationSuccessful(String id) {
			toGame.add("registered " + id);
		}

		@Implementation
		protected static void onRegistrationFailed(int errorType) {
			toGame.add("failed " + errorType);
		}

		@Implementation
		protected static void onNotificationReceived(String msg) {
			toGame.add("message " + msg);
		}
	}

	// Only the three static hand-offs are replaced; extending ShadowService keeps the rest of the
	// service's shadow behaviour.
	@Implements(GCMIntentService.class)
	public static class ShadowGcmService extends ShadowService {
		@Implementation
		protected static void executeItemPurchase(String json) {
			toGame.add(json);
		}

		@Implementation
		protected static void treeRevivalUpdate(String json) {
			toGame.add(json);
		}

		@Implementation
		protected static void trainOrderUpdate(String json) {
			toGame.add(json);
		}
	}

	private static ShadowAlarmManager alarms(Context context) {
		return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
	}

	private static String ids(Context context) {
		// Returns "" when no id has been stored.
		return context.getSharedPreferences(ScareCrow.SHARED_PREFS_NAME, 0).getString(LocalNotificationHelper.ALL_NOTIFICATIONS, "");
	}

	@Test
	public void localNotificationFiresIntoScareCrow() throws InterruptedException {
		ScareCrow activity = Host.launch();
		LocalNotificationHelper.setNotification("100", "7", "Water the crops");
		assertEquals("7,", ids(activity));
		// Setting id 7 again replaces the scheduled alarm: the one due at 100000 for "100" now
		// carries the second text.
		LocalNotificationHelper.setNotification("100", "7", "Crops are ready");
		ShadowAlarmManager.ScheduledAlarm alarm = alarms(activity).getNextScheduledAlarm();
		assertEquals(100000, alarm.triggerAtTime);
		assertEquals("Crops are ready", shadowOf(alarm.operation).getSavedIntent().getStringExtra("notification"));

		// Delivering the alarm's saved intent straight to the receiver posts notification 7; the
		// loop polls up to 100 times at 20 ms because the notification appears asynchronously.
		new LocalNotificationReciever().onReceive(activity, shadowOf(alarm.operation).getSavedIntent());
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		for (int i = 0; i < 100 && shadowOf(manager).getNotification(7) == null; i++) {
			Thread.sleep(20);
		}
		Notification notification = shadowOf(manager).getNotification(7);
		// Tapping the notification opens ScareCrow.
		assertEquals(ScareCrow.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void cancellingUnschedulesAndKeepsTheIdList() {
		ScareCrow activity = Host.launch();
		LocalNotificationHelper.setNotification("100", "1", "a");
		LocalNotificationHelper.setNotification("200", "2", "b");
		LocalNotificationHelper.setNotification("300", "3", "c");
		// Cancelling id 2 removes it from the middle of the list, leaving "1,3," and two alarms;
		// cancelAllNotifications then empties both.
		LocalNotificationHelper.cancelNotification("2");
		assertEquals("1,3,", ids(activity));
		assertEquals(2, alarms(activity).getScheduledAlarms().size());

		LocalNotificationHelper.cancelAllNotifications();
		assertEquals("", ids(activity));
		assertEquals(0, alarms(activity).getScheduledAlarms().size());
	}

	private static void push(Context context, Intent intent) {
		// create then startCommand with flags 0 and start id 1 delivers the intent as a started
		// service would receive it.
		Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
	}

	private static Intent message(String type, String json) {
		// The payload travels Base64-encoded without line breaks in "id", and "message" holds the
		// text used for a notification.
		return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("type", type)
				.putExtra("id", Base64.encodeToString(json.getBytes(), Base64.NO_WRAP)).putExtra("message", "Your train is back");
	}

	@Test
	public void pushInFrontReachesTheGameElseNotifies() {
		ScareCrow activity = Host.launch();
		toGame.clear();
		ActivityManager.RunningAppProcessInfo front = new ActivityManager.RunningAppProcessInfo(activity.getPackageName(), 1, null);
		front.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		// With the app's process reported in the foreground, each push reaches the game as a
		// message callback with null key1 and key2, followed by the payload wrapped in a list
		// under a key chosen by type: 1 shop_items, 2 tree_revival, 3 train_orders_updates.
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(front));
		push(activity, message("1", "{\"a\":1}"));
		push(activity, message("2", "{\"b\":2}"));
		push(activity, message("3", "{\"c\":3}"));
		String keys = "message {\"key1\":null,\"key2\":null}, ";
		assertEquals("[" + keys + "{ \"shop_items\" :[{\"a\":1}] }, " + keys + "{ \"tree_revival\" :[{\"b\":2}] }, " + keys
				+ "{ \"train_orders_updates\" :[{\"c\":3}] }]", toGame.toString());

		// With no running processes the app counts as background, so the push shows a notification
		// with the message as its ticker and nothing new reaches the game, leaving six entries.
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(new ArrayList<ActivityManager.RunningAppProcessInfo>());
		push(activity, message("1", "{}"));
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("Your train is back", notification.tickerText);
		assertEquals(6, toGame.size());
	}

	@Test
	public void registrationReachesTheGameAndAnErrorClearsTheIdAndMapsItsCode() {
		toGame.clear();
		ScareCrow activity = Host.launch();
		// Launch has already registered, so the registrar holds an id, and that id is also the
		// token given to the game.
		String regId = GCMRegistrar.getRegistrationId(activity);
		assertTrue(regId.length() > 0);
		assertEquals(regId, PushNotificationsHelper.getGCMToken());
		assertEquals("[registered " + regId + "]", toGame.toString());
		// A registration error clears the token the game would read.
		push(activity, new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("error", "ACCOUNT_MISSING"));
		assertEquals("", PushNotificationsHelper.getGCMToken());

		GCMRegistrar.register(activity, GameConfig.getInstance().getGCMKey());
		// The register call starts a service; running it restores a token.
		Host.runStartedServices(activity.getApplication());
		assertTrue(PushNotificationsHelper.getGCMToken().length() > 0);
		push(activity, new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("error", "AUTHENTICATION_FAILED"));
		assertEquals("", PushNotificationsHelper.getGCMToken());
		// Each error lands right after a "registered" entry: ACCOUNT_MISSING maps to 2 and
		// AUTHENTICATION_FAILED to 3.
		assertEquals("failed 2", toGame.get(1));
		assertEquals("failed 3", toGame.get(3));
		assertEquals(4, toGame.size());

		toGame.clear();
		// The six known errors map to 1 to 6 in this order, and both an unknown string and null
		// give -1.
		for (String error : new String[] { "SERVICE_NOT_AVAILABLE", "ACCOUNT_MISSING", "AUTHENTICATION_FAILED", "INVALID_SENDER",
				"PHONE_REGISTRATION_ERROR", "INVALID_PARAMETERS", "SOMETHING_NEW", null }) {
			PushNotificationsHelper.registrationFailed(error);
		}
		assertEquals("[failed 1, failed 2, failed 3, failed 4, failed 5, failed 6, failed -1, failed -1]", toGame.toString());
	}

	@Implements(GameConfig.class)
	public static class ShadowAmazonBuild {
		@Implementation
		protected Boolean getIsAmazonBuild() {
			return true;
		}
	}

	@Test
	@Config(shadows = ShadowAmazonBuild.class)
	public void amazonBuildGivesTheAdmToken() {
		// A GameConfig made before this test's shadow existed would keep the real getter.
		ReflectionHelpers.setStaticField(GameConfig.class, "instance_", null);
		ScareCrow activity = Host.launch();
		// On an Amazon build the token comes from "adm_registration_id" in shared preferences
		// instead of the GCM id.
		activity.getSharedPreferences(ScareCrow.SHARED_PREFS_NAME, 0).edit().putString("adm_registration_id", "adm-1").commit();
		assertEquals("adm-1", PushNotificationsHelper.getGCMToken());
	}
}
