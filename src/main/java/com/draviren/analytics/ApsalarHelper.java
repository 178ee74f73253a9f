/*
 * Thin static wrapper over the Apsalar SDK that logs each call under the tag "JAVA" and then
 * forwards it. init stores the context in a static field, and startSession passes that context to
 * the SDK, so init must come first. The event methods accept a bare name, a name with one
 * key/value pair, or a JSON string parsed into a JSONObject. If parsing fails, the error is
 * printed and null is forwarded as the argument object.
 */
package com.draviren.analytics;

import android.content.Context;
import android.util.Log;

import com.apsalar.sdk.Apsalar;

import org.json.JSONException;
import org.json.JSONObject;

public class ApsalarHelper {
    /**
     * Static, so the context stored by init is what startSession later passes to the SDK.
     */
    private static Context context;
    private static final String TAG = "JAVA";
    private static ApsalarHelper instance_;

    public static ApsalarHelper getInstance() {
        if (instance_ == null) {
            instance_ = new ApsalarHelper();
        }
        return instance_;
    }

    public void init(Context context) {
        Log.d(TAG, "ApsalarHelper init() called");
        ApsalarHelper.context = context;
    }

    /**
     * Passes the context from init; if init has not run yet, that value is null.
     */
    public static void startSession(String apiKey, String secret) {
        Log.d(TAG, "ApsalarHelper startSession() 1 called - apiKey:" + apiKey);
        Apsalar.startSession(context, apiKey, secret);
    }

    public static void restartSession() {
        Log.d(TAG, "ApsalarHelper restartSession() called");
        Apsalar.restartSession();
    }

    public static void endSession() {
        Log.d(TAG, "ApsalarHelper endSession() called");
        Apsalar.endSession();
    }

    public static void setAge(int age) {
        Log.d(TAG, "ApsalarHelper setAge() called - age:" + age);
        Apsalar.setAge(age);
    }

    public static void setFBAppId(String fbAppId) {
        Log.d(TAG, "ApsalarHelper setFBAppId() called - fbAppId:" + fbAppId);
        Apsalar.setFBAppId(fbAppId);
    }

    public static void setGender(String gender) {
        Log.d(TAG, "ApsalarHelper setGender() called - gender:" + gender);
        Apsalar.setGender(gender);
    }

    public static String getSessionId() {
        Log.d(TAG, "ApsalarHelper getSessionId() called");
        return Apsalar.getSessionId();
    }

    public static void event(String name) {
        Log.d(TAG, "ApsalarHelper event() called - eventName: " + name);
        Apsalar.event(name);
    }

    /**
     * Same behaviour as the two-argument event overload; for example, the text {"level":3} becomes
     * an object with the key level and the value 3.
     */
    public static void apsalarEventWithArgs(String name, String arrStringifiedArgs) {
        Log.d(TAG, "ApsalarHelper event() called - eventName: " + name);
        JSONObject jObject = null;
        try {
            jObject = new JSONObject(arrStringifiedArgs);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        Apsalar.eventJSON(name, jObject);
    }

    public static void event(String name, String arrStringifiedArgs) {
        Log.d(TAG, "ApsalarHelper event() called - eventName: " + name);
        JSONObject jObject = null;
        try {
            jObject = new JSONObject(arrStringifiedArgs);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        Apsalar.eventJSON(name, jObject);
    }

    /**
     * Sends a single named argument directly, without building JSON.
     */
    public static void event(String name, String argName, String argValue) {
        Log.d(TAG, "ApsalarHelper event() called - eventName: " + name);
        Apsalar.event(name, argName, argValue);
    }
}
