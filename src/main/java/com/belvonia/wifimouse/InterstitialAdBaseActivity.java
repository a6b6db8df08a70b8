/*
 * Picks one interstitial provider (AdMob, Facebook or the UC SDK) from stored preferences, install
 * source and package name, then loads and shows ads through that provider. onCreate builds the
 * AdMob and UC objects and calls loadAdType, so adType is set before any load or show call made by
 * a subclass. Subclasses call loadAdWithDelay or loadInterstitial to preload, and showInterstitial
 * either to show a ready ad or, when none is ready, to go straight on with the navigation. The
 * pending intent, host activity and finish flag stored by showInterstitial are read later by
 * onAdDismissed, which each provider's close callback calls to complete that navigation and
 * preload the next ad.
 */
package com.belvonia.wifimouse;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.initlogic.wificomputer.ninegame.R;
import com.welnero.ucunionsdk.UcUnionAdSdk;

public class InterstitialAdBaseActivity extends FragmentActivity {
    /**
     * Created in onCreate with the ad unit id string resource; its listener is replaced on every
     * AdMob load.
     */
    InterstitialAd admobInterstitial;
    /**
     * Chosen by loadAdType; loadInterstitial and showInterstitial treat any value other than ADMOB
     * or FB as UC.
     */
    UcUnionAdSdk.AdType adType;
    UcUnionAdSdk ucSdk;
    AdRequest.Builder adRequestBuilder;
    /**
     * Rebuilt on every Facebook load, so it is null until the first one; showInterstitial checks
     * for that.
     */
    private com.facebook.ads.InterstitialAd fbInterstitial;
    /**
     * Navigation held until the ad closes: written by showInterstitial and read by onAdDismissed.
     */
    Intent nextIntent;
    boolean finishAfterAd;
    Activity hostActivity;
    /**
     * When true, a provider's load callback shows the ad as soon as it arrives; set by
     * loadAdWithDelay and cleared on dismissal.
     */
    boolean adShown;
    AppPreferences settings;
    public boolean firstBanner=false;
    /**
     * Set only by UC load callbacks; showInterstitial needs it true before it shows a UC ad.
     */
    boolean ucAdLoaded;
    /**
     * The AdMob and UC objects and the preferences must exist before loadAdType runs, because it
     * reads settings and subclasses may start loading right after super.onCreate returns.
     */
    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        admobInterstitial = new InterstitialAd(this);
        admobInterstitial.setAdUnitId(getString(R.string.ad_unit_id));
        ucSdk = new UcUnionAdSdk(this);
        settings = AppPreferences.getInstance(this);
        loadAdType();
    }

    /**
     * Sets adType from preferences, install source and package name; every branch assigns a value,
     * so it is never left null.
     */
    public void loadAdType(){
        // && binds tighter than ||, so this reads (isFirstTime and not isOneAd) or random flag not
        // "1". Example: flag "0" always takes this branch; flag "1" with isFirstTime false falls
        // through to the stored-provider branch.
        if(settings.isFirstTime() && !settings.isOneAd() || !settings.getRandomFlag().equalsIgnoreCase("1")){
            // Default choice: Play Store installs get AdMob; other installs get UC when the
            // package name contains "ninegame", and Facebook otherwise.
            if(AppUtils.isInstalledFromPlayStore(this)){
                adType = UcUnionAdSdk.AdType.ADMOB;
            }else{
                if(AppUtils.getAppPackage(this).contains("ninegame")){
                    adType = UcUnionAdSdk.AdType.UC;
                }else{
                    adType = UcUnionAdSdk.AdType.FB;
                }
            }
        }else{
            // Stored provider code, compared case-insensitively with the SDK's AD_AM, AD_FB and
            // AD_UC constants.
            String lastStore = settings.getRandom();
            if(AppUtils.isInstalledFromPlayStore(this)){
                // Play Store installs use the stored provider only when getPlaystoreApply is "1";
                // an unknown code falls back to AdMob.
                if( settings.getPlaystoreApply().equalsIgnoreCase("1")) {
                    Log.e("lastStore:",""+lastStore);
                                        if(lastStore.equalsIgnoreCase(UcUnionAdSdk.AD_AM)){
                                            adType = UcUnionAdSdk.AdType.ADMOB;
                                        }else if(lastStore.equalsIgnoreCase(UcUnionAdSdk.AD_FB)){
                                            adType = UcUnionAdSdk.AdType.FB;
                                        }else if(lastStore.equalsIgnoreCase(UcUnionAdSdk.AD_UC)){
                                            adType = UcUnionAdSdk.AdType.UC;
                                        }else{
                                            adType = UcUnionAdSdk.AdType.ADMOB;
                                        }
                }else{
                    adType = UcUnionAdSdk.AdType.ADMOB;
                }
            }else{
                // Outside the Play Store only "ninegame" packages use the stored code, falling
                // back to Facebook; other packages always get Facebook.
                if(AppUtils.getAppPackage(this).contains("ninegame")){
                    Log.e("lastStore:**base",""+lastStore);

                    if(lastStore.equalsIgnoreCase(UcUnionAdSdk.AD_AM)){
                        adType = UcUnionAdSdk.AdType.ADMOB;
                    }else if(lastStore.equalsIgnoreCase(UcUnionAdSdk.AD_FB)){
                        adType = UcUnionAdSdk.AdType.FB;
                    }else if(lastStore.equalsIgnoreCase(UcUnionAdSdk.AD_UC)){
                        adType = UcUnionAdSdk.AdType.UC;
                    }else{
                        adType = UcUnionAdSdk.AdType.FB;
                    }
                }else{
                    adType = UcUnionAdSdk.AdType.FB;
                }
            }
        }
        Log.e("type base",""+adType.toString());
    }

    /**
     * Waits 500 ms on a Handler bound to the calling thread's looper, then records shown and loads
     * ads for the chosen provider. With shown false, an interstitial is requested only on the UC
     * path of "ninegame" packages; elsewhere at most the AdMob banner loads.
     */
    public void loadAdWithDelay(final boolean shown){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adShown = shown;
                if(AppUtils.getAppPackage(InterstitialAdBaseActivity.this).contains("ninegame")){
                        // In "ninegame" packages the AdMob banner view is hidden; ads come through
                        // the UC container, or from an AdMob or Facebook interstitial when shown
                        // is true.
                        AdView adView = (AdView)findViewById(R.id.adView);
                        if(adView != null){
                            adView.setVisibility(View.GONE);
                        }
                        LinearLayout adContainer = (LinearLayout)findViewById(R.id.AdContainer1);
                        // Cleared before the new UC request so showInterstitial does not show an
                        // ad until this load reports success.
                        ucAdLoaded = false;
                        if(shown && (adType == UcUnionAdSdk.AdType.ADMOB || adType == UcUnionAdSdk.AdType.FB)){
                                loadInterstitial();
                        }else if(adType == UcUnionAdSdk.AdType.UC){
                                ucSdk.loadAds(firstBanner, true, shown, false, true, adContainer, AppUtils.trafficAdId, AppUtils.bannerAdId,
                                        AppUtils.interstitialAdId,new UcUnionAdSdk.InterStitialUcAdsListner() {
                                            @Override
                                            public void onAdLoaded() {
                                                ucAdLoaded = true;
                                                // Shown at once only when the caller asked for it;
                                                // otherwise the ad waits for showInterstitial.
                                                if(shown){
                                                    if(ucSdk != null && ucSdk.mInterstitial != null){
                                                        ucSdk.mInterstitial.show();
                                                    }
                                                }
                                            }
                                            @Override
                                            public void onAdOpened() {
                                            }
                                            @Override
                                            public void onAdClosed() {
                                                onAdDismissed();
                                            }
                                            @Override
                                            public void onAdFailedToLoad(int errorCode) {
                                                ucAdLoaded = false;
                                            }
                                            @Override
                                            public void onAdCloseAndRedirect(Intent nextIntent, int requestCode, boolean finishCreationActivity,Activity activity) {
                                                onAdDismissed();
                                            }
                                        });
                        }

                }else{
                    // Other packages: Play Store installs load the AdMob banner, all others just
                    // hide it.
                    if(AppUtils.isInstalledFromPlayStore(InterstitialAdBaseActivity.this)){
                        AdView adView = (AdView)findViewById(R.id.adView);
                        if(adView != null){
                            adRequestBuilder = new AdRequest.Builder();
                            adView.loadAd(adRequestBuilder.build());
                        }
                        if(shown){
                            loadInterstitial();
                        }
                    }else{
                        AdView adView = (AdView)findViewById(R.id.adView);
                        if(adView != null){
                            adView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }, 500);

    }
    
    /**
     * Requests a UC interstitial without showing it; ucAdLoaded tells showInterstitial when it is
     * ready, and closing it runs onAdDismissed like the other providers.
     */
    private void loadUcInterstitial(){
    	ucAdLoaded = false;
        LinearLayout adContainer = (LinearLayout)findViewById(R.id.AdContainer1);
        
        ucSdk.loadAds(firstBanner, false, true, false, true, adContainer, AppUtils.trafficAdId, AppUtils.bannerAdId,
        		AppUtils.interstitialAdId,new UcUnionAdSdk.InterStitialUcAdsListner() {
            @Override
            public void onAdLoaded() {
                Log.e("onAdLoaded","onAdLoaded");
                ucAdLoaded = true;
            }
            
            @Override
            public void onAdOpened() {
                Log.e("onAdOpened","onAdOpened");
            }
            
            @Override
            public void onAdClosed() {
                Log.e("onAdClosed","onAdClosed");
                onAdDismissed();
            }
            
            @Override
            public void onAdFailedToLoad(int errorCode) {
            	ucAdLoaded = false;
                Log.e("onAdFailedToLoad","onAdFailedToLoad");
            }
            
            @Override
            public void onAdCloseAndRedirect(Intent nextIntent, int requestCode, boolean finishCreationActivity,Activity activity) {
                Log.e("onAdCloseAndRedirect","onAdCloseAndRedirect");
                onAdDismissed();
            }
        });
    }
    /**
     * Only for "ninegame" packages: after 500 ms hides the AdMob banner and fills the top
     * container through a UC SDK instance separate from ucSdk, with no listener.
     */
    public void loadBannerAd(){
        if(AppUtils.getAppPackage(InterstitialAdBaseActivity.this).contains("ninegame")){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AdView adView = (AdView)findViewById(R.id.adView);
                    if(adView != null){
                        adView.setVisibility(View.GONE);
                    }

                    UcUnionAdSdk topBannerSdk = new UcUnionAdSdk(InterstitialAdBaseActivity.this);
                    LinearLayout topAdContainer = (LinearLayout)findViewById(R.id.AdContainer_top);
                    Log.e("isFirstBanner",""+firstBanner);
                    topBannerSdk.loadAds(true, true, false, false, true, topAdContainer, AppUtils.trafficAdId, AppUtils.bannerAdId,
                            AppUtils.interstitialAdId,null);
                }
            }, 500);
        }
    }
    /**
     * Starts a load for adType; each provider's callback shows the ad at once if adShown is set
     * and sends its close event to onAdDismissed.
     */
    public void loadInterstitial() {
        if(adType == UcUnionAdSdk.AdType.ADMOB){
            adRequestBuilder = new AdRequest.Builder();
            admobInterstitial.loadAd(adRequestBuilder.build());
            // A new listener is attached on each load, replacing the previous one.
            admobInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    if(adShown)
                        admobInterstitial.show();
                    Log.e("admob onAdLoaded","onAdLoaded");
                }
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.e("admob onAdLoaded","onAdLoaded");
                }
                @Override
                public void onAdClosed() {
                    onAdDismissed();
                }
            });
        }else if(adType == UcUnionAdSdk.AdType.FB){
            // Play Store installs use the primary placement, all others the backup one.
            if(AppUtils.isInstalledFromPlayStore(this)){
                fbInterstitial = new com.facebook.ads.InterstitialAd(this, AppUtils.fbAdPlacement);
            }else{
                fbInterstitial = new com.facebook.ads.InterstitialAd(this, AppUtils.fbAdPlacementBackup);
            }
            fbInterstitial.setAdListener(new InterstitialAdListener() {
                @Override
                public void onError(Ad ad, AdError error) {
                    Log.e("fb onError","onError");
                }
                @Override
                public void onAdLoaded(Ad ad) {
                    if(adShown)
                    fbInterstitial.show();
                    Log.e("fb onAdLoaded","onAdLoaded");
                }
                @Override
                public void onAdClicked(Ad ad) {
                }
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }
                @Override
                public void onInterstitialDismissed(Ad ad) {
                    onAdDismissed();
                }
            });
            fbInterstitial.loadAd();
        }else{
        	loadUcInterstitial();
        }
    }

    /**
     * Completes the navigation that showInterstitial held back: start the pending intent, then
     * either finish the host or preload the next ad. Clearing adShown first keeps that preload
     * from showing itself as soon as it loads.
     */
    private void onAdDismissed() {
        adShown = false;
        if(nextIntent != null)
            startActivity(nextIntent);
        if(finishAfterAd){
            if(hostActivity != null && !hostActivity.isFinishing())
                hostActivity.finish();
        }else{
            loadInterstitial();
        }
    }

    /**
     * Stores the navigation first so a close callback can complete it, then shows a ready ad of
     * the chosen type. When nothing is ready it does the same steps as onAdDismissed at once, so
     * navigation does not wait for an ad. Example: intent null and finish false with no ad loaded
     * only starts a new load.
     */
    public void showInterstitial(Activity activity, Intent intent, boolean finish) {
        this.nextIntent = intent;
        this.hostActivity = activity;
        this.finishAfterAd = finish;
        if(adType == UcUnionAdSdk.AdType.ADMOB){
            if(admobInterstitial != null && admobInterstitial.isLoaded()){
                admobInterstitial.show();
            }else{
                if(intent != null)
                    startActivity(intent);
                if(finish){
                    if(activity != null && !activity.isFinishing())
                        activity.finish();
                }else{
                    loadInterstitial();
                }
            }
        }else if(adType == UcUnionAdSdk.AdType.FB) {
            if(fbInterstitial != null && fbInterstitial.isAdLoaded()){
                fbInterstitial.show();
            }else{
                if(intent != null)
                    startActivity(intent);
                if(finish){
                    if(activity != null && !activity.isFinishing())
                        activity.finish();
                }else{
                    loadInterstitial();
                }
            }
        }else{
			// UC needs both the SDK's interstitial object and a successful load callback; the SDK
			// is handed the stored intent with request code 0.
			if(ucSdk != null&&ucSdk.mInterstitial != null&&ucAdLoaded){
				ucSdk.showInterstitial(nextIntent, 0, false,finish);
			}else{
                if(intent != null)
                    startActivity(intent);
                if(finish){
                    if(activity != null && !activity.isFinishing())
                        activity.finish();
                }else{
                    loadInterstitial();
                }
			}
		}
    }
}
