/*
 * Turns touches on a pad view into touchpad commands for the InputSender. A press sends a left
 * click at the touch point scaled to the remote image size, and a press held over one second
 * without moving sends a right click. A timer also calls sender.onRepeat every 500 ms while the
 * view exists. The fragment keeps the last press time and position between events to detect double
 * taps and long holds. Each command is words joined by non-breaking spaces, ending with the
 * shorter screen side in pixels.
 */
package com.belvonia.wifimouse;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.initlogic.wificomputer.ninegame.R;

public class TouchPadFragment extends Fragment {

	View rootView;

	View mouseView;
	MouseFragment.InputSender sender;
	int screenWidth, screenHeight, xTolerance, yTolerance;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.touch_pad_screen, container, false);

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		this.screenWidth = metrics.widthPixels;
		this.screenHeight = metrics.heightPixels;

		// Tolerances come from dimension resources, so the allowed finger drift is in pixels for
		// the current screen density.
		this.xTolerance = (int) getResources().getDimension(R.dimen.xDiff);
		this.yTolerance = (int) getResources().getDimension(R.dimen.yDiff);

		mouseView = rootView.findViewById(R.id.view_mouse);
		mouseView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				handleTouch(event);
				return true;
			}
		});

		tickTimer.start();// For repeatation

		return rootView;
	}

	@Override
	public void onDestroyView() {
		tickTimer.cancel();
		super.onDestroyView();
	}

	public void setSender(MouseFragment.InputSender sender) {
		this.sender = sender;
	}

	/**
	 * Long.MAX_VALUE keeps it ticking until onDestroyView cancels it; setSender must have run
	 * before the first tick.
	 */
	CountDownTimer tickTimer = new CountDownTimer(Long.MAX_VALUE, 500) {

		@Override
		public void onTick(long millisUntilFinished) {
			sender.onRepeat();
		}

		@Override
		public void onFinish() {

		}
	};

	/**
	 * Scales view coordinates by the image size over the screen size; for example, an image width
	 * of 1920 with a 1080 px wide screen maps x = 540 to 960. Multiplying before dividing keeps
	 * integer precision, and the result is truncated.
	 */
	private Point toScreenPoint(int x, int y, int minScreenSide) {
		Point point = new Point();
		point.x = (WifiMouseFragmentActivity.imageWidth * x) / screenWidth;
		point.y = (WifiMouseFragmentActivity.imageHeight * y) / screenHeight;
		return point;
	}

	class Point {
		int x, y;
	}

	private int minScreenSide() {
		return screenWidth < screenHeight ? screenWidth : screenHeight;
	}

	private int lastX, lastY;
	private boolean rightClickSent;

	void handleTouch(MotionEvent event) {
		int action = event.getActionMasked();

		int x = (int) event.getX();
		int y = (int) event.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:

			rightClickSent = false;

			long diff = System.currentTimeMillis() - lastDownTime;
			int xdiff = Math.abs(x - lastX);
			int ydiff = Math.abs(y - lastY);

			Log.e("ACTION_UP", "diff" + diff);
			Log.e("ACTION_UP", "xdiff" + xdiff + " ydiff " + ydiff);
			// A second press within 400 ms and inside both tolerances counts as the second tap of
			// a double tap and is sent at the previous press position, so both clicks land on the
			// same remote point.
			if (diff < 400 && xdiff < xTolerance && ydiff < yTolerance) {
				Point point = toScreenPoint(lastX, lastY, minScreenSide());
				sender.sendKeyboardCommand("touchpad\u00a0Left\u00a0"
						+ point.x + "\u00a0" + point.y + "\u00a0" + minScreenSide());

				Log.e("ACTION_DOWN TouchPadFragment",
						"touchpad\u00a0Left\u00a0" + point.x + "\u00a0"
								+ point.y + "\u00a0" + minScreenSide());
			} else {
				Point point = toScreenPoint(x, y, minScreenSide());
				sender.sendKeyboardCommand("touchpad\u00a0Left\u00a0"
						+ point.x + "\u00a0" + point.y + "\u00a0" + minScreenSide());
			}
			// Stored after sending, so the next press is compared against this one.
			lastTapTime = System.currentTimeMillis();
			lastDownTime = System.currentTimeMillis();
			lastX = x;
			lastY = y;
			Log.e("ACTION_DOWN", "ACTION_DOWN");

			break;
		case MotionEvent.ACTION_UP:
			rightClickSent = false;

			DebugLog.log("x selected " + x);
			DebugLog.log("y selected " + y);

			break;

		case MotionEvent.ACTION_MOVE:
			Log.e("ACTION_MOVE", "ACTION_MOVE");
			long downDiff = System.currentTimeMillis() - lastDownTime;
			xdiff = Math.abs(x - lastX);
			ydiff = Math.abs(y - lastY);
			// A hold of over 1000 ms without moving past the tolerances sends one right click;
			// rightClickSent blocks repeats until the next down or up.
			if (downDiff > 1000 && xdiff < xTolerance && ydiff < yTolerance
					&& rightClickSent == false) {
				rightClickSent = true;
				Log.e("ACTION_UP", "ACTION_Down" + downDiff);

				Point point = toScreenPoint(x, y, minScreenSide());
				sender.sendKeyboardCommand("touchpad\u00a0Right\u00a0"
						+ point.x + "\u00a0" + point.y + "\u00a0" + minScreenSide());
			}
			break;
		}
	}

	long lastTapTime = 0;
	long lastDownTime = 0;
}
