package com.draviren.easylib;

import android.app.Activity;
import android.content.Intent;

import com.amazon.ags.api.AmazonGamesClient;
import com.draviren.easylib.core.ELJCoreHelper;
import com.draviren.easylib.modules.AmazonManager;
import com.draviren.easylib.modules.ELEmailDelegate;
import com.draviren.easylib.modules.InAppHelper;
import com.draviren.easylib.modules.LocalNotificationHelper;
import com.draviren.easylib.modules.PushNotificationsHelper;

/**
 * Starts the EasyLib modules for the game's activity and keeps its e-mail delegate.
 */
public class ELHelper {
	/** Public key of the game's Google billing account, handed to InAppHelper. */
	private static final String IN_APP_KEY = "YOUR_BASE64_ENCODED_BILLING_PUBLIC_KEY";

	private static ELEmailDelegate emailDelegate;

	public static void init(Activity activity, ELEmailDelegate delegate, String sharedPrefsName) {
		emailDelegate = delegate;
		ELJCoreHelper.init(activity);
		PushNotificationsHelper.init(activity, sharedPrefsName);
		LocalNotificationHelper.init(activity, activity.getClass(), sharedPrefsName);
		InAppHelper.init(activity, IN_APP_KEY);
		AmazonManager.getInstance().init(activity, sharedPrefsName);
		AmazonGamesClient.initialize(activity);
	}

	public static void onResume() {
		InAppHelper.checkAndAwardNextPendingTransaction();
	}

	/**
	 * Called by the game: builds the e-mail and hands it to the delegate, which shows the chooser.
	 */
	public static void sendEmail(String recipient, String subject, String message) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { recipient });
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, message);
		emailDelegate.openEmailDialog(intent);
	}
}
