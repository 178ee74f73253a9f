/*
 * Stand-in for the Muneris SDK's Facebook module (muneris.android.facebook). Facebook itself is not
 * rebuilt: login shows a sign-in dialog where the user gives a name and logs in or cancels; the
 * session (a generated user id, that name and the read permissions asked for) is kept here. The
 * Graph API answers "me" from the session and "/fql" with no rows (this stand-in knows no friends);
 * a Facebook dialog shows its texts and is sent or cancelled by the user. Every answer goes to the
 * callback registered with Muneris for its kind, posted to the main looper.
 */
package muneris.android.facebook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import muneris.android.Muneris;
import muneris.android.facebook.exception.FacebookApiException;
import muneris.android.facebook.exception.FacebookDialogException;
import muneris.android.facebook.exception.FacebookSessionException;

import org.json.JSONArray;
import org.json.JSONObject;

public class Facebook {
	public enum HttpMethod {
		GET
	}

	private static final String SESSION_USER_ID = "muneris.facebook.userId";
	private static final String SESSION_USER_NAME = "muneris.facebook.userName";
	private static final String SESSION_PERMISSIONS = "muneris.facebook.permissions";
	private static final SecureRandom random = new SecureRandom();

	private static String userId;
	private static String userName;
	private static ArrayList<String> permissions = new ArrayList<String>();

	public static synchronized boolean isLoggedIn() {
		return userId != null;
	}

	public static void loginForRead(Activity activity) {
		loginForRead(activity, new ArrayList<String>());
	}

	public static void loginForRead(final Activity activity, final List<String> readPermissions) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				final EditText name = new EditText(activity);
				name.setHint("Your name");
				new AlertDialog.Builder(activity)
						.setTitle("Log in with Facebook")
						.setMessage(readPermissions.isEmpty() ? "Allow reading your public profile"
								: "Allow reading: " + TextUtils.join(",", readPermissions))
						.setView(name)
						.setCancelable(false)
						.setPositiveButton("Log in", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								openSession(newId(), name.getText().toString(), readPermissions);
								answerLogin(null);
							}
						})
						.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								answerLogin(new FacebookSessionException("Login cancelled"));
							}
						})
						.show();
			}
		});
	}

	public static void logout() {
		synchronized (Facebook.class) {
			userId = null;
			userName = null;
			permissions = new ArrayList<String>();
		}
		Muneris.post(new Runnable() {
			public void run() {
				FacebookSessionCallback callback = Muneris.getCallback(FacebookSessionCallback.class);
				if (callback != null) {
					callback.onFacebookLogout(null);
				}
			}
		});
	}

	/**
	 * Answers a Graph API request from the session. cargo and extra are not used by this stand-in
	 * (the callers pass null).
	 */
	public static void executeApi(Activity activity, String path, Bundle params, Object cargo, HttpMethod method, Object extra) {
		Map<String, Object> data = null;
		FacebookApiException exception = null;
		String node = path.startsWith("/") ? path.substring(1) : path;
		synchronized (Facebook.class) {
			if (userId == null) {
				exception = new FacebookApiException("No open Facebook session");
			} else if (node.equals("me")) {
				data = new HashMap<String, Object>();
				data.put("id", userId);
				data.put("name", userName);
			} else if (node.equals("fql")) {
				data = new HashMap<String, Object>();
				data.put("data", new JSONArray());
			} else {
				exception = new FacebookApiException("Unknown path " + path);
			}
		}
		final Map<String, Object> answer = data;
		final FacebookApiException error = exception;
		Muneris.post(new Runnable() {
			public void run() {
				FacebookApiCallback callback = Muneris.getCallback(FacebookApiCallback.class);
				if (callback != null) {
					callback.onFacebookApiRespond(answer, answer == null ? null : new JSONObject(answer), error);
				}
			}
		});
	}

	/**
	 * Shows a Facebook dialog (apprequests, feed, ...) with the texts of its params; sent, it answers
	 * with those params and the new object's id. cargo is not used by this stand-in.
	 */
	public static void showDialog(final Activity activity, final String dialogType, final Bundle params, Object cargo) {
		if (!isLoggedIn()) {
			answerDialog(null, new FacebookDialogException("No open Facebook session"));
			return;
		}
		activity.runOnUiThread(new Runnable() {
			public void run() {
				List<String> texts = new ArrayList<String>();
				for (String key : params.keySet()) {
					texts.add(String.valueOf(params.get(key)));
				}
				new AlertDialog.Builder(activity)
						.setTitle(dialogType)
						.setMessage(TextUtils.join("\n", texts))
						.setCancelable(false)
						.setPositiveButton("Send", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Bundle sent = new Bundle(params);
								sent.putString("id", newId());
								answerDialog(sent, null);
							}
						})
						.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								answerDialog(null, new FacebookDialogException("Dialog cancelled"));
							}
						})
						.show();
			}
		});
	}

	/** Keeps the session in the activity's saved state. */
	public static synchronized void saveSession(Bundle outState) {
		if (userId != null) {
			outState.putString(SESSION_USER_ID, userId);
			outState.putString(SESSION_USER_NAME, userName);
			outState.putStringArrayList(SESSION_PERMISSIONS, permissions);
		}
	}

	/** Takes back a session kept by saveSession. */
	public static void restoreSession(Bundle savedState) {
		if (savedState.containsKey(SESSION_USER_ID)) {
			openSession(savedState.getString(SESSION_USER_ID), savedState.getString(SESSION_USER_NAME),
					savedState.getStringArrayList(SESSION_PERMISSIONS));
		}
	}

	private static synchronized void openSession(String id, String name, List<String> readPermissions) {
		userId = id;
		userName = name;
		permissions = new ArrayList<String>(readPermissions);
	}

	private static String newId() {
		return String.valueOf(100000000000000L + (random.nextLong() & Long.MAX_VALUE) % 900000000000000L);
	}

	private static void answerLogin(final FacebookSessionException exception) {
		Muneris.post(new Runnable() {
			public void run() {
				FacebookSessionCallback callback = Muneris.getCallback(FacebookSessionCallback.class);
				if (callback != null) {
					callback.onFacebookLogin(exception);
				}
			}
		});
	}

	private static void answerDialog(final Bundle sent, final FacebookDialogException exception) {
		Muneris.post(new Runnable() {
			public void run() {
				FacebookDialogCallback callback = Muneris.getCallback(FacebookDialogCallback.class);
				if (callback != null) {
					callback.onFacebookDialogRespond(sent, sent == null ? null : new JSONObject(Collections.singletonMap("id", sent.getString("id"))), exception);
				}
			}
		});
	}
}
