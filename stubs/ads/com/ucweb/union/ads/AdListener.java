// Stand-in for the UC Union ads SDK (an ad service, not rebuilt here): only the callbacks this app
// implements. No ad is ever delivered, so none of them is called.
package com.ucweb.union.ads;

public interface AdListener {
	void onAdLoaded(UnionAd ad);

	void onAdError(UnionAd ad, AdError error);

	void onAdClicked(UnionAd ad);

	void onAdShowed(UnionAd ad);

	void onAdClosed(UnionAd ad);
}
