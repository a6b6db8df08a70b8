// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): only the
// callbacks this app implements. No ad is ever delivered, so none of them is called.
package com.facebook.ads;

public interface InterstitialAdListener {
	void onError(Ad ad, AdError error);

	void onAdLoaded(Ad ad);

	void onAdClicked(Ad ad);

	void onInterstitialDisplayed(Ad ad);

	void onInterstitialDismissed(Ad ad);
}
