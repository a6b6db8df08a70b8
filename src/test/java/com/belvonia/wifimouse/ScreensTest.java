/*
 * Checks the screens reached from the connect screen. Each test launches a new ConnectActivity
 * with newly built preferences. openFrom then clicks a control and builds whichever activity that
 * click started. The settings test checks that the seek bars show values and store them on Back,
 * and that each picture switch turns its preference off. Other tests check the help text, the
 * store link and its no-store toast, and that MyTextView draws text with a typeface different from
 * a plain TextView's.
 */
package com.belvonia.wifimouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.initlogic.wificomputer.ninegame.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	ConnectActivity connectScreen;
	AppPreferences prefs;

	@Before
	public void launch() {
		// Clearing the cached instance makes the preferences read here belong to this test's
		// launch.
		AppPreferences.instance = null;
		connectScreen = Robolectric.buildActivity(ConnectActivity.class).setup().get();
		prefs = AppPreferences.getInstance(connectScreen);
	}

	/** Clicks a control of the connect screen and opens the screen it starts. */
	private Activity openFrom(int id) throws ClassNotFoundException {
		connectScreen.findViewById(id).performClick();
		Intent next = shadowOf(connectScreen).getNextStartedActivity();
		// The class is taken from the started intent, so openFrom works for whichever activity the
		// control opens.
		Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	@Test
	public void settingsShowAndStoreTheValues() throws Exception {
		Activity settings = openFrom(R.id.ll_setting);
		SeekBar sensitivity = (SeekBar) settings.findViewById(R.id.sk_sensitiv);
		SeekBar media = (SeekBar) settings.findViewById(R.id.sk_media_stream);
		// Shown positions before any change.
		assertEquals(3, sensitivity.getProgress());
		assertEquals(250, media.getProgress());

		sensitivity.setProgress(6);
		media.setProgress(50);
		// Both the down and the up of Back are sent, and the values must be stored by the time
		// Back is handled.
		settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Stored values are offset from the seek-bar position: progress 6 stores 7, and progress
		// 50 stores 100.
		assertEquals(7, prefs.getSensitivity());
		assertEquals(100, prefs.getMediaStreaming());

		// One click on each switch turns its preference off, so each one starts on.
		settings.findViewById(R.id.switch_mouse).performClick();
		assertFalse(prefs.isImageMouse());
		settings.findViewById(R.id.switch_ppt).performClick();
		assertFalse(prefs.isImagePpt());
		settings.findViewById(R.id.switch_media).performClick();
		assertFalse(prefs.isImageMedia());
	}

	@Test
	public void helpShowsNameVersionAndText() throws Exception {
		Activity help = openFrom(R.id.ll_help);
		// The version line is the app name followed by " V1.0".
		assertEquals(help.getString(R.string.app_name) + " V1.0",
				((TextView) help.findViewById(R.id.txt_version)).getText().toString());
		assertEquals(help.getString(R.string.help), ((TextView) help.findViewById(R.id.web_help)).getText().toString());
	}

	@Test
	public void rateOpensTheStorePage() {
		connectScreen.findViewById(R.id.ll_rate).performClick();
		Intent market = shadowOf(connectScreen).getNextStartedActivity();
		// Rate starts a view intent for the store page of this package.
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.initlogic.wificomputer.ninegame", market.getDataString());

		// no app store on the phone
		shadowOf(connectScreen.getApplication()).checkActivities(true);
		connectScreen.findViewById(R.id.ll_rate).performClick();
		assertEquals("No app store found", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void myTextViewFromALayoutUsesTheAssetFont() {
		View help = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.help_screen, null);
		TextView custom = (TextView) help.findViewById(R.id.txt_version);
		TextView plain = new TextView(RuntimeEnvironment.getApplication());
		// The same pixel size for both views leaves the typeface as the only difference. A width
		// within half a pixel of the plain one fails the check.
		plain.setTextSize(0, custom.getTextSize());
		String text = "Mouse & keyboard";
		assertNotEquals(plain.getPaint().measureText(text), custom.getPaint().measureText(text), 0.5f);
	}
}
