/*
 * Collects static helpers: an installer check against the Play Store package, a connection-failure
 * dialog, rotation of ad ids stored in AppPreferences, a package-name lookup and a network check.
 * The helpers share no state with each other. Of the shown methods, only pickAdId reads and writes
 * preferences, and it remembers its last pick so a later call can avoid it. The ad id fields are
 * public, mutable statics that callers read directly.
 */
package com.belvonia.wifimouse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.initlogic.wificomputer.ninegame.R;
import com.welnero.ucunionsdk.UcUnionAdSdk;

import java.util.Random;

public class AppUtils {
	public static String trafficAdId = "YOUR_TRAFFIC_AD_ID";
	
	public static String interstitialAdId = "YOUR_INTERSTITIAL_AD_ID";
	public static String bannerAdId = "YOUR_BANNER_AD_ID";
	public static String fbAdPlacement = "YOUR_FB_PLACEMENT_ID";
	public static String fbAdPlacementBackup = "YOUR_FB_PLACEMENT_ID";
	
	/**
	 * Returns true only when the package manager reports an installer name containing the Play
	 * Store package. A null or empty installer, or any Throwable from the lookup, gives false.
	 */
	public static boolean isInstalledFromPlayStore(Context mContext) {
		boolean isPlayStore = false;
		
		try {
			final String installer = mContext.getPackageManager()
					.getInstallerPackageName(mContext.getPackageName());
			Log.e("installer: ", installer + "");
			if (!TextUtils.isEmpty(installer)
					&& installer.contains("com.android.vending")) {
				// installed from Play Store.
				isPlayStore = true;
			}
		} catch (final Throwable e) {
			// Don't rethrow. Not able to determine proper installer, assume it
			// is not Play Store.
			isPlayStore = false;
		}
		
		return isPlayStore;
	}
	
	/**
	 * Shows a non-cancelable dialog listing connection checks, so the user can leave it only
	 * through OK. When finish is true, OK also finishes the given activity. It builds and shows a
	 * dialog, so it must run on the UI thread.
	 */
	public static void showConnectError(final Activity activity,
			final boolean finish) {

		final AlertDialog alertDialog = new AlertDialog.Builder(activity)
				.create();
		
		  alertDialog.setTitle("Connect to server failed:");
		  alertDialog.setCancelable(false);	   
		  
		  alertDialog.setMessage("1. your phone and PC at the Same network.\n" +
		  		"2. Wifi computer server has been installed at PC.\n" +
		  		"3. Wifi computer server is not blocked by firewall.\n" +
		  		"4. Try input IP address, then click connect.\n" +
		  		"5. Restart the wifi computer server in PC");
		  alertDialog.setIcon(R.drawable.ic_launcher);
		  alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface dialog, int which) {
		         if( finish == true ){
		        	 activity.finish();
		         }
		      }
		   });
	
		  alertDialog.show();
	}
	
	// Picks an ad id from the '_'-separated list, avoiding the one used last time.
	public static String pickAdId(Context mContext, boolean isStore){
		String lastValue = null;

		AppPreferences appPrefernce = AppPreferences.getInstance(mContext);

		// Starts from the id stored by the previous call. If the random flag is anything other
		// than "1", this stored value is returned unchanged.
		lastValue = appPrefernce.getRandom();

		try {
			String randomFlag = appPrefernce.getRandomFlag();

			if (randomFlag.equalsIgnoreCase("1")) {
				String adFlags = appPrefernce.getAdFlag();

				// A single entry is used as is and, when isStore is set, turns one-ad mode on.
				// With several entries, one-ad mode is turned off and a random entry is drawn.
				String[] newAdFlags = adFlags.split("_");
				int length = newAdFlags.length;

				Log.e("length", length + "");

				if (length == 1) {
					lastValue = newAdFlags[0];
					if (isStore) {
						appPrefernce.setOneAd(true);
					}
				} else {
					int randomNumber = 0;

					if (isStore) {
						appPrefernce.setOneAd(false);
					}
					
					// Redraws until the pick differs from the last value, e.g. "a_b" with last "a"
					// always yields "b". When every entry equals the last value ignoring case, such
					// as "a_a" with last "a", one draw keeps the last value.
					boolean anotherValue = false;
					for (String adFlag : newAdFlags) {
						anotherValue |= !adFlag.equalsIgnoreCase(lastValue);
					}
					// With a null or empty last value, the first draw is taken at once.
					do {
						randomNumber = new Random().nextInt(length);
						Log.e("randomNumber", randomNumber + "");
						Log.e("lastValue", lastValue + "");
						if (!TextUtils.isEmpty(lastValue)) {
							if (!lastValue.equalsIgnoreCase(newAdFlags[randomNumber])) {
								lastValue = newAdFlags[randomNumber];
								break;
							}
						} else {
							lastValue = newAdFlags[randomNumber];
							break;
						}
					} while (anotherValue);
				}
			}
		} catch (Exception e) {
			// Any exception while reading or splitting the flags falls back to UcUnionAdSdk.AD_FB.
			e.printStackTrace();
			lastValue = UcUnionAdSdk.AD_FB;
		}

		Log.e("lastValue final", lastValue + "");

		// Only isStore calls persist the pick, so other calls do not change what the next call
		// avoids.
		if (isStore) {
			appPrefernce.setRandom(lastValue);
		}

		return lastValue;
	}
	
	/**
	 * Falls back to an empty string if getPackageName throws.
	 */
	public static String getAppPackage(Context mContext) {
		String packageName = "";
		try {
			packageName = mContext.getPackageName();
		} catch (Exception e) {
		}

		return packageName;
	}

	/**
	 * Returns true when Wi-Fi is connected, when mobile data is connected or connecting, or when,
	 * on Froyo or later, a WiMAX network is connected. Any exception during the checks, such as a
	 * missing system service, also yields true.
	 */
	public static boolean isNetworkAvailable(Context mContext) {

		boolean networkAvailable = true;
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null
					&& connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
				networkAvailable = true;
			} else {
				TelephonyManager telephonyManager = (TelephonyManager) mContext
						.getSystemService(Context.TELEPHONY_SERVICE);
				// Mobile data connected or connecting, else fall back to WiMAX
				if ((telephonyManager.getDataState() == TelephonyManager.DATA_CONNECTED || telephonyManager.getDataState() == TelephonyManager.DATA_CONNECTING)
						|| (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.FROYO
						&& connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX) != null && connectivityManager
								.getNetworkInfo(ConnectivityManager.TYPE_WIMAX)
								.getState() == NetworkInfo.State.CONNECTED)) {
					networkAvailable = true;
				} else {
					networkAvailable = false;
				}
			}
		} catch (Exception e) {
			networkAvailable = true;
		}

		return networkAvailable;
	}
}
