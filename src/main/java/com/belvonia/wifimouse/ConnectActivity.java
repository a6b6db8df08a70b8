/*
 * Connect screen that pre-fills a default port and the last saved IP, checks both fields, saves
 * the IP and hands an intent carrying "ip" and "port" extras to the base class's showInterstitial
 * for WifiMouseFragmentActivity. It also fetches ad settings on a background AsyncTask. On the UI
 * thread it parses that JSON into the inherited settings object and then picks the ad id and ad
 * type. The settings, help and rate rows share the activity's onClick.
 */
package com.belvonia.wifimouse;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.initlogic.wificomputer.ninegame.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class ConnectActivity extends InterstitialAdBaseActivity implements View.OnClickListener {

	AppPreferences appPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_item_wifi);

		((EditText) findViewById(R.id.edt_port)).setText("4460");

		findViewById(R.id.ll_setting).setOnClickListener(this);
		findViewById(R.id.ll_help).setOnClickListener(this);
		findViewById(R.id.ll_rate).setOnClickListener(this);

		// The activity keeps this AppPreferences instance for restoring and saving the last IP.
		appPreferences = AppPreferences.getInstance(this);
		
		((EditText) findViewById(R.id.edt_ip)).setText(appPreferences
				.getPreviousIp());

		findViewById(R.id.btn_connect).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String ip = ((EditText) findViewById(R.id.edt_ip))
								.getText().toString();
						String port = ((EditText) findViewById(R.id.edt_port))
								.getText().toString();
						// An empty IP address or a port that is not a number shows the connect
						// error instead of starting the session.
						if (ip.equals("") || !port.matches("\\d{1,5}")) {
							AppUtils.showConnectError(ConnectActivity.this,
									false);
						} else {
							Intent intent = new Intent(ConnectActivity.this,
									WifiMouseFragmentActivity.class);
							// The IP is stored before leaving so the next onCreate pre-fills the
							// IP field with it; it is the same text already held in ip.
							appPreferences
									.setPreviousIp(((EditText) findViewById(R.id.edt_ip))
											.getText().toString());
							intent.putExtra("ip", ip);
							// The regex check guarantees one to five digits, at most 99999, so
							// parseInt cannot throw here; "4460" passes, while "44a0" or an empty
							// field never reaches this line.
							intent.putExtra("port", Integer.parseInt(port));
							showInterstitial(ConnectActivity.this, intent,
									false);
						}
					}
				});

		// The title image is set to full width with zero margins only when a network is available;
		// otherwise it keeps the layout's own parameters.
		if (AppUtils.isNetworkAvailable(this)) {
			ImageView img_title = (ImageView) findViewById(R.id.img_title);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			param.setMargins(0, 0, 0, 0);
			img_title.setLayoutParams(param);
		}
		// loadAdSettings only starts the download, so the three loads after it run before any
		// server settings arrive; pickAdId and loadAdType run later, from applyAdSettings.
		loadAdSettings();
		loadAdWithDelay(false);
		loadBannerAd();
		loadInterstitial();
	}

	@Override
	protected void onDestroy() {
		// The first-time flag is cleared when this screen is destroyed.
		AppPreferences.getInstance(ConnectActivity.this).setFirstTime(false);
		super.onDestroy();
	}

	public void loadAdSettings() {
		// The package name is appended as a query parameter so the server can return settings for
		// this app.
		new AdSettingsTask()
				.execute(new String[] { "http://adsettings.example/webservices_all_apps/get_ad_settings.php?package_name="
						+ getPackageName() });
	}

	private void pickAdId() {
		AppUtils.pickAdId(ConnectActivity.this, true);
	}

	/**
	 * An {@link AsyncTask} subclass that downloads and applies ad settings
	 * from server.
	 */
	private class AdSettingsTask extends AsyncTask {
		/**
		 * Downloads ad settings from server at background thread.
		 */
		@Override
		protected Object doInBackground(Object[] params) {
			// execute was given a String[] as its whole varargs array, so params is that String[]
			// and the cast succeeds.
			return download((String[]) params);
		}

		/**
		 * Applies the results at UI thread.
		 */
		@Override
		protected void onPostExecute(Object result) {

			applyAdSettings((String) result);
		}

		/**
		 * Downloads ad settings from server.
		 */
		protected String download(String... params) {
			// On any exception the partial or empty text read so far is returned, so the caller
			// still runs.
			String result = "";
			try {
				HttpClient client = new DefaultHttpClient();
				HttpGet request = new HttpGet(params[0]);
				HttpResponse response = client.execute(request);
				InputStream in = response.getEntity().getContent();

				BufferedReader reader = new BufferedReader(
						new InputStreamReader(in));
				String line = "";
				while ((line = reader.readLine()) != null) {
					// readLine strips line breaks, so the lines are joined with no separator; that
					// does not matter for a single JSON object.
					result = result + line;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		/**
		 * Applies ad settings and caches into local settings.
		 */
		protected void applyAdSettings(String result) {
			Log.e("result", result);
			// An empty or malformed response throws JSONException here and is swallowed. If one
			// key is missing, the setters before it have already been applied. Either way pickAdId
			// and loadAdType still run with whatever settings are in place.
			try {
				JSONObject jsonObj = new JSONObject(result);

				// settings is inherited from the base class, not the appPreferences field of this
				// activity.
				settings
						.setAdFlag(jsonObj.getString("ad_flag"));
				settings.setPlaystoreApply(jsonObj
						.getString("apply_playstore"));
				settings.setRandomFlag(jsonObj
						.getString("is_random"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			pickAdId();
			loadAdType();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_setting:
			// Settings and help open through showInterstitial, but rate starts the store intent
			// directly.
			showInterstitial(ConnectActivity.this, new Intent(
					ConnectActivity.this, SettingActivity.class), false);
			break;
		case R.id.ll_help:
			showInterstitial(ConnectActivity.this, new Intent(
					ConnectActivity.this, HelpScreen.class), false);
			break;
		case R.id.ll_rate:
			Intent i = new Intent(Intent.ACTION_VIEW);
			String packageName = getApplicationContext().getPackageName();
			DebugLog.log("PACKAGE_NAME " + "market://details?id="
					+ packageName);
			// A market: URI needs an app that handles it; without one the user is told so.
			i.setData(Uri.parse("market://details?id=" + packageName));
			try {
				startActivity(i);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, "No app store found", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

}
