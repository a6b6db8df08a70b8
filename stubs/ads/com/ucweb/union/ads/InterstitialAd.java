// Stand-in for the UC Union ads SDK (an ad service, not rebuilt here): only the members this app
// calls. A load request gets no answer, not even an error (the app would retry at once).
package com.ucweb.union.ads;

import android.content.Context;

public class InterstitialAd implements UnionAd {

	public InterstitialAd(Context context) {
	}

	public void setAdListener(AdListener listener) {
	}

	public void loadAd(AdRequest request) {
	}

	public void show() {
	}

	public void stopLoading() {
	}
}
