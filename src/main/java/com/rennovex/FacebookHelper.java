/*
 * Wraps the Muneris Facebook API as static actions: login, getMe, inviteFriends,
 * postMsgToFacebookWall, getInstalledFriends and logout. Each action clears the shared flags, sets
 * its own flag and registers fbSessionCB. If the user is not logged in, it starts a login, and
 * fbSessionCB reads the flag to re-run the action afterwards. Graph and FQL requests answer in
 * fbApiCB and dialogs answer in fbDialogCB. Both forward results to the FacebookDelegate and call
 * the native processEnded. isAlreadyProcessStarted pairs that call with a single processStarted.
 * All state is static, so starting a new action overwrites the flags of one still pending.
 */
package com.rennovex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import muneris.android.Muneris;
import muneris.android.facebook.Facebook;
import muneris.android.facebook.FacebookApiCallback;
import muneris.android.facebook.FacebookDialogCallback;
import muneris.android.facebook.FacebookSessionCallback;
import muneris.android.facebook.exception.FacebookApiException;
import muneris.android.facebook.exception.FacebookDialogException;
import muneris.android.facebook.exception.FacebookSessionException;

import org.json.JSONObject;

public class FacebookHelper {

	private static final String TAG = "MunerisFacebookHelper";
	private static Context context;
	/**
	 * Action flags: resetAllFlags clears them and each action sets one, which fbSessionCB uses to
	 * choose what to resume after login.
	 */
	private static boolean isLogin = false;
	private static boolean isInviteFriend = false;
	private static boolean isGetMe = false;
	private static boolean isGetInstalledFriends = false;
	private static boolean isWallPost = false;
	/**
	 * True from onProcessStarted until onProcessEnded; every start and end is guarded by it, so
	 * the native side sees one start and one end per action.
	 */
	private static boolean isAlreadyProcessStarted = false;
	// getInstalledFriends makes two API calls: this flag is set once the
	// "me" request is done and the friends query is pending.
	private static boolean isGetInstalledFriendsMe = false;
	/**
	 * Shown while getMe or getInstalledFriends waits on the API; fbApiCB dismisses it and sets it
	 * back to null.
	 */
	private static ProgressDialog progress;
	private static FacebookDelegate facebookDelegate ;

	/**
	 * Wall post arguments are kept so fbSessionCB can call postMsgToFacebookWall again after
	 * login.
	 */
	private static String title_;
	private static String picURL_;
	private static String messageToPost_;
	private static String footer_;


	/**
	 * JSON with the user's id and name, built from the "me" response in fbApiCB; "-1" until the
	 * first such response.
	 */
	private static String userMeData_ = "-1" ;

	/**
	 * The context must be an Activity, since every Facebook call and UI post casts it.
	 */
	public static void init(Context cont, String sharedPrefsName){
		context = cont;
	}
	
	/**
	 * isGetInstalledFriendsMe is not cleared here; getInstalledFriends resets it itself.
	 */
	private static void resetAllFlags(){
		isLogin = false ;
		isInviteFriend = false ;
		isGetMe = false ;
		isGetInstalledFriends = false ;
		isWallPost = false ;
	}

	public static void setDelegate(FacebookDelegate fbDelegate) {
		facebookDelegate = fbDelegate;
	}

	public static void  nullifyDelegate() {
		facebookDelegate = null;
	}
	
	// facebook APIs
	
	/**
	 * Login user in to facebook 
	 */
	public static void  login() {
		Log.e(TAG,"login() called");
		resetAllFlags();
		isLogin = true;
		Muneris.setCallback(fbSessionCB);
		// When already logged in, nothing else happens: no process start and no session callback.
		if (!Facebook.isLoggedIn()){
			if(!isAlreadyProcessStarted){
				onProcessStarted();
				isAlreadyProcessStarted = true;
			}
			Facebook.loginForRead((Activity) context);
		}
	}
	
	public static void loginWithPermissions(String commaSeperatedPermisions){
		Log.e(TAG,"loginWithPermissions() called");
		resetAllFlags();
		isLogin = true;
		Muneris.setCallback(fbSessionCB);
		// The split does not trim, so "email, user_friends" yields "email" and " user_friends".
		List<String> arrayPermissions = Arrays.asList(commaSeperatedPermisions.split(","));
		if(!Facebook.isLoggedIn()){
			if(!isAlreadyProcessStarted){
				onProcessStarted();
				isAlreadyProcessStarted = true;
			}
			Facebook.loginForRead((Activity) context, arrayPermissions);
		}
	}
	
	/**
	 * Get Facebook user data
	 */
	public static void  getMe() {
		Log.e(TAG,"getMe() called");
		resetAllFlags();
		isGetMe = true;
		Muneris.setCallback(fbSessionCB);
		// The process starts before the login check, so when fbSessionCB re-runs getMe after login
		// the guard prevents a second start.
		if(!isAlreadyProcessStarted){
			onProcessStarted();
			isAlreadyProcessStarted = true;
		}
		if (!Facebook.isLoggedIn()){
			Facebook.loginForRead((Activity) context);
		}else {
			// The dialog is built on the UI thread; executeGraphAPI runs right away without
			// waiting for it.
			if(progress == null){
				((Activity) context).runOnUiThread(new Runnable() {
					public void run() {
						progress = new ProgressDialog(context);
						progress.setCancelable(false);
						progress.setMessage("Getting User");
						progress.show();
					}
				});
			}
			executeGraphAPI("me");
		}
	}
	
	/**
	 * First step of getInstalledFriends: fbApiCB turns the "me" response into userMeData_ and then
	 * sends the friends query.
	 */
	public static void  getMeForInstalledFriends() {
		Log.e(TAG,"getMeForInstalledFriends() called");
		executeGraphAPI("me");
	}
	
	/**
	 * Invite Facebook friends to game ( play )
	 */
	public static void  inviteFriends() {
		Log.e(TAG,"inviteFriends() called");
		resetAllFlags();
		isInviteFriend = true;
		Muneris.setCallback(fbSessionCB);
		if(!isAlreadyProcessStarted){
			onProcessStarted();
			isAlreadyProcessStarted = true;
		}
		if (!Facebook.isLoggedIn()){
			Facebook.loginForRead((Activity) context);
		}else {
			Bundle params = new Bundle();
			// The localized invite text holds a format placeholder for the game name, e.g. "Play
			// %s" with "Dash" gives "Play Dash".
			String gameName=MunerisHelper.gameConfig_getGameName();
			String text=MunerisHelper.localeManger_getValueForKey("FB_INVITE_MSG");
			String message=String.format(text,gameName);
			params.putString("message", message);
			showDialog("apprequests", params);
		}
	}

	/**
	 * Post Message to user wall
	 */
	public static void postMsgToFacebookWall(String messageToPost, String title, String footer, String picURL){
		Log.e(TAG,"postMsgToFacebookWall() called");
		resetAllFlags();
		isWallPost = true;
		messageToPost_ = messageToPost;
		title_ = title;
		footer_ = footer;
		picURL_ = picURL;
		Muneris.setCallback(fbSessionCB);
		if(!isAlreadyProcessStarted){
			onProcessStarted();
			isAlreadyProcessStarted = true;
		}
		if (!Facebook.isLoggedIn()){
			Facebook.loginForRead((Activity) context);
		}else {
			Bundle params = new Bundle();
			params.putString("description", messageToPost);
			params.putString("picture", picURL);
			// The link is built from this app's package name.
			params.putString("link", "https://play.google.com/store/apps/details?id="+ context.getPackageName());
			params.putString("name", footer);
			params.putString("caption", title);
			showDialog("feed", params);
		}
	}
	
	public static void  getInstalledFriends() {
		Log.e(TAG,"getInstalledFriends() called");
		resetAllFlags();
		// Cleared so that fbApiCB treats the next API response as the "me" step.
		isGetInstalledFriendsMe = false;
		isGetInstalledFriends = true;
		Muneris.setCallback(fbSessionCB);
		if(!isAlreadyProcessStarted){
			onProcessStarted();
			isAlreadyProcessStarted = true;
		}
		if (!Facebook.isLoggedIn()){
			Facebook.loginForRead((Activity) context);
		}else {
			if(progress == null){
				((Activity) context).runOnUiThread(new Runnable() {
					public void run() {
						progress = new ProgressDialog(context);
						progress.setCancelable(false);
						progress.setMessage(MunerisHelper.localeManger_getValueForKey("GET_FACEBOOK_FRIENDS"));
						progress.show();
					}
				});
			}
			getMeForInstalledFriends();
		}
	}
	
	/**
	 * Logout Facebook user.
	 */
	public static void  logout() {
		Log.e(TAG,"logout() called");
		// Flags are left alone; a successful logout ends any started process in fbSessionCB.
		Muneris.setCallback(fbSessionCB);
		if (Facebook.isLoggedIn()){
			Facebook.logout();
		}
	}
	
	//private methods
	
	private static void executeGraphAPI(String graphApiQuery){
		Log.e(TAG,"executeGraphAPI() called");
		Muneris.setCallback(fbApiCB);
		// GET on the given graph path; the answer arrives in fbApiCB.
		Facebook.executeApi((Activity)context,graphApiQuery,null, null, Facebook.HttpMethod.GET, null);
	}
	
	private static void executeFQLApi(String fqlQuery){
		Log.e(TAG,"executeFQLApi() called");
		Muneris.setCallback(fbApiCB);
		Bundle params = new Bundle();
		params.putString("q", fqlQuery);
		// The FQL text goes in the "q" parameter of a GET on "/fql".
		Facebook.executeApi((Activity)context, "/fql", params, null, Facebook.HttpMethod.GET, null);
	}
	
	public static void  showDialog(String dialogType, Bundle params) {
		Log.e(TAG,"showDialog() called");
		Muneris.setCallback(fbDialogCB);
		Facebook.showDialog((Activity)context, dialogType, params, null);
	}
	
	private static void toast(final String message) {
		// Null or empty messages show nothing; others are posted to the UI thread so this can be
		// called from any thread.
		if (message!=null && !message.equals("")){
			((Activity) context).runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	// callbacks

	// onFacebookApiResponse
	static FacebookApiCallback fbApiCB = new FacebookApiCallback(){
		@Override
		public void onFacebookApiRespond(Map<String, Object> data,
				JSONObject response, FacebookApiException exception) {
			// The delegate gets every successful response first, then the branch chosen by the
			// flags runs, checked in order: friends result, "me" step, invite, getMe.
			if (exception == null){
				Log.e(TAG,"onFacebookApiRespond() success called");
				if (facebookDelegate!=null){
					facebookDelegate.onFacebookApiResponse(data, response);
				}
				// Second step: data is the FQL result, passed to native code with userMeData_,
				// after which the step flag is cleared.
				if (isGetInstalledFriends && isGetInstalledFriendsMe){
					JSONObject resJson = new JSONObject(data);
					Log.e(TAG,"onFacebookApiResponse() getFriends jsonData: "+resJson.toString());
					onGetInstallGameFriendsSuccess(resJson.toString(), userMeData_);
					isGetInstalledFriendsMe = false;
					if (isAlreadyProcessStarted) {
						onProcessEnded();
						isAlreadyProcessStarted = false;
					}
					
					if(progress != null && progress.isShowing()){
						progress.dismiss();
						progress = null;
					}
				}else if (isGetInstalledFriends && !isGetInstalledFriendsMe){
					JSONObject resJson = new JSONObject(data);
					// Build the user's name from whichever name field is present
					String usrName = null ;
					if(resJson.optString("name").length() > 0){
						usrName = resJson.optString("name");
					}else if(resJson.optString("first_name").length() > 0){
						usrName = resJson.optString("first_name")+resJson.optString("last_name");
					}else{
						usrName = resJson.optString("username");
					}
					// quote escapes and wraps each string, so id "42" and name "Ann" give
					// {"id":"42","name":"Ann"}.
					userMeData_ = "{\"id\":"+JSONObject.quote(resJson.optString("id"))+",\"name\":"+JSONObject.quote(usrName)+"}";
					String query = "select name, current_location, uid, pic_square from user where uid in (select uid2 from friend where uid1=me()) and is_app_user=1 order by name";
					executeFQLApi(query);
					// Set after sending the query, so its response goes to the friends-result
					// branch.
					isGetInstalledFriendsMe = true;
				}else if (isInviteFriend) {
					if (isAlreadyProcessStarted) {
						onProcessEnded();
						isAlreadyProcessStarted = false;
					}
					
					if(progress != null && progress.isShowing()){
						progress.dismiss();
						progress = null;
					}
				}else if(isGetMe){
					if (isAlreadyProcessStarted){
						onProcessEnded();
						isAlreadyProcessStarted = false;
					}
					
					if(progress != null && progress.isShowing()){
						progress.dismiss();
						progress = null;
					}
				}
			}else {
				// Any failure, whatever the action, toasts the message, informs the delegate, ends
				// the process and dismisses the dialog.
				Log.e(TAG,"onFacebookApiRespond() failure"+exception.getErrorMessage());
				toast(exception.getMessage());
				if (facebookDelegate!=null){
					facebookDelegate.onFacebookApiFail(exception, response);
				}

				if (isAlreadyProcessStarted){
					onProcessEnded();
					isAlreadyProcessStarted = false;
				}
				
				if(progress != null && progress.isShowing()){
					progress.dismiss();
					progress = null;
				}
			}
		}};

		// onFacebookDialogResponse	
		static FacebookDialogCallback fbDialogCB = new FacebookDialogCallback(){
			@Override
			public void onFacebookDialogRespond(Bundle bundle, JSONObject response,
					FacebookDialogException exception) {
				// Success and failure both end the process; the delegate learns which one
				// happened.
				if (exception == null){
					Log.e(TAG,"onFacebookDialogResponse() called");
					if (facebookDelegate!=null) {
						facebookDelegate.onFacebookDialogResponse(bundle, response);
					}
					if (isAlreadyProcessStarted) {
						onProcessEnded();
						isAlreadyProcessStarted = false;
					}
				}else {
					Log.e(TAG,"onFacebookDialogFail() called : "+exception.getMessage());
					toast(exception.getMessage());
					if (facebookDelegate!=null){
						facebookDelegate.onFacebookDialogFail(exception, response);
					}

					if (isAlreadyProcessStarted){
						onProcessEnded();
						isAlreadyProcessStarted = false;
					}
				}
			}};

			// onFacebookSessionFail, onFacebookLogin, onFacebookLogout 
			static FacebookSessionCallback fbSessionCB = new  FacebookSessionCallback() {
				public void onFacebookLogout(FacebookSessionException exception) {
					if (exception == null){
						Log.e(TAG,"onFacebookLogout() called");
						if (facebookDelegate!=null) {
							facebookDelegate.onFacebookLogout();
						}

						if (isAlreadyProcessStarted){
							onProcessEnded();
							isAlreadyProcessStarted = false;
						}
					}else {
						toast(exception.getMessage());
					}
				}
				public void onFacebookLogin(FacebookSessionException exception) {
					if (exception == null){
						Log.e(TAG,"onFacebookLogin() called");
						if (facebookDelegate!=null){
							facebookDelegate.onFacebookLogin();
						}
						// After login, either end the process or re-run the flagged action.
						// Because that action is now logged in, it goes straight to its request,
						// and the guard keeps it from starting the process again.
						if (isLogin){
							if (isAlreadyProcessStarted){
								onProcessEnded();
								isAlreadyProcessStarted = false;
							}
						}else if (isGetMe){
							getMe();
						}else if (isInviteFriend){
							inviteFriends();
						}else if (isGetInstalledFriends){
							// Calls the "me" step directly, so no progress dialog is shown on this
							// path.
							getMeForInstalledFriends();
						}else if (isWallPost){
							postMsgToFacebookWall(messageToPost_,title_,footer_,picURL_);
						}
					}else {
						Log.e(TAG,"onFacebookSessionFail() called : "+exception.getMessage());
						// A fixed message is shown instead of the exception text.
						toast("Failed to login");
						if (facebookDelegate!=null){
							facebookDelegate.onFacebookSessionFail(exception);
						}
						if (isAlreadyProcessStarted){
							onProcessEnded();
							isAlreadyProcessStarted = false;
						}
					}
				}
			};

	// native methods
			
	public static void onProcessEnded(){
		processEnded();
	}

	public static void onProcessStarted(){
		processStarted();
	}
	
	/**
	 * message is the FQL result as JSON text; fbMeData is the userMeData_ string.
	 */
	public static void onGetInstallGameFriendsSuccess(String message, String fbMeData){
		getInstallGameFriendsSuccess(message, fbMeData);
	}
	public static native void getInstallGameFriendsSuccess(String message, String fbMeData);
	public static native void processEnded();
	public static native void processStarted();
			
}
