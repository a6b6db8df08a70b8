/*
 * Settings screen for sensitivity, media streaming and three image toggles. Each toggle writes its
 * preference as soon as it is clicked. The two seek bars store values with offsets, showing a
 * stored value minus 1 or minus 50 as progress. They are saved, with the offset added back, only
 * when back is pressed.
 */
package com.belvonia.wifimouse;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.initlogic.wificomputer.ninegame.R;

public class SettingActivity extends InterstitialAdBaseActivity implements View.OnClickListener{
	SeekBar sensitivitySeekBar, mediaSeekBar;
	AppPreferences appPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so it is in force before any views are inflated.
		setTheme(R.style.AppThemeDark);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_screen);
		sensitivitySeekBar = (SeekBar) findViewById(R.id.sk_sensitiv);

		appPreferences = AppPreferences.getInstance(this);

		mediaSeekBar = (SeekBar) findViewById(R.id.sk_media_stream);
		
		// A stored sensitivity s shows as |s-1| and is saved as progress+1, so 5 becomes 4 and
		// then 5 again; a stored 0 would show as 1 and be saved as 2.
		sensitivitySeekBar.setProgress(Math.abs(appPreferences.getSensitivity() - 1));
		// A media value m shows as |m-50| and is saved as progress+50, so 80 becomes 30 and then
		// 80.
		mediaSeekBar.setProgress(Math.abs(appPreferences.getMediaStreaming()- 50));

		// The listener does nothing; the progress is read only in onBackPressed.
		sensitivitySeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
					}
				});
		((ToggleButton) findViewById(R.id.switch_mouse)).setChecked(appPreferences
				.isImageMouse());
		((ToggleButton) findViewById(R.id.switch_ppt)).setChecked(appPreferences
				.isImagePpt());
		((ToggleButton) findViewById(R.id.switch_media)).setChecked(appPreferences
				.isImageMedia());

		((ToggleButton) findViewById(R.id.switch_mouse))
				.setOnClickListener(this);
		((ToggleButton) findViewById(R.id.switch_ppt))
				.setOnClickListener(this);
		((ToggleButton) findViewById(R.id.switch_media))
				.setOnClickListener(this);
		loadAdWithDelay(false);
		loadBannerAd();

	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed starts finishing, but the seek bars are still readable. Leaving the
		// screen any other way skips these two saves.
		super.onBackPressed();
		appPreferences.setSensitivity(sensitivitySeekBar.getProgress() + 1);
		appPreferences.setMediaStreaming(mediaSeekBar.getProgress() + 50);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.switch_mouse:
			// isChecked already reflects the state after the click, so the preference mirrors what
			// the toggle now shows.
			boolean on = ((ToggleButton) v).isChecked();
			if (on) {
				appPreferences.setImageMouse(true);
			} else {
				appPreferences.setImageMouse(false);
			}
			break;
		case R.id.switch_ppt:
			boolean onPpt = ((ToggleButton) v).isChecked();
			if (onPpt) {
				appPreferences.setImagePpt(true);
			} else {
				appPreferences.setImagePpt(false);

			}
			break;
		case R.id.switch_media:
			boolean onMedia = ((ToggleButton) v).isChecked();
			if (onMedia) {
				appPreferences.setImageMedia(true);
			} else {
				appPreferences.setImageMedia(false);

			}
			break;
		default:
			break;
		}

	}

}
