/*
 * Forwards the host activity's setup and lifecycle calls to each third-party helper that
 * GameConfig marks as integrated, and checks the flags again on every call. init has to run before
 * the lifecycle methods, because the helpers receive the context there, and FalconInstance is
 * assigned only in init yet used in onResume. The ad banner helper is gated by shouldShowAds
 * instead of an integration flag, in init, onResume, onPause and onDestroy.
 */
package com.draviren.analytics;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.draviren.easylib.modules.GameConfig;

public class AnalyticsHelper {
    /**
     * Set only in init, when AdFalcon is integrated; onResume uses this field instead of calling
     * getInstance.
     */
    private static FalconAdsHelper FalconInstance;

    /**
     * Only the SponsorPay and nGage helpers receive sharepreferenceString. For TapJoy and MAT, the
     * session start follows init, so the helper already has the context when the session begins.
     */
    public static void init(Context context, String sharepreferenceString) {
        if (GameConfig.getInstance().getIsSponsorpayIntegrated().booleanValue()) {
            SponsorPayHelper.getInstance().init(context, sharepreferenceString);
        }
        if (GameConfig.getInstance().getIsNGageIntegrated().booleanValue()) {
            nGageHelper.getInstance().init(context, sharepreferenceString);
        }
        if (GameConfig.getInstance().getIsGrowMobileIntegrated().booleanValue()) {
            GrowMobileHelper.getInstance().init(context);
        }
        if (GameConfig.getInstance().getIsTapJoyIntegrated().booleanValue()) {
            TapJoyHelper.getInstance().init(context);
            TapJoyHelper.getInstance().startSession();
        }
        if (GameConfig.getInstance().getIsFlurryIntegrated().booleanValue()) {
            FlurryHelper.getInstance().init(context);
        }
        if (GameConfig.getInstance().getIsApsalarIntegrated().booleanValue()) {
            ApsalarHelper.getInstance().init(context);
        }
        if (GameConfig.getInstance().getIsMatIntegrated().booleanValue()) {
            MATHelper.getInstance().init(context);
            MATHelper.getInstance().startSeesion();
        }
        if (GameConfig.getInstance().getIsChartBoostIntegrated().booleanValue()) {
            ChartboostHelper.getInstance().init(context);
        }
        if (GameConfig.getInstance().getIsAdFalconIntegrated().booleanValue()) {
            Log.d("AdFalcon ", "AdFalcon SDK Initialized");
            FalconInstance = FalconAdsHelper.getInstance();
            FalconInstance.init(context);
        }
        if (GameConfig.getInstance().shouldShowAds()) {
            AmazonAdsHelper.getInstance().init(context);
        }
    }

    public static void onCreate() {
        if (GameConfig.getInstance().getIsChartBoostIntegrated().booleanValue()) {
            ChartboostHelper.getInstance().onCreate();
        }
        if (GameConfig.getInstance().getIsGrowMobileIntegrated().booleanValue()) {
            GrowMobileHelper.getInstance().onCreate();
        }
    }

    public static void onStart() {
        if (GameConfig.getInstance().getIsChartBoostIntegrated().booleanValue()) {
            ChartboostHelper.getInstance().onStart();
        }
        if (GameConfig.getInstance().getIsFlurryIntegrated().booleanValue()) {
            FlurryHelper.getInstance().onStart();
        }
        if (GameConfig.getInstance().getIsGrowMobileIntegrated().booleanValue()) {
            GrowMobileHelper.getInstance().onStart();
        }
    }

    /**
     * Helpers resume in the order written; for AdFalcon, resume is done by calling
     * onDismissAdScreen with a null argument.
     */
    public static void onResume() {
        if (GameConfig.getInstance().getIsNGageIntegrated().booleanValue()) {
            nGageHelper.getInstance().onResume();
        }
        if (GameConfig.getInstance().shouldShowAds()) {
            AmazonAdsHelper.getInstance().onResume();
        }
        if (GameConfig.getInstance().getIsSponsorpayIntegrated().booleanValue()) {
            SponsorPayHelper.getInstance().onResume();
        }
        if (GameConfig.getInstance().getIsMatIntegrated().booleanValue()) {
            MATHelper.getInstance().onResume();
        }
        if (GameConfig.getInstance().getIsAdFalconIntegrated().booleanValue()) {
            Log.d("AdFalcon ", "AdFalcon onResume");
            FalconInstance.onDismissAdScreen(null);
        }
    }

    /**
     * Only the ad banner helper takes part in pause.
     */
    public static void onPause() {
        if (GameConfig.getInstance().shouldShowAds()) {
            AmazonAdsHelper.getInstance().onPause();
        }
    }

    public static void onStop() {
        if (GameConfig.getInstance().getIsChartBoostIntegrated().booleanValue()) {
            ChartboostHelper.getInstance().onStop();
        }
        if (GameConfig.getInstance().getIsFlurryIntegrated().booleanValue()) {
            FlurryHelper.getInstance().onStop();
        }
    }

    public static void onDestroy() {
        if (GameConfig.getInstance().shouldShowAds()) {
            AmazonAdsHelper.getInstance().onDestroy();
        }
        if (GameConfig.getInstance().getIsChartBoostIntegrated().booleanValue()) {
            ChartboostHelper.getInstance().onDestroy();
        }
        if (GameConfig.getInstance().getIsNGageIntegrated().booleanValue()) {
            nGageHelper.getInstance().onDestroy();
        }
    }

    /**
     * Returns the Chartboost helper's answer when that SDK is integrated, and false otherwise.
     */
    public static boolean onBackPressed() {
        if (GameConfig.getInstance().getIsChartBoostIntegrated().booleanValue()) {
            return ChartboostHelper.getInstance().onBackPressed();
        }
        return false;
    }

    /**
     * Only the SponsorPay helper receives activity results.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (GameConfig.getInstance().getIsSponsorpayIntegrated().booleanValue()) {
            SponsorPayHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }
}
