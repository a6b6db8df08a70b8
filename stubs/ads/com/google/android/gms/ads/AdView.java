// Stand-in for the Google Mobile Ads banner (an ad service, not rebuilt here): a view that takes no
// room; a load request gets no answer.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Zero-sized, unlike the real banner.
		setMeasuredDimension(0, 0);
	}

	public void loadAd(AdRequest request) {
	}
}
