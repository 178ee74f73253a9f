/*
 * Shows one banner ad over the activity's decor view and picks the provider from a country code:
 * an empty code or "US" (any case) uses an Amazon AdLayout, and any other code uses an AdMob
 * AdView. Both are found in the amazon_ads_layout layout. All state lives in static fields shared
 * through the singleton. init must run first, because it stores the Context that later code casts
 * to Activity. loadAdViewForCountry then records the code and, for AdMob, builds the hidden banner
 * early; loadAmazonAds and removeAmazonAds later show or remove whichever provider that code
 * selects.
 */
package com.draviren.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdTargetingOptions;
import com.draviren.easylib.modules.GameConfig;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.drarelin.ngage.R;

public class AmazonAdsHelper {
    /**
     * Amazon banner from the inflated layout; loadAmazonAds inflates and attaches a new layout
     * only while this is null.
     */
    private static AdLayout adView = null;
    /**
     * Holder for the AdMob banner; createAndLoadAdMob builds only while this is null, and it is
     * never reset here.
     */
    private static LinearLayout adMobView_ = null;
    private static AdView adMob_ = null;
    /**
     * Set by adListener when an Amazon ad loads, and cleared on a failed load or on removal;
     * onPause reads it.
     */
    private static boolean adLoaded = false;
    private static AmazonAdsHelper instance_;
    private static Context context_;
    /**
     * Starts empty, so until loadAdViewForCountry runs, both loadAmazonAds and removeAmazonAds
     * take the Amazon branch.
     */
    private static String countryCode_ = "";
    /**
     * Root of the most recently inflated layout; both providers write it, and removeAmazonAds
     * detaches whatever it holds.
     */
    private static View view_;
    final String LOG_TAG = "JAVA AMAZON ADS ACTIVITY";

    /**
     * Implemented in native code; onPause calls it only after an Amazon ad has loaded.
     */
    public static native void onProcessStarted();

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static AmazonAdsHelper getInstance() {
        if (instance_ == null) {
            instance_ = new AmazonAdsHelper();
        }
        return instance_;
    }

    /**
     * The stored context must be an Activity, since the UI code casts it to one. If setting the
     * app key throws, the exception is logged and dropped, and context_ stays set.
     */
    public void init(Context context) {
        context_ = context;
        try {
            AdRegistration.setAppKey(GameConfig.getInstance().getAdsKey());
        } catch (Exception e) {
            Log.e("Simple Am Ad", "Exception thrown: " + e.toString());
        }
    }

    public void onPause() {
        if (adLoaded) {
            onProcessStarted();
        }
        if (adMob_ != null) {
            adMob_.pause();
        }
    }

    public void onResume() {
        if (adMob_ != null) {
            adMob_.resume();
        }
    }

    /**
     * Tears down only the AdMob view; the Amazon banner is destroyed through removeAmazonAds.
     */
    public void onDestroy() {
        if (adMob_ != null) {
            removeAndNullAdMob();
        }
    }

    /**
     * Builds the AdMob banner once, on the UI thread, and only while adMobView_ is null. The
     * banner is attached full size to the decor view. It starts GONE so it stays hidden until
     * loadAmazonAds makes it visible.
     */
    private static void createAndLoadAdMob() {
        ((Activity) context_).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (AmazonAdsHelper.adMobView_ == null) {
                    try {
                        LayoutInflater inflater = (LayoutInflater) AmazonAdsHelper.context_.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        AmazonAdsHelper.view_ = inflater.inflate(R.layout.amazon_ads_layout, null);
                        AmazonAdsHelper.adMobView_ = AmazonAdsHelper.view_.findViewById(R.id.adMobView);
                        AmazonAdsHelper.adMobView_.setVisibility(View.GONE);
                        AmazonAdsHelper.adMob_ = new AdView(AmazonAdsHelper.context_);
                        AmazonAdsHelper.adMob_.setAdSize(AdSize.BANNER);
                        AmazonAdsHelper.adMob_.setAdUnitId("YOUR_ADMOB_AD_UNIT_ID");
                        AmazonAdsHelper.adMobView_.addView(AmazonAdsHelper.adMob_);
                        // The layout goes on the window's top-level view, so it overlays the
                        // activity content.
                        ViewGroup view = (ViewGroup) ((Activity) AmazonAdsHelper.context_).getWindow().getDecorView();
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        view.addView(AmazonAdsHelper.view_, lp);
                        AdRequest adRequest = new AdRequest.Builder().build();
                        // The request goes out while the holder is still GONE, so loading happens
                        // before the banner is shown.
                        AmazonAdsHelper.adMob_.loadAd(adRequest);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Does nothing before createAndLoadAdMob has built the container.
     */
    private static void setAdMobVisibility(boolean isVisible) {
        if (adMobView_ != null) {
            if (isVisible) {
                adMobView_.setVisibility(View.VISIBLE);
            } else {
                adMobView_.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Destroys and nulls only the AdView, which lets onPause and onResume skip it; the holder and
     * view_ stay in the hierarchy.
     */
    private static void removeAndNullAdMob() {
        if (adMob_ != null) {
            adMob_.destroy();
            adMob_ = null;
        }
    }

    // Outside the US (and with a known country) AdMob banners are used instead of Amazon ads.
    public static void loadAdViewForCountry(String countryCode) {
        countryCode_ = countryCode;
        // Example: "us" matches US and does nothing here, while "DE" builds the AdMob banner. The
        // code must not be null, because equalsIgnoreCase is called on it.
        if (!countryCode_.equalsIgnoreCase("") && !countryCode_.equalsIgnoreCase("US")) {
            createAndLoadAdMob();
        }
    }

    public static void loadAmazonAds() {
        // Posts to the main looper, so the view work runs on the UI thread whichever thread calls
        // this method.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Uses the same test as loadAdViewForCountry, so the provider chosen here matches
                // the one prepared there.
                if (AmazonAdsHelper.countryCode_.equalsIgnoreCase("") || AmazonAdsHelper.countryCode_.equalsIgnoreCase("US")) {
                    // Inflates and attaches only once; later calls skip this and just reload the
                    // existing banner.
                    if (AmazonAdsHelper.adView == null) {
                        LayoutInflater inflater = (LayoutInflater) AmazonAdsHelper.context_.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        AmazonAdsHelper.view_ = inflater.inflate(R.layout.amazon_ads_layout, null);
                        AmazonAdsHelper.adView = AmazonAdsHelper.view_.findViewById(R.id.ad_view);
                        AmazonAdsHelper.adView.setVisibility(View.VISIBLE);
                        ViewGroup view = (ViewGroup) ((Activity) AmazonAdsHelper.context_).getWindow().getDecorView();
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        view.addView(AmazonAdsHelper.view_, lp);
                    }
                    AmazonAdsHelper.LoadAd();
                    return;
                }
                // Shows the AdMob banner built by createAndLoadAdMob; setAdMobVisibility ignores
                // this call if the holder does not exist yet.
                AmazonAdsHelper.setAdMobVisibility(true);
            }
        });
    }

    /**
     * Enables SDK logging and testing only when GameConfig reports a non-live build. The listener
     * is set before loadAd so that load callbacks update adLoaded. Exceptions are printed and
     * swallowed.
     */
    private static void LoadAd() {
        try {
            if (adView != null) {
                AdRegistration.enableLogging(!GameConfig.getInstance().getIsLiveBuild().booleanValue());
                AdRegistration.enableTesting(!GameConfig.getInstance().getIsLiveBuild().booleanValue());
                AdTargetingOptions adOptions = new AdTargetingOptions();
                adView.setListener(adListener);
                adView.loadAd(adOptions);
                adView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void removeAmazonAds() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Uses the same country test as loadAmazonAds, so removal targets the provider
                // that was shown.
                if (AmazonAdsHelper.countryCode_.equalsIgnoreCase("") || AmazonAdsHelper.countryCode_.equalsIgnoreCase("US")) {
                    try {
                        if (AmazonAdsHelper.adView != null) {
                            // Detaches adListener before destroying the banner, so later callbacks
                            // from this banner no longer go through it.
                            AmazonAdsHelper.adView.setListener(null);
                            AmazonAdsHelper.adView.removeAllViews();
                            AmazonAdsHelper.adView.destroy();
                            AmazonAdsHelper.adView = null;
                            ViewGroup parentView = (ViewGroup) ((Activity) AmazonAdsHelper.context_).getWindow().getDecorView();
                            // Removes the whole inflated layout from the decor view, not only the
                            // banner.
                            parentView.removeView(AmazonAdsHelper.view_);
                            AmazonAdsHelper.adLoaded = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Cleared even when teardown throws, so onPause stops calling the native
                        // hook.
                        AmazonAdsHelper.adLoaded = false;
                    }
                    return;
                }
                // The AdMob banner is only hidden here; it is destroyed in onDestroy.
                AmazonAdsHelper.setAdMobVisibility(false);
            }
        });
    }

    /**
     * One listener shared by every load; onAdLoaded marks loaded only while adView exists, a
     * failure clears the flag, and expand and collapse only log.
     */
    static AdListener adListener = new AdListener() {
        @Override
        public void onAdLoaded(AdLayout arg0, AdProperties arg1) {
            Log.e("JAVA Amagon Ads", "onAdLoaded called");
            if (AmazonAdsHelper.adView != null) {
                AmazonAdsHelper.adLoaded = true;
            }
        }

        @Override
        public void onAdFailedToLoad(AdLayout arg0, AdError arg1) {
            Log.e("JAVA Amagon Ads", "onAdFailedToLoad called");
            AmazonAdsHelper.adLoaded = false;
        }

        @Override
        public void onAdExpanded(AdLayout arg0) {
            Log.e("JAVA Amagon Ads", "onAdExpanded called");
        }

        @Override
        public void onAdCollapsed(AdLayout arg0) {
            Log.e("JAVA Amagon Ads", "onAdCollapsed called");
        }
    };
}
