/*
 * Static entry points that forward achievement and Whispersync calls to the AmazonManager
 * singleton.
 */
package com.draviren.easylib.modules;

import android.util.Log;

public class AmazonHelper {

	public static String loadFromAmazon ()
	{
		Log.v("JAVA","AmazonHelper load from amazon()");
		return AmazonManager.getInstance().loadFromAmazon();
	}
	
	public static void postToAmazon (String jsonString1,String jsonString2)
	{
		Log.v("JAVA","AmazonHelper load from amazon()");
		AmazonManager.getInstance().postToAmazon();
	}
	
	public static void showAchivement ()
	{
		Log.v("JAVA","showAchivement()");
		AmazonManager.getInstance().showAchivement();
	}
	
	public static void incrementAchievement (String aAchievementId, String aProgress){
		// Progress arrives as text, so "25.5" becomes 25.5f; non-numeric text throws
		// NumberFormatException.
		float prog = Float.parseFloat(aProgress);
		AmazonManager.getInstance().incrementAchievement(aAchievementId,prog);
	}
}
