/*
 * Reports named app events to the Muneris AppEvents service and forwards any events it sends back
 * to a registered EventDelegate. Each report first registers eventCB and a TakeoverHandler as
 * Muneris callbacks, so incoming events reach the delegate and takeovers reach the handler. The
 * class keeps its state in statics: context, delegate_, and a progress dialog that TakeoverHandler
 * creates and dismisses. init must run first with an Activity, because reports cast context to
 * Activity. The native processStarted and processEnded methods are wrapped so Java code can signal
 * the native side.
 */
package com.rennovex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import muneris.android.Muneris;
import muneris.android.appevent.AppEventCallback;
import muneris.android.appevent.AppEvents;
import muneris.android.takeover.TakeoverCallback;
import muneris.android.takeover.Takeovers;

import org.json.JSONObject;

public class EventsHelper {
	
	/**
	 * May be null; eventCB checks it, so events that arrive after nullifyDelegate are dropped.
	 */
	private static EventDelegate delegate_ ;
	static Context context;
	/**
	 * Owned by TakeoverHandler, which builds it on the UI thread and nulls it after dismissing, so
	 * null means no dialog is up.
	 */
	static ProgressDialog progress;
	
	// on Event check what's the delegate
	static AppEventCallback eventCB = new AppEventCallback() {
		// The Activity argument is ignored; only the event name and params reach the delegate.
		public void onEvent(String event, Map<String, String> params, Activity activity) {
			if(delegate_!=null){
				delegate_.onEvent(event, params);
			}
		}
	};
	
	// for taking over ads
	static TakeoverCallback takeOverCallback = new TakeoverHandler();
	
	public static void init(Context cont) {
		context = cont;
	}
	
	public static void setDelegate(EventDelegate delegate) {
		delegate_ = delegate;
	}
	
	public static void  nullifyDelegate() {
		delegate_ = null;
	}
	
	// Google Plus
	
	public static void loadGooglePlusEvent(String gPlusURL) {
		Log.v("MunerisEventHelper","loadGooglePlusEvent");
		GooglePlusHelper.init(context, "");
		GooglePlusHelper.loadPlusOne(gPlusURL);
	}
	
	public static void hideGooglePlus() {
		GooglePlusHelper.hideGPlusButton();
	}
	
	/**
	 * Report an Event.
	 * @param eventName - event name
	 */
	public static void reportEvent(String eventName){
		
		Log.v("MunerisEventHelper","reporting event "+eventName);
		// Both callbacks are set again on every report, so the event and any takeover it triggers
		// are routed here.
		Muneris.setCallback(eventCB);
		Muneris.setCallback(takeOverCallback);
		AppEvents.report(eventName, (Activity)context);
		
	}
	
	/**
	 * Report an Event with params.
	 * @param eventName - event name
	 * @param jsonData - Json Object with params if any
	 */
	public static void reportEventWithParams(String eventName, String jsonData){
		Log.v("FlurryAgent","reportEventWithParams name:"+eventName);
		Muneris.setCallback(eventCB);
		Muneris.setCallback(takeOverCallback);
		try{
			JSONObject jsonObject = new JSONObject(jsonData);
			Iterator<String> keys = jsonObject.keys();
			Map<String, String> map = new HashMap<String, String>();
			while(keys.hasNext()){
				String k = keys.next();
				// Every value is turned into a string by concatenation, e.g. the number 3 becomes
				// "3" and a nested object becomes its JSON text.
				String value = jsonObject.get(k)+"";
				Log.v("FlurryAgent", "key :"+k+" value:"+value);
				map.put(k, value);
			}
			AppEvents.report(eventName, map, (Activity)context);
		}catch(Exception e){
			Log.v("FlurryAgent","exception :"+e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Is Takeovers(Offerwall) currently available.
	 * @return offers takeovers available
	 */
	static boolean getIsTakeoversOffersAvailable(){
		// True only when a takeover named "offers" is available.
		if(Takeovers.hasTakeover("offers")){
			return true;
		}else{
			return false;
		}
	}
	
	// native methods
	public static void onProcessEnded(){
		processEnded();
	}
	public static void onProcessStarted(){
		processStarted();
	}
	public static native void processEnded();
	public static native void processStarted();

}
