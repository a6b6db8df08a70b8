// Stand-in for the UC Union ads SDK banner (an ad service, not rebuilt here): a view that takes no
// room; a load request gets no answer.
package com.ucweb.union.ads;

import android.content.Context;
import android.view.View;

public class BannerAdView extends View implements UnionAd {

	public BannerAdView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}

	public void setAdListener(AdListener listener) {
	}

	public void loadAd(AdRequest request) {
	}
}
