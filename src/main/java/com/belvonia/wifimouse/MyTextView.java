/*
 * TextView that applies a typeface loaded from the PERTILI.TTF asset whenever it is built with XML
 * attributes. This is skipped in the layout editor's edit mode.
 */
package com.belvonia.wifimouse;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextView extends TextView {

	public MyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyCustomFont(attrs);
	}

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyCustomFont(attrs);
	}

	public MyTextView(Context context) {
		super(context);
		applyCustomFont(null);
	}

	private void applyCustomFont(AttributeSet attrs) {
		// Instances created in code pass null attrs and keep the default typeface. Each instance
		// that does qualify loads the font from assets again.
		if (!isInEditMode() && attrs != null) {
			Typeface customFont = Typeface.createFromAsset(getContext()
					.getAssets(), "PERTILI.TTF");
			setTypeface(customFont);

		}
	}

}
