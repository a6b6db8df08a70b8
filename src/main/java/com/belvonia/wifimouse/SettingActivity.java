package com.belvonia.wifimouse;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.initlogic.wificomputer.ninegame.R;

public class SettingActivity extends InterstitialAdBaseActivity implements View.OnClickListener{
	SeekBar sensitivitySeekBar, mediaSeekBar;
	AppPreferences settings3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate so that it is used when the views are
		// inflated.
		setTheme(R.style.AppThemeDark);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_screen);
		sensitivitySeekBar = (SeekBar) findViewById(R.id.sk_sensitiv);

		settings3 = AppPreferences.getInstance(this);

		mediaSeekBar = (SeekBar) findViewById(R.id.sk_media_stream);
		
		// The progress is the stored value minus 1, so a stored sensitivity of 1 gives progress 0.
		// Math.abs turns a stored 0 into progress 1.
		sensitivitySeekBar.setProgress(Math.abs(settings3.getSensitivity() - 1));
		// The progress is the stored value minus 50, so a stored 60 gives progress 10.
		mediaSeekBar.setProgress(Math.abs(settings3.getMediaStreaming()- 50));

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
		((ToggleButton) findViewById(R.id.switch_mouse)).setChecked(settings3
				.isImageMouse());
		((ToggleButton) findViewById(R.id.switch_ppt)).setChecked(settings3
				.isImagePpt());
		((ToggleButton) findViewById(R.id.switch_media)).setChecked(settings3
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
		super.onBackPressed();
		// The offsets are added back on save: progress 0 stores sensitivity 1, and progress 10
		// stores media 60. Only leaving by Back saves these values.
		settings3.setSensitivity(sensitivitySeekBar.getProgress() + 1);
		settings3.setMediaStreaming(mediaSeekBar.getProgress() + 50);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.switch_mouse:
			// Toggle states are saved right away on each click, unlike the seek bars.
			boolean on = ((ToggleButton) v).isChecked();
			if (on) {
				settings3.setImageMouse(true);
			} else {
				settings3.setImageMouse(false);
			}
			break;
		case R.id.switch_ppt:
			boolean onPpt = ((ToggleButton) v).isChecked();
			if (onPpt) {
				settings3.setImagePpt(true);
			} else {
				settings3.setImagePpt(false);

			}
			break;
		case R.id.switch_media:
			boolean onMedia = ((ToggleButton) v).isChecked();
			if (onMedia) {
				settings3.setImageMedia(true);
			} else {
				settings3.setImageMedia(false);

			}
			break;
		default:
			break;
		}

	}

}
