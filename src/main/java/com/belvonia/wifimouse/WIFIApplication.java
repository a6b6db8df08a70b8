/*
 * Starts UnionAdsSdk when the application process is created, before any of its activities.
 */
package com.belvonia.wifimouse;

import android.app.Application;

import com.ucweb.union.ads.UnionAdsSdk;

public class WIFIApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		UnionAdsSdk.start(WIFIApplication.this);
	}
}
