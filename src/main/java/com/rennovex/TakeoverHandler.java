/*
 * Handles Muneris takeovers for EventsHelper, which registers it with each event report. For the
 * four takeover names "customersupport", "moreapps", "offers" and "featured", it shows a loading
 * dialog (except for "featured"), attaches the Activity and signals the native process start.
 * Then, on load, it shows the built-in view. The end and fail callbacks dismiss that dialog and
 * signal the process end. It shares EventsHelper's static context and progress dialog.
 */
package com.rennovex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;

import muneris.android.takeover.TakeoverCallback;
import muneris.android.takeover.TakeoverEvent;
import muneris.android.takeover.TakeoverResponse;
import muneris.android.takeover.exception.TakeoverException;

class TakeoverHandler implements TakeoverCallback {
	
	public TakeoverHandler(){
		
	}
	
	public void onTakeoverRequestStart(TakeoverEvent evt){
		Log.v("MunerisEventsHelper", "onTakeoverRequestStart event is "+evt.getEvent());
		// Takeovers with any other name get no dialog, no Activity and no process start.
		if(evt.getEvent().equals("customersupport") || evt.getEvent().equals("moreapps") || evt.getEvent().equals("offers") || evt.getEvent().equals("featured")){
			if(!evt.getEvent().equals("featured")) {
				if(EventsHelper.progress == null){
					((Activity) EventsHelper.context).runOnUiThread(new Runnable() {
						public void run() {
							EventsHelper.progress = new ProgressDialog(EventsHelper.context);
							EventsHelper.progress.setCancelable(false);
							EventsHelper.progress.setMessage("Loading...");	
							EventsHelper.progress.show();
						}
					});
				}
			}
			// The Activity is attached to the event before onTakeoverLoad shows the built-in view.
			evt.setActivity((Activity)EventsHelper.context);
			EventsHelper.onProcessStarted();
		}
	}
	
	
 	public void onTakeoverLoad(TakeoverEvent evt, TakeoverResponse response){
 		Log.v("MunerisEventsHelper", "onTakeoverLoad event is "+evt.getEvent());
 		if(evt.getEvent().equals("customersupport") || evt.getEvent().equals("moreapps") || evt.getEvent().equals("offers") || evt.getEvent().equals("featured")){
			// The same four names as in onTakeoverRequestStart; any other takeover is not shown.
			response.showBuiltInView();
		}
	}
	
	
	public void onTakeoverDismiss(TakeoverEvent evt){
		evt.isLast();
	}
	
	
	public void onTakeoverRequestEnd(TakeoverEvent evt){
		// The process end is signalled for every takeover, including names that never started one.
		if(EventsHelper.progress != null && EventsHelper.progress.isShowing()){
			EventsHelper.progress.dismiss();
			EventsHelper.progress = null;
		}
		
		EventsHelper.onProcessEnded();
	}
	
	
	public void onTakeoverFail(TakeoverEvent evt, TakeoverException ex){
		Log.e("MyApp", ex.toString());
		// Calls the native method directly, which is what onProcessEnded would do.
		EventsHelper.processEnded();
		if(EventsHelper.progress != null && EventsHelper.progress.isShowing()){
			EventsHelper.progress.dismiss();
			EventsHelper.progress = null;
		}
	}
	
}
