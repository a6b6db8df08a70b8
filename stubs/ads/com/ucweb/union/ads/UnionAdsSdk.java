// Stand-in for the UC Union ads SDK (an ad service, not rebuilt here): starting it does nothing.
package com.ucweb.union.ads;

import android.content.Context;

public class UnionAdsSdk {

	public static void start(Context context) {
	}
}
