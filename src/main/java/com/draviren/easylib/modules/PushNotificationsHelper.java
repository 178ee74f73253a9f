/*
 * Bridges push-registration events between Java and native code and exposes the stored
 * registration token. init stores the context and SharedPreferences file name that both token
 * getters read. Before init, the getters return "" because the null context throws inside their
 * try blocks. Registration and message callbacks each forward to a native method, with failure
 * names first turned into integer codes.
 */
package com.draviren.easylib.modules;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class PushNotificationsHelper 
{
	
	private static Context context= null;
	private static String sharedPrefsName;
	
	
	public static void init(Context mContext, String sharedPrefs)
	{
		Log.d("JAVA","PushNotificationsHelper init() called");
		context = mContext;
		sharedPrefsName = sharedPrefs;
	}
	
	/**
	 * On Amazon builds, returns the ADM id in place of the GCM one; either is "" when not yet
	 * stored.
	 */
	public static String getGCMToken()
	{
		Log.d("JAVA","PushNotificationsHelper getGCMToken() called");
		String gcmToken = "";
		try
		{
			SharedPreferences prefs = context.getSharedPreferences(sharedPrefsName, Context.MODE_PRIVATE);
			if(GameConfig.getInstance().getIsAmazonBuild()){
				gcmToken = prefs.getString("adm_registration_id", "");
			}else{
				gcmToken = prefs.getString("gcm_registration_id", "");
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		return gcmToken;
	}

	
	public static String getADMToken()
	{
		Log.d("JAVA","PushNotificationsHelper getGCMToken() called");
		String admToken = "";
		try
		{
			SharedPreferences prefs = context.getSharedPreferences(sharedPrefsName, Context.MODE_PRIVATE);
			admToken = prefs.getString("adm_registration_id", "");
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		return admToken;
	}
	
	public static void registrationSuccessful(String id)
	{
		Log.v("PushNotificationHelper", "registrationSuccessful " + id );
		onRegistrationSuccessful(id);
	}
		
	/**
	 * "INVALID_SENDER" gives 4. Null or any unlisted name gives -1, because equals is called on
	 * the literal rather than on id.
	 */
	public static void registrationFailed(String id)
	{
		// maps the registration error name to the code passed to native code; -1 is unknown
		int type = -1;
		if("SERVICE_NOT_AVAILABLE".equals(id))
		{
			type = 1;
		}
		else if("ACCOUNT_MISSING".equals(id))
		{
			type = 2;
		}
		else if("AUTHENTICATION_FAILED".equals(id))
		{
			type = 3;
		}
		else if("INVALID_SENDER".equals(id))
		{
			type = 4;
		}
		else if("PHONE_REGISTRATION_ERROR".equals(id))
		{
			type = 5;
		}
		else if("INVALID_PARAMETERS".equals(id))
		{
			type = 6;
		}
		onRegistrationFailed(type);
	}
	
	public static void notificationReceived(String msg)
	{
		Log.v("PushNotificationHelper", "notificationRecieved" );
		onNotificationReceived(msg);
	}
	
	/**
	 * These are declared native, so the library that defines them must be loaded before the Java
	 * callbacks run; otherwise the calls throw UnsatisfiedLinkError.
	 */
	public static native void onRegistrationSuccessful( String id );
	public static native void onRegistrationFailed( int errorType );
	public static native void onNotificationReceived( String msg );


}
