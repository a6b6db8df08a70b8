/*
 * Presents a landscape panel of browser controls and turns each tap into a "browser" command for
 * the InputSender installed with setSender. Every button except the keyboard one sends a fixed
 * string of key names joined by non-breaking spaces, such as "browser", "control", "t". The
 * keyboard button instead toggles the device's soft keyboard. The fragment keeps its instance
 * across configuration changes, so a sender set once stays in place.
 */
package com.belvonia.wifimouse;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.initlogic.wificomputer.ninegame.R;

public class BrowserFragment extends Fragment implements OnClickListener{
	
	MouseFragment.InputSender sender;
	View rootView;
	
	/**
	 * Must be called before the first tap on a command button, because onClick uses sender without
	 * a null check.
	 */
	public void setSender( MouseFragment.InputSender sender ){
		this.sender=sender;
	} 
	
	/**
	 * Inflates browser_screen, retains the instance, locks the activity to landscape and routes
	 * every control's clicks to this fragment's onClick.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 rootView = inflater.inflate(R.layout.browser_screen,container, false);
		 this.setRetainInstance(true);
		 getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		 
		 rootView.findViewById(R.id.img_browser_keybord).setOnClickListener(this);
		 
		 rootView.findViewById(R.id.img_browser_close).setOnClickListener(this);
		 rootView.findViewById(R.id.img_browser_zoom_plus).setOnClickListener(this);
		 rootView.findViewById(R.id.img_browser_zoom_minus).setOnClickListener(this);
		 rootView.findViewById(R.id.img_browser_history).setOnClickListener(this);
		 rootView.findViewById(R.id.img_browser_download).setOnClickListener(this);
		 rootView.findViewById(R.id.img_browser_open).setOnClickListener(this);
		 rootView.findViewById(R.id.img_browser_enter).setOnClickListener(this);
		 rootView.findViewById(R.id.img_browser_stop).setOnClickListener(this);
		 rootView.findViewById(R.id.img_browser_reload).setOnClickListener(this);
		 rootView.findViewById(R.id.img_browser_bookmark).setOnClickListener(this);
		 rootView.findViewById(R.id.img_browser_previous).setOnClickListener(this);
		 rootView.findViewById(R.id.img_browser_next).setOnClickListener(this);
		 rootView.findViewById(R.id.img_browser_address_bar).setOnClickListener(this);
		 
		 rootView.findViewById(R.id.img_browser_scroll_plus).setOnClickListener(this);
		 rootView.findViewById(R.id.img_browser_scroll_minus).setOnClickListener(this);
		 rootView.findViewById(R.id.img_browser_save).setOnClickListener(this);
		 rootView.findViewById(R.id.img_browser_new_window).setOnClickListener(this);
		 rootView.findViewById(R.id.img_browser_new_tab).setOnClickListener(this);
		 rootView.findViewById(R.id.img_browser_close_tab).setOnClickListener(this);
		    
		 return rootView;
	}
	/**
	 * Toggles the soft keyboard through the input method manager: it is shown if hidden and hidden
	 * if shown.
	 */
	private void toggleKeyboard()
    { 
		InputMethodManager inputMethodManager =
			    (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);

			inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
     } 
	
	/**
	 * Maps the clicked view id to one command string; ids not listed fall to default and send
	 * nothing. Each command starts with the "browser" token, followed by the key tokens in order.
	 * For example, img_browser_close_tab sends browser, control and w.
	 */
	@Override
	public void onClick(View v) {
		switch( v.getId() ){
		case R.id.img_browser_close:
			sender.sendKeyboardCommand("browser\u00a0alt\u00a0f4");
			break;
		case R.id.img_browser_zoom_plus:
			sender.sendKeyboardCommand("browser\u00a0control\u00a0+");
			break;
		case R.id.img_browser_zoom_minus:
			sender.sendKeyboardCommand("browser\u00a0control\u00a0-");
			break;
		case R.id.img_browser_history:
			sender.sendKeyboardCommand("browser\u00a0control\u00a0h");			
			break;
		case R.id.img_browser_download:
			sender.sendKeyboardCommand("browser\u00a0control\u00a0j");
			break;
		case R.id.img_browser_open:
			sender.sendKeyboardCommand("browser\u00a0control\u00a0o");
			break;
		case R.id.img_browser_enter:
			sender.sendKeyboardCommand("browser\u00a0enter");
			break;
		// Stop, reload, enter, the address bar and the scroll buttons send a single key token
		// after the prefix instead of a modifier and a key.
		case R.id.img_browser_stop:
			sender.sendKeyboardCommand("browser\u00a0esc");
			break;
		case R.id.img_browser_reload:
			sender.sendKeyboardCommand("browser\u00a0f5");
			break;
		case R.id.img_browser_bookmark:
			sender.sendKeyboardCommand("browser\u00a0control\u00a0d");
			break;
		case R.id.img_browser_previous:
			sender.sendKeyboardCommand("browser\u00a0alt\u00a0left");
			break;
		case R.id.img_browser_next:
			sender.sendKeyboardCommand("browser\u00a0alt\u00a0right");
			break;
		case R.id.img_browser_address_bar:
			sender.sendKeyboardCommand("browser\u00a0f6");
			break;
		case R.id.img_browser_scroll_plus:
			sender.sendKeyboardCommand("browser\u00a0pageup");
			break;
		case R.id.img_browser_scroll_minus:
			sender.sendKeyboardCommand("browser\u00a0pagedown");
			break;
		case R.id.img_browser_save:
			sender.sendKeyboardCommand("browser\u00a0control\u00a0s");
			break;
		case R.id.img_browser_new_window:
			sender.sendKeyboardCommand("browser\u00a0control\u00a0n");
			break;
		case R.id.img_browser_new_tab:
			sender.sendKeyboardCommand("browser\u00a0control\u00a0t");
			break;
		case R.id.img_browser_close_tab:	
			sender.sendKeyboardCommand("browser\u00a0control\u00a0w");
			break;
		// The keyboard button is handled locally and sends nothing to the sender.
		case R.id.img_browser_keybord:
			toggleKeyboard();
			break;
		default:
			break;
		}
	}
}
