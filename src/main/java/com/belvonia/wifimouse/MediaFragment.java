/*
 * Shows a landscape media-player remote that sends "mediaplayer" key commands through the
 * InputSender passed to setListener. When the image-media preference is on, a CountDownTimer calls
 * the sender's onRepeat every getMediaStreaming() milliseconds for as long as the view exists, and
 * onDestroyView cancels it. Tapping the view_mouse area or the ll_control panel toggles the panel
 * between visible and gone.
 */
package com.belvonia.wifimouse;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.initlogic.wificomputer.ninegame.R;

public class MediaFragment extends Fragment implements OnClickListener{
	
	MouseFragment.InputSender listener;

	View rootView;
	
	/**
	 * Must be set before the view is created if the timer can start, and before any command tap,
	 * because both paths call listener directly.
	 */
	public void setListener( MouseFragment.InputSender listener){
		this.listener=listener;
	}

	View mouseView;
	
	CountDownTimer tickTimer;
	
	/**
	 * Default that onCreateView replaces with the stored streaming interval before the timer is
	 * built.
	 */
	int tickInterval=50;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 rootView = inflater.inflate(R.layout.media_screen,container, false);
		 this.setRetainInstance(true);
		 getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		 
		 rootView.findViewById(R.id.img_media_fast_backword).setOnClickListener(this);
		 rootView.findViewById(R.id.img_media_fast_forward).setOnClickListener(this);
		 rootView.findViewById(R.id.img_media_forward).setOnClickListener(this);
		 rootView.findViewById(R.id.img_media_previous).setOnClickListener(this);
		 rootView.findViewById(R.id.img_media_refresh).setOnClickListener(this);
		 rootView.findViewById(R.id.img_media_play).setOnClickListener(this);
		 rootView.findViewById(R.id.img_media_play_up).setOnClickListener(this);
		 rootView.findViewById(R.id.img_media_play_down).setOnClickListener(this);
		 rootView.findViewById(R.id.img_media_exit).setOnClickListener(this);
		 rootView.findViewById(R.id.img_media_full_screen).setOnClickListener(this);
		 mouseView=rootView.findViewById(R.id.view_mouse);
		 mouseView.setOnClickListener(this);
		 rootView.findViewById(R.id.ll_control).setOnClickListener(this);
		 
		 AppPreferences preferences=AppPreferences.getInstance(getActivity());
		 // The interval is read once per view, so a changed preference takes effect only when the
		 // view is recreated.
		 tickInterval=preferences.getMediaStreaming();
		 // A duration of Long.MAX_VALUE keeps it ticking indefinitely, and onFinish restarts it if
		 // that duration ever elapses.
		 tickTimer= new CountDownTimer(Long.MAX_VALUE, tickInterval) {
			 public void onTick(long millisUntilFinished) {
				 DebugLog.log("onTick");			 
				 listener.onRepeat();
			 }
			 public void onFinish() { 
				 start();
			 }
		 };
		 
		 if( preferences.isImageMedia()){
			 tickTimer.start();
		 }
		 
		 return rootView;
	}

	/**
	 * Cancels the timer so ticks stop reaching the listener once the view is gone. The next
	 * onCreateView builds a new timer.
	 */
	@Override
	public void onDestroyView() {
		tickTimer.cancel();
		super.onDestroyView();
	}
	

	@Override
	public void onClick(View v) {
		switch( v.getId() ){
		case R.id.view_mouse:
			// Flips the panel between VISIBLE and GONE based on its current visibility, the same
			// as the ll_control case.
			if( rootView.findViewById(R.id.ll_control).getVisibility()==View.VISIBLE ){
				rootView.findViewById(R.id.ll_control).setVisibility(View.GONE);
			}else{
				rootView.findViewById(R.id.ll_control).setVisibility(View.VISIBLE);
			}
			break;
		case R.id.img_media_fast_backword:
			listener.sendKeyboardCommand("mediaplayer\u00a0control\u00a0left");
			break;
		case R.id.img_media_fast_forward:
			listener.sendKeyboardCommand("mediaplayer\u00a0control\u00a0right");
			break;
		case R.id.img_media_forward:
			listener.sendKeyboardCommand("mediaplayer\u00a0shift\u00a0right");
			break;
		case R.id.img_media_previous:
			listener.sendKeyboardCommand("mediaplayer\u00a0shift\u00a0left");
			break;
		// The refresh button is wired but sends nothing.
		case R.id.img_media_refresh:
			break;
		case R.id.img_media_play:
			listener.sendKeyboardCommand("mediaplayer\u00a0space");
			break;
		case R.id.img_media_play_up:
			listener.sendKeyboardCommand("mediaplayer\u00a0control\u00a0up");
			break;
		case R.id.img_media_play_down:
			listener.sendKeyboardCommand("mediaplayer\u00a0control\u00a0down");
			break;
		case R.id.img_media_exit:
			listener.sendKeyboardCommand("mediaplayer\u00a0control\u00a0quit");
			break;
		case R.id.img_media_full_screen:
			listener.sendKeyboardCommand("mediaplayer\u00a0fullscreen");
			break;
		case R.id.ll_control:
			if( rootView.findViewById(R.id.ll_control).getVisibility()==View.VISIBLE ){
				rootView.findViewById(R.id.ll_control).setVisibility(View.GONE);
			}else{
				rootView.findViewById(R.id.ll_control).setVisibility(View.VISIBLE);
			}
		default:
			break;
		}
	}
	
}
