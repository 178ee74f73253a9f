/*
 * Connects the SponsorPay SDK to native game code. init stores the activity context and starts the
 * SDK. Static entry points then fetch an offer wall, interstitial or rewarded video, keep the
 * launch intents in static fields, and start them with request codes 0, 1 and 2. The SDK listener
 * callbacks fill or clear those intents, and onActivityResult turns each request code and close
 * status into an integer passed to native onSponsorPayActivityResponse. Opening the offer wall
 * sets a stored flag, so the next onResume asks the currency server for new coins and hands a
 * positive amount to native awardFreeCurrency.
 */
package com.draviren.analytics;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.draviren.easylib.modules.GameConfig;
import com.sponsorpay.SponsorPay;
import com.sponsorpay.publisher.SponsorPayPublisher;
import com.sponsorpay.publisher.currency.SPCurrencyServerErrorResponse;
import com.sponsorpay.publisher.currency.SPCurrencyServerListener;
import com.sponsorpay.publisher.currency.SPCurrencyServerSuccesfulResponse;
import com.sponsorpay.publisher.interstitial.SPInterstitialAdCloseReason;
import com.sponsorpay.publisher.interstitial.SPInterstitialRequestListener;
import com.sponsorpay.publisher.mbe.SPBrandEngageClient;
import com.sponsorpay.publisher.mbe.SPBrandEngageRequestListener;

public class SponsorPayHelper implements 
									  SPBrandEngageRequestListener,
									  SPInterstitialRequestListener {

	/**
	 * Set by init; names the private preferences file that holds the "should_check_reward" flag.
	 */
	public static String SHARED_PREFS_NAME ;
	public final static String offerwallRequest = "offer_wall_request";
	public final static String interstitialRequest = "interstitial_request";
	public final static String rewarderVideoRequest = "rewarded_video_request";
	/**
	 * Launch intent shared by the offer wall and the interstitial, so whichever was fetched last
	 * replaces the other. The request code comes from the name passed to startSponsorPayActivity,
	 * not from this intent.
	 */
	public static Intent mIntent = null;
	/**
	 * Filled by onSPBrandEngageOffersAvailable and cleared once launched, so each fetched video
	 * intent is started at most once.
	 */
	public static Intent videoIntent = null;
	/**
	 * Cast to Activity in every SDK call and every launch, so init must be given an Activity.
	 */
	private static Context context_;
	private static SponsorPayHelper instance_;

	/**
	 * Single wait dialog shown while an interstitial is fetched. Each interstitial callback
	 * dismisses it and nulls it, so the next request creates a fresh one.
	 */
	private static ProgressDialog progress_ = null;

	/**
	 * Set by getVideoIntent and cleared by the brand-engage callbacks; getSponsorPayVideo will not
	 * start a second fetch while it is true.
	 */
	public static Boolean isVideoCallInProgress_ = false;

	/**
	 * Lazily creates the single instance. The static methods below dereference instance_, so this
	 * must have been called before them.
	 */
	public static SponsorPayHelper getInstance() {
        if (instance_ == null) {
            instance_ = new SponsorPayHelper();
        }
        return instance_;
    }

	public void init(Context context, String prefs_){
		context_=context;
		SponsorPayHelper.SHARED_PREFS_NAME = prefs_;
		connectToSponsorPay();
	}
	/**
	 * Starts the SDK with the app ID and security token from GameConfig and turns off the SDK's
	 * own reward notifications for videos and coin requests. Failures are only logged. The catch
	 * blocks further down call it again after a request throws.
	 */
	public void connectToSponsorPay(){
		try
		{
			SponsorPay.start(GameConfig.getInstance().getSponsorPayAppID(), null, GameConfig.getInstance().getSponsorPaySecurityToken(), (Activity)context_);
			SPBrandEngageClient.INSTANCE.setShowRewardsNotification(false);  
			SponsorPayPublisher.displayNotificationForSuccessfullCoinRequest(false);
		} catch (RuntimeException ex) {
			Log.d("sponcer video reward" , ex.getLocalizedMessage());
		}
	}
	
	/**
	 * Runs the pending-currency check each time the activity resumes.
	 */
	public void onResume(){
		requestAndAwardPendingCurrency();
	}
	/**
	 * Example: request code 2 with AD_STATUS ReasonUserClosedAd reaches native as
	 * ("interstitial_request", 202). A null data intent, or a video status other than the three
	 * listed, sends nothing.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request codes: 0 = offer wall, 1 = rewarded video, 2 = interstitial
		if (requestCode == 0) {
			// The offer wall always reports offerWallClosed (300), whatever resultCode and data
			// hold. Its coins arrive later through requestAndAwardPendingCurrency.
			onSponsorPayActivityResponse(offerwallRequest, offerWallClosed);
		} else if (requestCode == 1) {

			if (data != null) {
				String status = data
						.getStringExtra("ENGAGEMENT_STATUS");

				if (status
						.equals("CLOSE_ABORTED")) {
					onSponsorPayActivityResponse(rewarderVideoRequest,
							videoAborted);
				}
				else if (status
						.equals("CLOSE_FINISHED")) {
					onSponsorPayActivityResponse(rewarderVideoRequest,
							videoCompleted);

				}
				else if (status.equals("ERROR")) {
					onSponsorPayActivityResponse(rewarderVideoRequest,
							videoError);
				}
			}

		} else if (requestCode == 2) {
			if (data != null) {
				SPInterstitialAdCloseReason status = (SPInterstitialAdCloseReason) data
						.getSerializableExtra("AD_STATUS");
				if (status
						.equals(SPInterstitialAdCloseReason.ReasonUserClickedOnAd)) {
					onSponsorPayActivityResponse(interstitialRequest,
							interstitialClicked);
				} else if (status
						.equals(SPInterstitialAdCloseReason.ReasonUserClosedAd)) {
					onSponsorPayActivityResponse(interstitialRequest,
							interstitialClosed);
				} else if (status
						.equals(SPInterstitialAdCloseReason.ReasonError)) {
					onSponsorPayActivityResponse(interstitialRequest,
							interstitialReasonError);
				} else if (status
						.equals(SPInterstitialAdCloseReason.ReasonUnknown)) {
					onSponsorPayActivityResponse(interstitialRequest,
							interstitialUnknownError);
				}
			}
		}
	}

	// MBE Methods
	@Override
	public void onSPBrandEngageOffersAvailable(Intent spLaunchActivityIntent_) {
		// Stores the intent for a later launch and clears the in-progress flag.
		isVideoCallInProgress_ = false;
		videoIntent = spLaunchActivityIntent_;
	}

	@Override
	public void onSPBrandEngageOffersNotAvailable() {

		isVideoCallInProgress_ = false;
		// With the intent cleared, isSponsorPayVideoAvailable returns false and the next
		// getSponsorPayVideo can fetch again.
		videoIntent = null;
	}

	@Override
	public void onSPBrandEngageError(String arg0) {
		isVideoCallInProgress_ = false;
		videoIntent = null;
	}

	// Intersitial Methods

	@Override
	public void onSPInterstitialAdAvailable(Intent spLaunchActivityIntent_) {
		// An interstitial is launched as soon as it is delivered, on the UI thread, after the wait
		// dialog is closed.
		mIntent = spLaunchActivityIntent_;
		((Activity) context_).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (progress_ != null && progress_.isShowing()) {
					progress_.dismiss();
					progress_ = null;
				}
				startSponsorPayActivity(interstitialRequest);
			}
		});
	}

	@Override
	public void onSPInterstitialAdNotAvailable() {
		mIntent = null;

		((Activity) context_).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (progress_ != null && progress_.isShowing()) {
					progress_.dismiss();
					progress_ = null;
				}
				// Reports interstitialOfferNotAvailable (200) so native code is not left waiting.
				onSponsorPayActivityResponse(interstitialRequest,
						interstitialOfferNotAvailable);
			}
		});
	}

	@Override
	public void onSPInterstitialAdError(String arg0) {
		mIntent = null;

		((Activity) context_).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (progress_ != null && progress_.isShowing()) {
					progress_.dismiss();
					progress_ = null;
				}
				// A fetch error is reported with the same code (203) as an ad that closes with
				// ReasonError.
				onSponsorPayActivityResponse(interstitialRequest,
						interstitialReasonError);
			}
		});
	}

	/**
	 * Request codes 0 for the offer wall, 2 for the interstitial and 1 for the video match the
	 * branches in onActivityResult. If the matching intent is null, nothing is launched and
	 * nothing is reported.
	 */
	public static void startSponsorPayActivity(String activityName) {
		if (mIntent != null) {
			if (activityName.equalsIgnoreCase(offerwallRequest)) {
				((Activity) context_).startActivityForResult(mIntent,
						0);
			} else if (activityName.equalsIgnoreCase(interstitialRequest)) {
				((Activity) context_).startActivityForResult(mIntent,
						2);
			}
		}
		if (videoIntent != null) {
			if (activityName.equalsIgnoreCase(rewarderVideoRequest)) {

				((Activity) context_).startActivityForResult(videoIntent,
						1);
				// Cleared so the same engagement is not launched twice; a new fetch is needed for
				// the next video.
				videoIntent = null;

			}
		}
	}

	/**
	 * Only the rewarded-video name is handled. With no cached intent it starts a fetch and reports
	 * nothing yet; otherwise it reports availability 1.
	 */
	public static void checkSponsorPayForActivity(String activityName) {
		if (activityName.equalsIgnoreCase(rewarderVideoRequest)) {
			if (videoIntent == null) {
				instance_.getVideoIntent();
			} else {
				onSponsorPayActivityAvailability(rewarderVideoRequest, 1);
			}
		}
	}

	/**
	 * The offer wall intent is built at once and launched. A video is launched only if already
	 * cached, else 100 is reported. An interstitial is fetched asynchronously and its callbacks
	 * launch it or report the result.
	 */
	public static void requestSponsorPayForActivity(String activityName) {
		if (activityName.equalsIgnoreCase(offerwallRequest)) {
			try
			{
				mIntent = SponsorPayPublisher.getIntentForOfferWallActivity(
						(Activity) context_, true);
				startSponsorPayActivity(offerwallRequest);
				
				// Set after launch so the next resume asks for new coins. commit writes
				// synchronously.
				SharedPreferences.Editor editor = context_.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit();
				editor.putBoolean("should_check_reward", true); // value to store
				editor.commit();
			} catch (Exception e) {
				// Any failure here reconnects the SDK; the caller gets no response for this
				// request.
				instance_.connectToSponsorPay();
			}
		} else if (activityName.equalsIgnoreCase(rewarderVideoRequest)) {
			if (videoIntent != null) {
				startSponsorPayActivity(rewarderVideoRequest);
			} else {
				onSponsorPayActivityResponse(rewarderVideoRequest,
						videoOfferNotAvailable);
			}
		} else if (activityName.equalsIgnoreCase(interstitialRequest)) {
			instance_.getInterstitialIntent();
		}
	}

	/**
	 * Posts the video request to the main looper. The result comes back later through the
	 * brand-engage callbacks on this instance. The currency listener here only logs; it awards
	 * nothing.
	 */
	public void getVideoIntent() {
		
		// Set before posting. The brand-engage callbacks, or a request that throws, clear it, and
		// getSponsorPayVideo will not fetch while it is set.
		isVideoCallInProgress_ = true;
		try {
			// Posting to the main looper runs the SDK call on the UI thread, whichever thread
			// called this method.
			Handler handler_ = new Handler(Looper.getMainLooper());
			handler_.post(new Runnable() {
					@Override
					public void run() {
						
						try{
							
							SponsorPayPublisher.getIntentForMBEActivity(
									(Activity) context_, SponsorPayHelper.this, new SPCurrencyServerListener() {

										@Override
										public void onSPCurrencyDeltaReceived(final SPCurrencyServerSuccesfulResponse result) {
											Log.d("sponcer video reward","VCS coins received - " + result.getDeltaOfCoins());
										}
							
										@Override
										public void onSPCurrencyServerError(final SPCurrencyServerErrorResponse errorResponse) {
											Log.e("sponcer video reward","VCS error received - " + errorResponse.getErrorMessage());
										}
			
							});
						} catch (Exception e) {
							isVideoCallInProgress_ = false;
							instance_.connectToSponsorPay();
						}
						
					}
				});
			
		} catch (Exception e) {
			instance_.connectToSponsorPay();
		}

	}

	/**
	 * Shows a non-cancelable wait dialog on the UI thread, then requests an interstitial. The
	 * interstitial callbacks close the dialog.
	 */
	public void getInterstitialIntent() {

		try {
			Handler handler_ = new Handler(Looper.getMainLooper());
			handler_.post(new Runnable() {
				@Override
				public void run() {
					
					// Reuses a dialog that is still open rather than stacking a second one.
					if (progress_ == null) {
						progress_ = new ProgressDialog(context_);
						progress_.setCancelable(false);
						progress_.setMessage("Please wait ...");
						progress_.show();
					}
					try {
						SponsorPayPublisher.getIntentForInterstitialActivity(
								(Activity) context_, SponsorPayHelper.this);
					} catch (Exception e) {
						// If the request throws, the dialog is closed and 203 is reported before
						// reconnecting, so the game is not left blocked.
						if (progress_ != null && progress_.isShowing()) {
							progress_.dismiss();
							progress_ = null;
						}
						onSponsorPayActivityResponse(interstitialRequest,
								interstitialReasonError);
						instance_.connectToSponsorPay();
					}
				}
			});
		} catch (Exception e) {
			instance_.connectToSponsorPay();
		}
	}
	
	/**
	 * Asks for coins only while the flag is set. Example: a delta of 25.0 clears the flag and
	 * awards 25. A delta of 0 clears the flag and awards nothing. A server error leaves the flag
	 * set, so the check repeats on the next resume.
	 */
	public static void requestAndAwardPendingCurrency() {
		
		boolean shouldCheckReward = context_.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE).getBoolean("should_check_reward", false);

		
		if(shouldCheckReward)
		{
		try {
			SPCurrencyServerListener requestListener = new SPCurrencyServerListener() {
				
				@Override
				public void onSPCurrencyDeltaReceived(final SPCurrencyServerSuccesfulResponse result) 
				{
					double amount = result.getDeltaOfCoins();
					
					SharedPreferences.Editor editor = context_.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit();
					editor.putBoolean("should_check_reward", false); // value to store
					editor.commit();
					
					if(amount>0 )
					{					
						// The cast truncates, so a delta of 2.9 awards 2.
						awardFreeCurrency((int)amount);
					}
				}

				@Override
				public void onSPCurrencyServerError(final SPCurrencyServerErrorResponse errorResponse)
				{
				}
			};

			SponsorPayPublisher.requestNewCoins((Activity)context_, requestListener);
		}
		catch (Exception e) {
			instance_.connectToSponsorPay();
		}
		}
	}
	
	 public static native void awardFreeCurrency(int delta);

	/**
	 * Prefetches a video only when none is cached and no fetch is running.
	 */
	public static void getSponsorPayVideo() {
		
		if( videoIntent == null && !isVideoCallInProgress_ ){
			instance_.getVideoIntent();
		}
		
	}



	public static boolean isSponsorPayVideoAvailable() {

		if (videoIntent != null) {
			return true;
		}
		return false;
	}

	/**
	 * Video results are 100 to 103, interstitial results 200 to 204, and the offer wall result is
	 * 300. Native code receives these through onSponsorPayActivityResponse.
	 */
	public final static int videoOfferNotAvailable = 100;
	public final static int videoCompleted = 101;
	public final static int videoAborted = 102;
	public final static int videoError = 103;

	public native static void onSponsorPayActivityResponse(String activityName, int result);
	public native static void onSponsorPayActivityAvailability(
			String activityName, int result);

	// Offer Wall
	public final static int offerWallClosed = 300;

	public final static int interstitialOfferNotAvailable = 200;
	public final static int interstitialClicked = 201;
	public final static int interstitialClosed = 202;
	public final static int interstitialReasonError = 203;
	public final static int interstitialUnknownError = 204;

}
