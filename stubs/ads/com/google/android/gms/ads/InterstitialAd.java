// Stand-in for the Google Mobile Ads service (an ad service, not rebuilt here): only the members
// this app calls. A load request gets no answer and the ad is never loaded.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
	}

	public void loadAd(AdRequest request) {
	}

	public boolean isLoaded() {
		// Never true, unlike the SDK.
		return false;
	}

	public void show() {
	}
}
