package com.draviren.analytics;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.noqoush.adfalcon.android.sdk.ADFAd;
import com.noqoush.adfalcon.android.sdk.ADFAdSize;
import com.noqoush.adfalcon.android.sdk.ADFListener;
import com.noqoush.adfalcon.android.sdk.ADFView;
import com.norvario.hayridearabic.ScareCrow;

/**
 * AdFalcon banner. init starts loading it; once an ad is in and the activity is set, the banner is
 * laid at the bottom of the game through ScareCrow.ShowAd. When an ad screen is dismissed (the game
 * is in front again, as on resume) the banner loads a fresh ad.
 */
public class FalconAdsHelper implements ADFListener {
	private static final String ADFALCON_SITE_ID = "YOUR_ADFALCON_SITE_ID";
	private static FalconAdsHelper instance_;
	private static ADFView adView_;
	private static ScareCrow activity_;

	public static FalconAdsHelper getInstance() {
		if (instance_ == null) {
			instance_ = new FalconAdsHelper();
		}
		return instance_;
	}

	public void init(Context context) {
		adView_ = new ADFView(context);
		adView_.initialize(ADFALCON_SITE_ID, ADFAdSize.AD_UNIT_320x50, this);
	}

	public void setActivity(ScareCrow activity) {
		activity_ = activity;
	}

	@Override
	public void onLoadAd(ADFAd ad) {
		if (ad == adView_ && activity_ != null && adView_.getParent() == null) {
			activity_.ShowAd(adView_, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		}
	}

	@Override
	public void onDismissAdScreen(ADFAd ad) {
		if (adView_ != null) {
			adView_.refreshAd();
		}
	}
}
