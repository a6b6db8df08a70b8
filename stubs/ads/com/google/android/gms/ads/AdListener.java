// Stand-in for the Google Mobile Ads service (an ad service, not rebuilt here): only the members
// this app calls. No ad is ever delivered, so these callbacks are never called.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdClosed() {
	}
}
