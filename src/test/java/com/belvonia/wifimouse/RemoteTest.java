/*
 * Exercises the connected remote screen against the base class's server, which records every line
 * it receives. Each helper opens a menu screen, clicks a control, dispatches a key or a touch on
 * the activity, and then reads the next non-picture line the server got. Picture preferences are
 * turned off before each test and turned back on only where pictures or their refresh timers are
 * under test. Gesture timing is checked with real sleeps because the touch events all carry time
 * zero. Timers are checked through the main looper's clock.
 */
package com.belvonia.wifimouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.initlogic.wificomputer.ninegame.R;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RemoteTest extends RemoteTestBase {
	/**
	 * Set by open on its first call, or directly by connect(). Later calls to open reuse the same
	 * connection.
	 */
	WifiMouseFragmentActivity activity;
	AppPreferences prefs;

	@Before
	public void picturesOff() {
		// JUnit 4 runs the superclass @Before first, so the preferences here are the newly built
		// ones.
		prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
		prefs.setImageMouse(false);
		prefs.setImagePpt(false);
		prefs.setImageMedia(false);
	}

	/** Connects, then opens a screen from the menu. */
	private void open(int menuItem) {
		// Only the first open in a test connects. A test that needs a new connection for each
		// round clears this field first.
		if (activity == null) {
			activity = connect();
		}
		click(menuItem);
		// Runs the work the click posted, such as the fragment change, before screen() reads the
		// container.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void click(int id) {
		// performClick returns true only when a click listener ran, so a control without a handler
		// fails here.
		assertTrue(activity.findViewById(id).performClick());
	}

	private void key(int keyCode) {
		// Only the key-down is sent; the idle runs whatever the handler posted.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Fragment screen() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.list);
	}

	private void touch(int id, int action, int x, int y) {
		// Every event has down and event time zero, which is why the gesture tests wait with
		// Thread.sleep.
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		activity.findViewById(id).dispatchTouchEvent(event);
		event.recycle();
	}

	/** Clicks each control and checks the line the server receives for it. */
	private void clicksSend(Object... idsAndLines) throws InterruptedException {
		// Arguments alternate between a view id and the line expected for it.
		for (int i = 0; i < idsAndLines.length; i += 2) {
			click((Integer) idsAndLines[i]);
			assertEquals((String) idsAndLines[i + 1], next());
		}
	}

	private boolean softKeyboardToggles(int id) {
		InputMethodManager input = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Comparing the states before and after the click makes the check hold whichever state the
		// keyboard starts in.
		boolean before = shadowOf(input).isSoftInputVisible();
		click(id);
		return shadowOf(input).isSoftInputVisible() != before;
	}

	@Test
	public void menuOpensEachScreenAndBackReturnsToIt() {
		// The two arrays pair by index: each menu item must open the fragment at the same index,
		// and Back must lead to MenuFragment.
		int[] items = { R.id.menu_mouse_keybord, R.id.menu_ppt, R.id.menu_touchpad, R.id.menu_media, R.id.menu_browser };
		Class<?>[] screens = { MouseFragment.class, PptFragment.class, TouchPadFragment.class, MediaFragment.class,
				BrowserFragment.class };
		for (int i = 0; i < items.length; i++) {
			open(items[i]);
			assertEquals(screens[i], screen().getClass());
			key(KeyEvent.KEYCODE_BACK);
			assertEquals(MenuFragment.class, screen().getClass());
		}
		click(R.id.img_setting);
		assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		click(R.id.img_help);
		assertEquals(HelpScreen.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void mouseAreaMovesTapsAndDrags() throws Exception {
		// The sensitivity is the first number of every move line.
		prefs.setSensitivity(7);
		open(R.id.menu_mouse_keybord);
		touch(R.id.view_mouse, MotionEvent.ACTION_DOWN, 100, 100);
		touch(R.id.view_mouse, MotionEvent.ACTION_MOVE, 110, 100); // the first move after a touch is dropped
		// The expected delta is 20,5, measured from the down point at 100,100. Measuring from the
		// dropped move at 110,100 would give 10,5. startsWith with a trailing empty word allows
		// more words after the delta.
		touch(R.id.view_mouse, MotionEvent.ACTION_MOVE, 120, 105);
		assertTrue(next().startsWith(line("MS", "7", "20", "5", "")));
		touch(R.id.view_mouse, MotionEvent.ACTION_UP, 130, 105);

		// A down and up at the same point with no move is a tap, sent as Left_Down then Left_Up.
		touch(R.id.view_mouse, MotionEvent.ACTION_DOWN, 20, 20);
		touch(R.id.view_mouse, MotionEvent.ACTION_UP, 20, 20);
		assertEquals(line("MS", "Left_Down"), next());
		assertEquals(line("MS", "Left_Up"), next());

		// A move at the same point as the down is the one that gets dropped. After 800 ms of real
		// time the next move starts a drag: Left_Down and then the 1,1 delta, with Left_Up on
		// release.
		touch(R.id.view_mouse, MotionEvent.ACTION_DOWN, 200, 200);
		touch(R.id.view_mouse, MotionEvent.ACTION_MOVE, 200, 200);
		Thread.sleep(800); // the gestures are timed by the wall clock
		touch(R.id.view_mouse, MotionEvent.ACTION_MOVE, 201, 201);
		assertEquals(line("MS", "Left_Down"), next());
		assertTrue(next().startsWith(line("MS", "7", "1", "1", "")));
		touch(R.id.view_mouse, MotionEvent.ACTION_UP, 201, 201);
		assertEquals(line("MS", "Left_Up"), next());
	}

	@Test
	public void mouseScrollButtonsAndKeys() throws Exception {
		open(R.id.menu_mouse_keybord);
		// Dragging up by 20 pixels sends Scroll 1, and dragging down past the start sends -1. Only
		// the direction shows in the line.
		touch(R.id.view_scroll, MotionEvent.ACTION_DOWN, 10, 100);
		touch(R.id.view_scroll, MotionEvent.ACTION_MOVE, 10, 80);
		assertEquals(line("MS", "Scroll", "1"), next());
		touch(R.id.view_scroll, MotionEvent.ACTION_MOVE, 10, 120);
		assertEquals(line("MS", "Scroll", "-1"), next());

		// The left button sends the press and the release on touch-down and touch-up, not on
		// click.
		touch(R.id.btn_left_click, MotionEvent.ACTION_DOWN, 1, 1);
		assertEquals(line("MS", "Left_Down"), next());
		touch(R.id.btn_left_click, MotionEvent.ACTION_UP, 1, 1);
		assertEquals(line("MS", "Left_Up"), next());

		clicksSend(R.id.btn_right_click, line("MS", "Right"), R.id.img_up, line("KB", "cmd", "up"),
				R.id.img_down, line("KB", "cmd", "down"), R.id.img_left, line("KB", "cmd", "left"),
				R.id.img_right, line("KB", "cmd", "right"), R.id.img_enter, line("KB", "cmd", "enter"));
		assertTrue(softKeyboardToggles(R.id.btn_keybord));
	}

	@Test
	public void typedKeysAreSent() throws Exception {
		// Keys go through the activity's dispatchKeyEvent. A letter is sent as itself under KB,
		// and DEL, ENTER and SPACE become named commands.
		activity = connect();
		key(KeyEvent.KEYCODE_A);
		assertEquals(line("KB", "a"), next());
		key(KeyEvent.KEYCODE_DEL);
		assertEquals(line("KB", "cmd", "back"), next());
		key(KeyEvent.KEYCODE_ENTER);
		assertEquals(line("KB", "cmd", "enter"), next());
		key(KeyEvent.KEYCODE_SPACE);
		assertEquals(line("KB", "cmd", "space"), next());
	}

	@Test
	public void drawerKeysSendTheirShortcuts() throws Exception {
		activity = connect();
		// Drawer controls send lines that start with "cmd", without the KB prefix.
		clicksSend(R.id.img_mouse_f1, line("cmd", "f1"), R.id.img_mouse_f2, line("cmd", "f2"),
				R.id.img_mouse_f5, line("cmd", "f5"), R.id.img_mouse_esc, line("cmd", "esc"),
				R.id.img_mouse_back, line("cmd", "back"), R.id.img_mouse_del, line("cmd", "delete"),
				R.id.img_mouse_tab, line("cmd", "tab"), R.id.img_mouse_cap, line("cmd", "caps"),
				R.id.img_mouse_print, line("cmd", "control", "p"), R.id.img_mouse_select_all, line("cmd", "control", "a"),
				R.id.img_mouse_window, line("cmd", "win"), R.id.img_mouse_space, line("cmd", "space"),
				R.id.img_mouse_right_click, line("cmd", "apps"), R.id.img_mouse_copy, line("cmd", "control", "c"),
				R.id.img_mouse_paste, line("cmd", "control", "v"), R.id.img_mouse_cut, line("cmd", "control", "x"),
				R.id.img_mouse_undo, line("cmd", "control", "z"), R.id.img_mouse_save, line("cmd", "control", "s"),
				R.id.img_mouse_open, line("cmd", "control", "o"), R.id.img_mouse_new, line("cmd", "control", "n"),
				R.id.img_mouse_close, line("cmd", "alt", "f4"), R.id.img_mouse_new_folder, line("cmd", "control_shift", "n"));
		assertTrue(softKeyboardToggles(R.id.img_mouse_keyboard_nav));
	}

	@Test
	public void slidesKeysFullScreenAndPanel() throws Exception {
		open(R.id.menu_ppt);
		// img_ppt_full appears twice because its first click sends f5 and its second sends esc.
		clicksSend(R.id.img_ppt_up, line("PPT", "up"), R.id.img_ppt_down, line("PPT", "down"),
				R.id.img_ppt_previous, line("PPT", "left"), R.id.img_ppt_next, line("PPT", "right"),
				R.id.img_ppt_full, line("PPT", "f5"), R.id.img_ppt_full, line("PPT", "esc"));
		View panel = activity.findViewById(R.id.rl_ppt_control);
		// Tapping the area hides the control panel, and tapping it again shows it.
		click(R.id.view_mouse);
		assertEquals(View.GONE, panel.getVisibility());
		click(R.id.view_mouse);
		assertEquals(View.VISIBLE, panel.getVisibility());
	}

	@Test
	public void touchpadTapsScaleToThePicture() throws Exception {
		// imageWidth is static and outlives the previous test, so it is reset for the wait below
		// to see this test's picture.
		WifiMouseFragmentActivity.imageWidth = 0;
		open(R.id.menu_touchpad);
		// Opening the touchpad requests a picture whose size is the shorter side of the screen.
		int side = Math.min(activity.screenWidth, activity.screenHeight);
		assertEquals(line("img", String.valueOf(side)), server.received.poll(5, TimeUnit.SECONDS));
		waitFor(() -> WifiMouseFragmentActivity.imageWidth == side);
		// Taps are scaled from screen to picture size with integer division, taking the picture as
		// side wide and side*3/4 high. For example, with a 320×470 screen, side is 320 and h is
		// 240, so a tap at 100,200 sends 100 and 102.
		int w = side, h = side * 3 / 4, sw = activity.screenWidth, sh = activity.screenHeight;

		touch(R.id.view_mouse, MotionEvent.ACTION_DOWN, 100, 200);
		String first = line("touchpad", "Left", "" + w * 100 / sw, "" + h * 200 / sh, "" + side);
		assertEquals(first, next());
		touch(R.id.view_mouse, MotionEvent.ACTION_UP, 100, 200);
		touch(R.id.view_mouse, MotionEvent.ACTION_DOWN, 105, 203);
		// The second tap lands a few pixels from the first, and the line expected for it is the
		// first tap's, built from 100,200.
		assertEquals(first, next());

		// The Left line is sent on touch-down. After 1.1 seconds held, the moves turn into one
		// Right line at the first move's point.
		touch(R.id.view_mouse, MotionEvent.ACTION_DOWN, 250, 50);
		assertEquals(line("touchpad", "Left", "" + w * 250 / sw, "" + h * 50 / sh, "" + side), next());
		Thread.sleep(1100);
		touch(R.id.view_mouse, MotionEvent.ACTION_MOVE, 251, 50);
		touch(R.id.view_mouse, MotionEvent.ACTION_MOVE, 251, 51);
		assertEquals(line("touchpad", "Right", "" + w * 251 / sw, "" + h * 50 / sh, "" + side), next());
		touch(R.id.view_mouse, MotionEvent.ACTION_DOWN, 10, 300); // the next line is this tap's, one Right only
		// The next line after the Right belongs to the new tap, so the second move did not send a
		// second Right.
		assertEquals(line("touchpad", "Left", "" + w * 10 / sw, "" + h * 300 / sh, "" + side), next());
	}

	@Test
	public void mediaAndBrowserButtons() throws Exception {
		open(R.id.menu_media);
		clicksSend(R.id.img_media_play, line("mediaplayer", "space"),
				R.id.img_media_fast_backword, line("mediaplayer", "control", "left"),
				R.id.img_media_fast_forward, line("mediaplayer", "control", "right"),
				R.id.img_media_forward, line("mediaplayer", "shift", "right"),
				R.id.img_media_previous, line("mediaplayer", "shift", "left"),
				R.id.img_media_play_up, line("mediaplayer", "control", "up"),
				R.id.img_media_play_down, line("mediaplayer", "control", "down"),
				R.id.img_media_full_screen, line("mediaplayer", "fullscreen"),
				R.id.img_media_exit, line("mediaplayer", "control", "quit"));
		View panel = activity.findViewById(R.id.ll_control);
		// As with the slides screen, tapping the area toggles the media control panel.
		click(R.id.view_mouse);
		assertEquals(View.GONE, panel.getVisibility());
		click(R.id.view_mouse);
		assertEquals(View.VISIBLE, panel.getVisibility());

		// Back returns to the menu, so the browser item is on screen for open to click.
		key(KeyEvent.KEYCODE_BACK);
		open(R.id.menu_browser);
		clicksSend(R.id.img_browser_close, line("browser", "alt", "f4"),
				R.id.img_browser_zoom_plus, line("browser", "control", "+"),
				R.id.img_browser_zoom_minus, line("browser", "control", "-"),
				R.id.img_browser_history, line("browser", "control", "h"),
				R.id.img_browser_download, line("browser", "control", "j"),
				R.id.img_browser_open, line("browser", "control", "o"),
				R.id.img_browser_enter, line("browser", "enter"),
				R.id.img_browser_stop, line("browser", "esc"),
				R.id.img_browser_reload, line("browser", "f5"),
				R.id.img_browser_bookmark, line("browser", "control", "d"),
				R.id.img_browser_previous, line("browser", "alt", "left"),
				R.id.img_browser_next, line("browser", "alt", "right"),
				R.id.img_browser_address_bar, line("browser", "f6"),
				R.id.img_browser_scroll_plus, line("browser", "pageup"),
				R.id.img_browser_scroll_minus, line("browser", "pagedown"),
				R.id.img_browser_save, line("browser", "control", "s"),
				R.id.img_browser_new_window, line("browser", "control", "n"),
				R.id.img_browser_new_tab, line("browser", "control", "t"),
				R.id.img_browser_close_tab, line("browser", "control", "w"));
		assertTrue(softKeyboardToggles(R.id.img_browser_keybord));
	}

	@Test
	public void picturesBecomeEachScreensBackground() {
		// With pictures on, each screen's area must get a bitmap background as wide as the
		// requested picture. Back returns to the menu between screens.
		prefs.setImageMouse(true);
		prefs.setImagePpt(true);
		prefs.setImageMedia(true);
		for (int item : new int[] { R.id.menu_mouse_keybord, R.id.menu_ppt, R.id.menu_touchpad, R.id.menu_media }) {
			open(item);
			final View area = screen().getView().findViewById(R.id.view_mouse);
			waitFor(() -> area.getBackground() instanceof BitmapDrawable);
			assertEquals(Math.min(activity.screenWidth, activity.screenHeight),
					((BitmapDrawable) area.getBackground()).getBitmap().getWidth());
			key(KeyEvent.KEYCODE_BACK);
		}
	}

	@Test
	public void closingTheRemoteScreenStopsEachScreensRefreshTimer() {
		prefs.setImagePpt(true);
		prefs.setImageMouse(true);
		prefs.setImageMedia(true);
		for (int item : new int[] { R.id.menu_mouse_keybord, R.id.menu_ppt, R.id.menu_touchpad, R.id.menu_media }) {
			// Each round connects again, because the previous round destroyed its activity.
			activity = null;
			open(item);
			// The field is cleared after destroying so @After does not destroy the same screen
			// twice.
			remote.pause().stop().destroy();
			remote = null;
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			// After two more seconds of looper time nothing is still scheduled, so no refresh
			// timer outlived the destroyed screen.
			assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
		}
	}

	@Test
	public void mediaRefreshesAtTheStoredInterval() throws Exception {
		prefs.setImageMedia(true);
		prefs.setMediaStreaming(100);
		open(R.id.menu_media);
		// At 100 ms, one second of looper time should give about 10 requests. The 500 ms of real
		// time lets them reach the server, and the upper bound of 14 leaves room for requests sent
		// on opening.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		Thread.sleep(500);
		int requests = 0;
		for (String line : server.received) {
			requests += line.startsWith("img") ? 1 : 0;
		}
		assertTrue("requests: " + requests, requests >= 10 && requests <= 14);
	}

	@Test
	public void backCancelsTheTimersAndBackOnTheMenuAsksToExit() throws Exception {
		prefs.setImageMouse(true);
		open(R.id.menu_mouse_keybord);
		// The first picture request shows that the refresh is running before Back is pressed.
		assertTrue(server.received.poll(5, TimeUnit.SECONDS).startsWith("img"));
		key(KeyEvent.KEYCODE_BACK);
		server.received.clear();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Three seconds of looper time after Back produce no request, so Back stopped the timer.
		assertNull(server.received.poll(500, TimeUnit.MILLISECONDS));

		// Back while the menu is shown asks to exit, and that dialog's OK finishes the activity.
		key(KeyEvent.KEYCODE_BACK);
		AlertDialog exit = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do You Want To Exit Programm", shadowOf(exit).getTitle().toString());
		exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
