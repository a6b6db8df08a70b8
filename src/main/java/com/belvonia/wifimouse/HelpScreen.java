/*
 * Shows the app name followed by the package's version name and the help text, then loads the
 * banner and delayed ads from the base class.
 */
package com.belvonia.wifimouse;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.initlogic.wificomputer.ninegame.R;

public class HelpScreen extends InterstitialAdBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_screen);

		PackageInfo pinfo = null;
		try {
			// Flags of 0 ask only for basic package info, which already includes versionName.
			pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String versionName = pinfo.versionName;
		((TextView) findViewById(R.id.txt_version)).setText(
				getString(R.string.app_name) + " V" + versionName);
		((TextView) findViewById(R.id.web_help)).setText(getString(R.string.help));
		loadAdWithDelay(false);
		loadBannerAd();
	}

}
