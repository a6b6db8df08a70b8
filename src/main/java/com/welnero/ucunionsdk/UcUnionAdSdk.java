/*
 * Wraps the UC Union ads library for one Activity. loadAds can put a banner into a given container
 * and prepare an interstitial, and showInterstitial later shows that interstitial with a pending
 * redirect. The redirect parameters stay in fields until the ad closes or fails. At that point
 * redirectToScreen passes them to the listener, notifies the close listener, then either requests
 * a new interstitial or drops it and clears the parameters. loadAds must run before
 * showInterstitial for an ad to appear; without an interstitial, showInterstitial redirects at
 * once.
 */
package com.welnero.ucunionsdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.AdListener;
import com.ucweb.union.ads.AdRequest;
import com.ucweb.union.ads.BannerAdView;
import com.ucweb.union.ads.InterstitialAd;
import com.ucweb.union.ads.UnionAd;

public class UcUnionAdSdk {
	
	public enum AdType {
		ADMOB, FB, UC
	};
	
	/**
	 * String codes for the ad networks, one per AdType constant; "AM" matches the default returned
	 * by AppPreferences.getAdFlag.
	 */
	public static String AD_AM="AM";
	public static String AD_UC="UC";
	public static String AD_FB="FB";
	
	 private String TAG = "UcUnion";
	 private BannerAdView adView;
	 public InterstitialAd mInterstitial;
	 private Activity act;
	 String interstitialPublishId;
	 private Intent redirectIntent;
	 /**
	  * -1 means no redirect is pending; redirectToScreen sets it back after each redirect.
	  */
	 private int operationId = -1;
	 boolean needToLoadAd;
	 boolean needToFinishAct = false;
	 private boolean needToShowAdEveryTime;
	 private ProgressDialog pd;

	 private InterStitialUcAdsListner listner;
	 private InterStitialUcAdCloseListner listnerAdClose;

	 boolean needToShowBanner;
	 boolean needToShowInterstitial;

	 public UcUnionAdSdk(Activity context){
		 this.act=context;
	 }

	 public void onUcAdPause(){
		 stopUcAdLoading();
	 }

	 public void stopUcAdLoading() {
		// Any Exception or Error is ignored, including the NullPointerException raised when no
		// interstitial has been created.
		try {
			mInterstitial.stopLoading();
		} catch (Exception ex) {
		} catch (Error e) {
		}
	}

	 /**
	  * isFirstBannerAd picks bannerTrafficId instead of bannerPubId for the banner request. A
	  * banner failure is caught on its own and shown as a toast, so the interstitial is still set
	  * up.
	  */
	 public void loadAds(boolean isFirstBannerAd, boolean needToShowBanner,
			 boolean needToShowInterstitial,boolean needProgress,
			 boolean needToLoadAd,
			  final LinearLayout bannerContainer,
			 String bannerTrafficId,
	String bannerPubId,
	String interstitialPublishId, InterStitialUcAdsListner listner) {
		Log.i("isFirstBannerAd", "BaseActivity bannerTrafficId:" + bannerTrafficId + " :: bannerPubId:" + bannerPubId + " :: intertitialPubId:" + interstitialPublishId);
		this.interstitialPublishId = interstitialPublishId;
		this.listner = listner;
		this.needToShowBanner = needToShowBanner;
		this.needToShowInterstitial = needToShowInterstitial;

		try {
		if (needToShowBanner) {
			final AdRequest request;
			// Create the ad and settings.
			try {
				if (isFirstBannerAd) {
					request = AdRequest.newBuilder()
							.pub(bannerTrafficId).build();
				} else {
					request = AdRequest.newBuilder().pub(bannerPubId).build();
				}
				adView = new BannerAdView(act);
				// Hook into action events such as ad loaded and ad closed.
				adView.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded(UnionAd proxy) {
						// Whenever a ad is changed
						if (act != null && !act.isFinishing()) {
							bannerContainer.removeAllViews();
							bannerContainer.addView(adView);
						}
					}

					@Override
					public void onAdError(UnionAd proxy, AdError error) {
						// Received an error
					}

					@Override
					public void onAdClicked(UnionAd proxy) {
						// User has clicked on the ad
					}

					@Override
					public void onAdShowed(UnionAd proxy) {
						// The ad is shown when an ad is loaded and
						// container is visible
					}

					@Override
					public void onAdClosed(UnionAd proxy) {
						// The ad has been closed
					}
				});
				adView.loadAd(request);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(act, "Error", Toast.LENGTH_SHORT).show();
			}
		}
			// Returning here leaves mInterstitial as it was, so a later showInterstitial redirects
			// at once if none was made before.
			if (!needToShowInterstitial) {
				return;
			}
			if (needProgress) {
				pd = new ProgressDialog(act);
				pd.setMessage("Please wait...");
				pd.setCancelable(true);
				pd.show();
			}
			mInterstitial = new InterstitialAd(act);

			// Optional: subscribe to events listener
			mInterstitial.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded(UnionAd proxy) {
					Log.i(TAG, "Interstitial::onAdLoaded");
					if (listner != null) {
						listner.onAdLoaded();
					}
					// The dialog exists only when needProgress was set; it closes on load or on
					// error, whichever comes first.
					if (pd != null && pd.isShowing()) {
						pd.dismiss();
					}
				}

				@Override
				public void onAdError(UnionAd proxy, AdError error) {
					if (listner != null) {
						// The library's AdError is not passed on; listeners always get error code
						// 0.
						listner.onAdFailedToLoad(0);
					}
					// A failed load runs the redirect at once with whatever redirect parameters
					// are pending, then reloads or drops the interstitial as for a closed ad.
					redirectToScreen();
					Log.i(TAG, "Interstitial::onAdError");
					if (pd != null && pd.isShowing()) {
						pd.dismiss();
					}
				}

				@Override
				public void onAdClicked(UnionAd proxy) {
					Log.i(TAG, "Interstitial::onAdClicked");
				}

				@Override
				public void onAdShowed(UnionAd proxy) {
					if (listner != null) {
						listner.onAdOpened();
					}
					Log.i(TAG, "Interstitial::onAdOpened");
				}

				@Override
				public void onAdClosed(UnionAd proxy) {
					redirectToScreen();
					Log.i(TAG, "Interstitial::onAdClosed");
				}
			});
			loadAd();

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
	 private void loadAd() {
		// Create an AdRequest to describe the ad request.
		final AdRequest request = AdRequest.newBuilder().pub(interstitialPublishId).build();
		mInterstitial.loadAd(request);
	}
	 public interface InterStitialUcAdsListner {
			public void onAdFailedToLoad(int errorCode);

			public void onAdLoaded();

			public void onAdOpened();

			public void onAdClosed();

			public void onAdCloseAndRedirect(Intent intent, int operationId,
					boolean needToFinishAct, Activity activity);
		}

	 public void setAdCloseListner(InterStitialUcAdCloseListner listnerAdClose) {
			this.listnerAdClose = listnerAdClose;
		}
	 public interface InterStitialUcAdCloseListner {
			public void onAdClosed();
		}
	 public void showInterstitial(Intent redirectIntent, int operationId,
	 		boolean needToLoadAd, boolean needToFinishAct) {
	 	this.redirectIntent = redirectIntent;
	 	this.operationId = operationId;
	 	this.needToLoadAd = needToLoadAd;
	 	this.needToFinishAct = needToFinishAct;
	 	// Parameters are stored first so that redirectToScreen, run either now or when the ad
	 	// closes or fails, can use them.
	 	if (mInterstitial != null) {
	 		mInterstitial.show();
	 	} else {
	 		redirectToScreen();
	 	}
	 }
	 private void redirectToScreen() {
	 	if (listner != null) {
	 		listner.onAdCloseAndRedirect(redirectIntent, operationId, needToFinishAct, this.act);
	 	}
	 	if (listnerAdClose != null) {
	 		listnerAdClose.onAdClosed();
	 	}
	 	// With needToLoadAd a fresh ad is requested for next time, if there is an interstitial;
	 	// otherwise it is dropped, so a later showInterstitial redirects at once.
	 	if (needToLoadAd && mInterstitial != null) {
	 		loadAd();
	 	} else {
	 		mInterstitial = null;
	 	}
	 	needToLoadAd = false;
	 	redirectIntent = null;
	 	operationId = -1;
	 	needToFinishAct = false;
	 }
}
