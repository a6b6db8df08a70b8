/*
 * Shows the main menu and forwards each choice. The five control-screen entries call the matching
 * MenuListener method, while settings and help build an Intent and hand it to the host's
 * showInterstitial.
 */
package com.belvonia.wifimouse;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.initlogic.wificomputer.ninegame.R;

public class MenuFragment extends Fragment implements OnClickListener{
	
	View rootView;
	
	public void setListener( MenuListener listener ){
		this.listener=listener;
	}
	
	private MenuListener listener;


	/**
	 * Callbacks the host implements, one for each control screen of the menu.
	 */
	public interface MenuListener{
		void onMouseKeyboardSelected();

		void onPptSelected();

		void onBrowserSelected();

		void onMediaSelected();

		void onTouchPadSelected();
	} 
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 // Unlike the control screens, this fragment neither retains its instance nor fixes the
		 // orientation.
		 rootView = inflater.inflate(R.layout.menu_screen,container, false);
		
		 rootView.findViewById(R.id.menu_mouse_keybord).setOnClickListener(this);
		 rootView.findViewById(R.id.menu_ppt).setOnClickListener(this);
		 rootView.findViewById(R.id.menu_touchpad).setOnClickListener(this);
		 rootView.findViewById(R.id.menu_media).setOnClickListener(this);
		 rootView.findViewById(R.id.menu_browser).setOnClickListener(this);
		 
		 rootView.findViewById(R.id.img_setting).setOnClickListener(this);
		 rootView.findViewById(R.id.img_help).setOnClickListener(this);

		 return rootView;
	}

	/**
	 * Settings and help cast the host to InterstitialAdBaseActivity, so any other host throws a
	 * ClassCastException there. The five menu entries need setListener called first, or they throw
	 * a NullPointerException.
	 */
	@Override
	public void onClick(View v) {
		switch( v.getId() ){
		case R.id.img_setting:
			Intent setIntent=new Intent(getActivity(),SettingActivity.class);
			((InterstitialAdBaseActivity)getActivity()).showInterstitial(getActivity(),setIntent,false);
			break;
		case R.id.img_help:
			Intent helpIntent=new Intent(getActivity(),HelpScreen.class);
			((InterstitialAdBaseActivity)getActivity()).showInterstitial(getActivity(),helpIntent,false);
			break;
		case R.id.menu_mouse_keybord:
	           listener.onMouseKeyboardSelected();
			break;
		case R.id.menu_ppt:
	           listener.onPptSelected();
			break;
		case R.id.menu_touchpad:
			listener.onTouchPadSelected();
			break;
		case R.id.menu_media:
			listener.onMediaSelected();
			break;
		case R.id.menu_browser:
           listener.onBrowserSelected();
			break;
		default:
			break;
		}
	}
	
}
