/*
 * Receives the broadcast scheduled by LocalNotificationHelper and posts a status-bar notification
 * built from its extras. onReceive copies the notification id, message, activity class name and
 * game name into fields, then posts from a new thread. The notification uses the game name as
 * title and ticker text and opens the named activity when tapped.
 */
package com.draviren.easylib.modules;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.drarelin.ngage.R;

public class LocalNotificationReciever extends BroadcastReceiver 
{
	final private String TAG = "JAVA";
	
	public final String NOTIFICATION = "notification";
	public final String NOTIFICATION_ID = "notification_id";
	public final String CLASS_NAME = "class_name";
	public final String GAME_NAME = "game_name";
	
	String notificationId = "";
	String msg = "";
	String className = "";
	String gameName = "";
	
	/**
	 * Id passed to notify; posting again with the same value replaces the notification already
	 * shown.
	 */
	int notiId = 1;

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		Log.v(TAG, "LocalNotificationReciever onReceive()");
		
		boolean isAppOnForeground = false;
		
		if(!isAppOnForeground) 
		{
			Bundle extras = intent.getExtras();
			
			if(!(extras == null))
			{
				notificationId = extras.getString(NOTIFICATION_ID);
				
				// An absent or empty id leaves notiId at its current value. A non-numeric id adds
				// one to it, so a fresh instance given "abc" posts as 2.
				if(notificationId != null && !notificationId.equals(""))
				{
					try
					{
						notiId = Integer.parseInt(notificationId);
					}
					catch(Exception ex)
					{
						notiId++;
					}
				}
				
				msg = extras.getString(NOTIFICATION);
				className =  extras.getString(CLASS_NAME);
				gameName = extras.getString(GAME_NAME);
				
				// sendNotification reads gameName and notiId from fields when it runs, so both are
				// set before the thread starts.
				Runnable r = new Runnable()
				{
					@Override
					public void run()
					{
						sendNotification(context,msg,className);
					}
				};
				
				Thread thread = new Thread(r);
			 	thread.start();		
			}
			else
			{
				Log.v(TAG, "LocalNotificationReciever extra is NULL");
			}
		}
	}
	
	
	 private void sendNotification(Context context, String msg, String className) 
	 {
		 Log.v(TAG, "LocalNotificationReciever sendNotification() called");
		 
		 try 
		 {
			 // Only ClassNotFoundException is caught; an unknown class name throws here, before
			 // notify, so nothing is posted.
			 Class<?> cls = Class.forName(className);
			 NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			 Notification notification = new Notification(R.drawable.ic_launcher, gameName, System.currentTimeMillis());    	
			 // Removes the notification once the user taps it.
			 notification.flags |= Notification.FLAG_AUTO_CANCEL;
			 Intent startIntent = new Intent(context, cls);
			 PendingIntent contentIntent = PendingIntent.getActivity(context, 0, startIntent, 0);
			 notification.setLatestEventInfo(context, gameName, msg , contentIntent);        	
			 mNotificationManager.notify(notiId, notification);     	 	 
		 } 
		 catch (ClassNotFoundException e) 
		 {
			 e.printStackTrace();
		 }
		 
		 Log.v(TAG, "LocalNotificationReciever sendNotification() end");
	}

}
