/*
 * Shows a landscape presentation remote whose buttons become text commands, "PPT" and a key name
 * joined by a non-breaking space, handed to the InputSender set through setSender. Tapping the
 * mouse area shows or hides the control panel instead of sending anything. When the presentation
 * image setting is on, a timer calls sender.onRepeat once a second from creation of the view until
 * it is destroyed. setSender has to run before any click or tick, since both use the sender
 * directly.
 */
package com.belvonia.wifimouse;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.initlogic.wificomputer.ninegame.R;

@SuppressLint("ValidFragment")
public class PptFragment extends Fragment implements View.OnClickListener {
	View rootView;
	boolean fullScreen;

	View mouseView;
	MouseFragment.InputSender sender;
	public void setSender(MouseFragment.InputSender sender) {
		this.sender = sender;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.ppt_screen, container, false);

		// Keeps the fragment instance across configuration changes, so the sender and the
		// fullScreen flag survive rotation.
		setRetainInstance(true);
		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		rootView.findViewById(R.id.img_ppt_full).setOnClickListener(this);
		rootView.findViewById(R.id.img_ppt_next).setOnClickListener(this);
		rootView.findViewById(R.id.img_ppt_previous).setOnClickListener(this);
		rootView.findViewById(R.id.img_ppt_refresh).setOnClickListener(this);
		rootView.findViewById(R.id.img_ppt_up).setOnClickListener(this);
		rootView.findViewById(R.id.img_ppt_down).setOnClickListener(this);

		mouseView = rootView.findViewById(R.id.view_mouse);
		mouseView.setOnClickListener(this);

		if (AppPreferences.getInstance(getActivity()).isImagePpt()) {
			tickTimer.start();
		}
		
		return rootView;
	}

	@Override
	public void onDestroyView() {
		tickTimer.cancel();
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_mouse:// toggle the control panel
			if (rootView.findViewById(R.id.rl_ppt_control).getVisibility() == View.VISIBLE) {
				rootView.findViewById(R.id.rl_ppt_control).setVisibility(View.GONE);
			} else {
				rootView.findViewById(R.id.rl_ppt_control).setVisibility(View.VISIBLE);
			}
			break;

		case R.id.img_ppt_up:// up
			sender.sendKeyboardCommand("PPT\u00a0up");
			break;

		case R.id.img_ppt_full:// full
			// fullScreen only mirrors what this fragment last sent: the first press sends f5 and
			// the next sends esc, whatever the remote side actually did.
			if(fullScreen){
				fullScreen=false;
				sender.sendKeyboardCommand("PPT\u00a0esc");
			}else{
				fullScreen=true;
				sender.sendKeyboardCommand("PPT\u00a0f5");
			}
			
			
			break;

		case R.id.img_ppt_down:// down
			sender.sendKeyboardCommand("PPT\u00a0down");
			break;

		case R.id.img_ppt_previous:// left
			sender.sendKeyboardCommand("PPT\u00a0left");
			break;
		case R.id.img_ppt_next:// right
			sender.sendKeyboardCommand("PPT\u00a0right");
			break;

		}
	}
	
	
	
	/**
	 * A Long.MAX_VALUE duration never runs out in practice, so the timer ticks every 1000 ms until
	 * onDestroyView cancels it.
	 */
	CountDownTimer tickTimer = new CountDownTimer(Long.MAX_VALUE, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			DebugLog.log("onTick");
			 sender.onRepeat();
		}

		@Override
		public void onFinish() {

		}
	};
	Handler handler = new Handler();
	private Runnable refreshTask = new Runnable() {
		@Override
		public void run() {
			sender.onRepeat();
		}
	};
}
