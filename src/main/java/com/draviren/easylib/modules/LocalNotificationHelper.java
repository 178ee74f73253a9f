/*
 * Schedules and cancels local notifications through AlarmManager. Each alarm fires a broadcast to
 * LocalNotificationReciever carrying the message, the activity class name to open and the game
 * name. init must run first because every method reads the static context, activity class and
 * SharedPreferences file name it stores. Each scheduled id has its message saved in
 * SharedPreferences under the id itself, plus a comma-separated list of ids under
 * ALL_NOTIFICATIONS. That lets cancelNotification rebuild the matching PendingIntent and lets
 * cancelAllNotifications find every id.
 */
package com.draviren.easylib.modules;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

public class LocalNotificationHelper {
	
	public static final String ALL_NOTIFICATIONS  = "all_notifications";
	public static final String CLASS_NAME = "class_name";
	public static final String GAME_NAME = "game_name";
	private static final String NOTIFICATION = "notification";
	private static final String NOTIFICATION_ID = "notification_id";
	
	private static Class<?> className_ = null;
	private static Context context_ = null;
	private static String sharedPrefsName_ = "";
	private static String gameName = "";
	
	public static void init(Context context, Class<?> className, String sharedPrefsName)
	{
		Log.i("JAVA","LocalNotificationHelper init()");
		context_ = context;
		className_ = className;
		sharedPrefsName_ = sharedPrefsName;
		gameName = GameConfig.getInstance().getGameName();
	}
	
	public static void setNotification(String numOfSeconds, String id, String message)
	{
		Log.v("JAVA", "LocalNotificationHelper setNotification()");
		try
		{
			AlarmManager am = (AlarmManager)context_.getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent(context_, LocalNotificationReciever.class);
			intent.putExtra(NOTIFICATION, message);
			intent.putExtra(CLASS_NAME, className_.getName());
			intent.putExtra(GAME_NAME, gameName);
			intent.putExtra(NOTIFICATION_ID, id);
			
			// The message is saved before the id is parsed. A non-numeric id or seconds value
			// therefore leaves the message stored but sets no alarm and never adds the id to the
			// list.
			setPreferences(id, message);
			
	        // The id must parse as an int because it is the request code. Reusing an id replaces
	        // the earlier alarm and its message.
	        PendingIntent pi = PendingIntent.getBroadcast(context_, Integer.parseInt(id), intent, PendingIntent.FLAG_UPDATE_CURRENT);
	        // RTC_WAKEUP reads the trigger as an absolute wall-clock time in milliseconds, so
	        // numOfSeconds is a point in time in seconds, not a delay; 1000 becomes 1000000 ms.
	        long timeInSec = Long.parseLong(numOfSeconds) * 1000;
	        am.set(AlarmManager.RTC_WAKEUP, timeInSec, pi);
	        
	        addIdToPreference(id);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	public static void cancelNotification(String strId)
	{
		Log.v("JAVA", "LocalNotificationHelper cancelNotification()");
		try
		{
			String strMessage = getPreferences(strId);
			// Ids with no saved message are skipped, so only ids scheduled through setNotification
			// on this prefs file get cancelled.
			if(strMessage.equals(""))
				return;
			
			AlarmManager am = (AlarmManager)context_.getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent(context_, LocalNotificationReciever.class);
			intent.putExtra(NOTIFICATION, strMessage);
			intent.putExtra(CLASS_NAME, className_.getName());
			intent.putExtra(GAME_NAME, gameName);
			intent.putExtra(NOTIFICATION_ID, strId);

			
	        // AlarmManager matches the PendingIntent by request code and intent target, not by
	        // extras, so the parsed id and receiver class must equal those used in
	        // setNotification.
	        PendingIntent pi = PendingIntent.getBroadcast(context_, Integer.parseInt(strId), intent, 0);
	        am.cancel(pi);
	        removeIdFromPreference(strId);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	public static void cancelAllNotifications()
	{
		Log.v("JAVA", "LocalNotificationHelper cancelAllNotifications()");
		
		String all = getPreferences(ALL_NOTIFICATIONS);
		// "3,7," splits to ["3","7"] because split drops trailing empty strings. An empty list
		// gives [""], whose lookup finds no message and returns early.
		String ids[] = all.split(",");
		int len = ids.length;
		for(int i=0; i<len; i++)
		{
			cancelNotification(ids[i]);
		}	
		// Each cancelNotification already removed its own id; this clears whatever is left, such
		// as ids whose message was missing.
		setPreferences(ALL_NOTIFICATIONS, "");
	}
	
	private static void setPreferences(String key, String value)
	{
		Log.v("JAVA", "LocalNotificationHelper setPreferences()");
		try
		{
			SharedPreferences prefs = context_.getSharedPreferences(sharedPrefsName_, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(key, value);
			editor.commit();
		}
		catch(Exception ex)
		{
			
		}
	}
	
	/**
	 * Rebuilds the list, keeping every entry that differs from key, so all duplicates go; removing
	 * "3" from "3,7,3," leaves "7,".
	 */
	public static void removeIdFromPreference(String key)
	{
		String ids[] = getPreferences(ALL_NOTIFICATIONS).split(",");
		int len = ids.length;
		String newString = "";
		
		for(int i=0; i<len; i++)
		{
			if(!ids[i].equals(key))
				newString = newString + ids[i] + ",";
		}	
		setPreferences(ALL_NOTIFICATIONS, newString);
	}
	
	/**
	 * Appends without checking for duplicates, so scheduling id 3 twice stores "3,3,".
	 */
	public static void addIdToPreference(String key)
	{
		String strData = getPreferences(ALL_NOTIFICATIONS);
		strData = strData + key + ",";
		setPreferences(ALL_NOTIFICATIONS, strData);
	}
	
	private static String getPreferences( String key )
	{
		Log.v("JAVA", "LocalNotificationHelper getPreferences() called");
		String str = "";
		
		try
		{
			SharedPreferences prefs = context_.getSharedPreferences(sharedPrefsName_, Context.MODE_PRIVATE);
			// Missing keys, and any failure, yield "".
			str = prefs.getString(key, "");
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		return str;
	}
	

}
