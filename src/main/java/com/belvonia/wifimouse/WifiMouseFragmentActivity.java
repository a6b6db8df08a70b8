/*
 * Connects to the server at the ip and port given by the launching intent and turns touches, keys
 * and toolbar buttons into text commands. onResume starts a TcpClient on a background thread; its
 * callbacks move onto the UI thread, where a received message clears the progress dialog and the
 * 10-second timeout, and images go to the visible control fragment. Menu callbacks show an
 * interstitial and push a control fragment onto the back stack; Back pops it and resets the state.
 * Command words are joined by non-breaking spaces, and onDestroy sends "exit" before stopping the
 * client.
 */
package com.belvonia.wifimouse;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.initlogic.wificomputer.ninegame.R;

/**
 * Hosts the remote-control screens over one TcpClient connection; the menu fragment picks which
 * control fragment replaces it in R.id.list, and currentFragment records that choice as 1 to 5
 * (0 on the menu).
 */
public class WifiMouseFragmentActivity extends InterstitialAdBaseActivity implements View.OnClickListener, MenuFragment.MenuListener, MouseFragment.InputSender {
    private ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;
    /**
     * Both come from the launching intent; port defaults to 0 when the extra is absent.
     */
    public String ip = "";
    public int port = 0;
    /**
     * Assigned on the worker thread in startConnection and read on the UI thread; null until that
     * thread runs, and never cleared afterwards.
     */
    public TcpClient client;
    /**
     * The launching intent's extras, passed as the menu fragment's arguments.
     */
    private Bundle extras;
    private FragmentManager fragmentManager;
    /**
     * Display size in pixels at creation, used by sendImageSize.
     */
    int screenWidth, screenHeight;
    /**
     * Set at the start of onDestroy; setupDrawer checks it before committing.
     */
    private boolean destroyed;
    /**
     * Written only in the menu callbacks and onKeyDown, and read by the image callback, all on the
     * UI thread.
     */
    int currentFragment;
    AppPreferences prefs;
    /**
     * Last instance of each fragment type; the fields keep their value after the fragment is
     * popped.
     */
    MouseFragment mouseFragment;
    PptFragment pptFragment;
    TouchPadFragment touchPadFragment;
    MediaFragment mediaFragment;
    /**
     * Size of the last frame received while the touch pad (5) was current; not reset afterwards.
     */
    static int imageWidth, imageHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class chooses adType here, which loadInterstitial at the end of this method
        // relies on.
        super.onCreate(savedInstanceState);
        // The layout must be set before the drawer and toolbar button lookups below.
        setContentView(R.layout.activity_main);
        prefs = AppPreferences.getInstance(this);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.drawable.ic_drawer, R.string.app_name, R.string.app_name) {
            public void onDrawerClosed(View view) {
            }
            public void onDrawerOpened(View view) {
            }
        };
        drawerLayout.setDrawerListener(drawerToggle);

        ip = getIntent().getStringExtra("ip");
        port = getIntent().getIntExtra("port", 0);
        extras = getIntent().getExtras();

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        fragmentManager = getSupportFragmentManager();
        // Buttons and the menu are set up here; the connection itself starts later, in onResume.
        setupButtons();
        setupDrawer();
        progressDialog = ProgressDialog.show(this, "", "Connecting...", true);
        // If no message arrives within 10 s, connectTimeout reports failure; a received message
        // removes it.
        handler.postDelayed(connectTimeout, 10000);
        // With shown false this only loads banners or a silent UC ad; loadInterstitial then
        // preloads the ad the first menu choice tries to show.
        loadAdWithDelay(false);
        loadInterstitial();
    }
    ProgressDialog progressDialog;
    boolean connected;
    Handler handler = new Handler();
    /**
     * Always dismisses the dialog; the error appears only if no message came first, since a
     * message also removes this callback.
     */
    Runnable connectTimeout = new Runnable() {
        @Override
        public void run() {
            progressDialog.dismiss();
            if (!connected) {
                Toast.makeText(WifiMouseFragmentActivity.this, "Unable to connect. try again", Toast.LENGTH_SHORT).show();
                AppUtils.showConnectError(WifiMouseFragmentActivity.this, true);
            }
        }
    };
    /**
     * The client is built and connect() is called on a new thread; listener callbacks use
     * runOnUiThread before touching views or the dialog.
     */
    private void startConnection() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                client = new TcpClient(ip, port, new TcpClient.Listener() {
                            @Override
                            public void onMessageReceived(String message) {
                                // Each incoming message, not only the first, dismisses the dialog
                                // and shows the success toast.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.dismiss();
                                        connected = true;
                                        handler.removeCallbacks(connectTimeout);
                                        Toast.makeText(WifiMouseFragmentActivity.this, "Connected Successfully", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                            @Override
                            public void onImageReceived(final Bitmap image) {
                                // Frames go only to the control on screen, and for 1, 2 and 4 only
                                // when the matching image preference is on; 3 ignores them. Any
                                // exception, such as a null view field, is swallowed, so that
                                // frame is just dropped.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try{
                                            if (currentFragment == 1) {
                                                if(prefs.isImageMouse()) {
                                                    mouseFragment.mouseView.setBackgroundDrawable(new BitmapDrawable(image));
                                                }
                                            } else if (currentFragment == 2) {
                                                if(prefs.isImagePpt()) {
                                                    pptFragment.mouseView.setBackgroundDrawable(new BitmapDrawable(image));
                                                }
                                            } else  if (currentFragment == 3) {
                                            } else if (currentFragment == 4) {
                                                if(prefs.isImageMedia()) {
                                                    mediaFragment.mouseView.setBackgroundDrawable(new BitmapDrawable(image));
                                                }
                                            } else if (currentFragment == 5) {
                                                // The touch pad always shows frames and records
                                                // their size in the static fields.
                                                imageWidth = image.getWidth();
                                                imageHeight = image.getHeight();
                                                touchPadFragment.mouseView.setBackgroundDrawable(new BitmapDrawable(image));
                                            }
                                        }catch(Exception ex){}
                                    }
                                });
                            }
                        });
                client.connect();
            }
        }.start();
    }
    /**
     * The menu is added without a back-stack entry, so an empty back stack means the menu is
     * showing; the drawer stays locked closed there.
     */
    private void setupDrawer() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        MenuFragment fragment = new MenuFragment();
        fragment.setListener(this);
        fragment.setArguments(extras);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.list, fragment);
        // The commit is skipped once onDestroy has run.
        if (!wasDestroyed())
            transaction.commit();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // client is not cleared after stopping, so a later onResume will not reconnect.
        super.onBackPressed();
        if (client != null)
            client.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Connects only while client is null; since it is never reset, later resumes keep the
        // first client.
        if (client == null)
            startConnection();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        // Removing the timeout stops it from showing the dialog or error after the activity is
        // gone.
        handler.removeCallbacks(connectTimeout);
        if (client != null) {
            // The server is told "exit" before the client is stopped.
            client.send("exit");
            client.stop();
        }
        // Clearing the first-time flag changes the condition loadAdType tests on the next start.
        AppPreferences.getInstance(this).setFirstTime(false);
        super.onDestroy();
    }

    protected boolean wasDestroyed() {
        return destroyed;
    }

    /**
     * Each menu choice first calls showInterstitial with no intent and no finish, so with no ad
     * ready it only starts a new load; then it sets currentFragment and replaces the menu.
     */
    @Override
    public void onMouseKeyboardSelected() {
    	showInterstitial(this, null, false);
        // Mouse and touch pad unlock the drawer; the other screens keep it locked closed.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        currentFragment = 1;
        mouseFragment = new MouseFragment();
        mouseFragment.setListener(this);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_left_enter, R.anim.slide_left_exit, R.anim.slide_right_enter, R.anim.slide_right_exit);
        transaction.replace(R.id.list, mouseFragment);
        // The back-stack entry lets Back pop to the menu; the four animations are enter, exit and
        // their pop counterparts.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onPptSelected() {
    	showInterstitial(this, null, false);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        currentFragment = 2;
        pptFragment = new PptFragment();
        pptFragment.setSender(this);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_left_enter, R.anim.slide_left_exit, R.anim.slide_right_enter, R.anim.slide_right_exit);
        transaction.replace(R.id.list, pptFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }
    @Override
    public void onBrowserSelected() {
    	showInterstitial(this, null, false);
        // The browser fragment is not kept in a field, and frames for 3 are ignored.
        currentFragment = 3;
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        BrowserFragment fragment = new BrowserFragment();
        fragment.setSender(this);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_left_enter, R.anim.slide_left_exit, R.anim.slide_right_enter, R.anim.slide_right_exit);
        transaction.replace(R.id.list, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }
    @Override
    public void onMediaSelected() {
    	showInterstitial(this, null, false);
    	// Media frames are shown only when isImageMedia is on.
    	currentFragment = 4;
    	drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    	mediaFragment = new MediaFragment();
    	mediaFragment.setListener(this);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_left_enter, R.anim.slide_left_exit, R.anim.slide_right_enter, R.anim.slide_right_exit);
        transaction.replace(R.id.list, mediaFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }
    @Override
    public void onTouchPadSelected() {
    	showInterstitial(this, null, false);
        // The touch pad is the only screen whose frames are always shown.
        currentFragment = 5;
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        touchPadFragment = new TouchPadFragment();
        touchPadFragment.setSender(this);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_left_enter, R.anim.slide_left_exit, R.anim.slide_right_enter, R.anim.slide_right_exit);
        transaction.replace(R.id.list, touchPadFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }
    // the words of a command are separated by a non-breaking space
    public void sendKeyboardText(String text) {
        // Text gets the KB word first; e.g. typing "a" sends KB, a non-breaking space, then "a".
        // Nothing is sent before the client exists.
        if (client != null) {
            client.send("KB\u00a0" + text);
        }
    }
    private void sendImageSize() {
        if (client != null) {
            // Uses the shorter side: a 1080 x 1920 display sends img followed by 1080.
            int size = screenWidth < screenHeight ? screenWidth : screenHeight;
            client.send("img\u00a0" + size);
        }
    }
    /**
     * Yes finishes the activity, so onDestroy then sends exit and stops the client; No only closes
     * the dialog.
     */
    private void showExitDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setIcon(R.drawable.ic_launcher );
		alert.setTitle("Do You Want To Exit Programm");
		alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
                finish();
			}
		});
		alert.setNegativeButton("No",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alert.show();
	}
    
    /**
     * Always returns false. Back with an empty stack (menu showing) asks to exit; otherwise it
     * restores the menu state before popping.
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			String pressedKey ="";
			if(keyCode == KeyEvent.KEYCODE_BACK){
                if(getSupportFragmentManager().getBackStackEntryCount() == 0){
					showExitDialog();
				}else{
					// Back returns to the menu, where the drawer is locked closed.
					drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
					currentFragment = 0;
					// Timers are cancelled on every fragment instance created so far, not only the
					// visible one.
					if(mediaFragment != null){
						mediaFragment.tickTimer.cancel();
					}
					if(touchPadFragment != null){
						touchPadFragment.tickTimer.cancel();
					}
					if(pptFragment != null){
						pptFragment.tickTimer.cancel();
					}
					if(mouseFragment != null){
                  mouseFragment.repeatTimer.cancel();
					}
					getSupportFragmentManager().popBackStack();
				}
			}else{
			// pressedKey stays empty for keys with no Unicode character.
			if(event.getUnicodeChar() != 0){
				pressedKey = String.valueOf((char) event.getUnicodeChar());
			}
			// Delete goes through sendKeyboardText, so its back command carries the KB prefix,
			// unlike the toolbar back button.
			if(keyCode == KeyEvent.KEYCODE_DEL){
				Log.v("log_tag", "dele : "+pressedKey);
				sendKeyboardText("cmd\u00a0back");
			}else{
			// Enter and space become named commands only if the key produced a character;
			// otherwise nothing is sent.
			if(keyCode == KeyEvent.KEYCODE_ENTER){
				Log.v("log_tag", "enter : "+pressedKey);
				if(!pressedKey.equals("")){
					sendKeyboardText("cmd\u00a0enter");
					return false;
				}
			}else if(keyCode == KeyEvent.KEYCODE_SPACE){
				Log.v("log_tag", "enter : "+pressedKey);
				if(!pressedKey.equals("")){
					sendKeyboardText("cmd\u00a0space");
					return false;
				}
			}else if(!pressedKey.equals("")){
				sendKeyboardText(pressedKey);
				return false;
			}
			Log.v("log_tag", "char : "+pressedKey);
			}
			}
			return false;
		}
    @Override
	public void sendKeyboardCommand(String command) {
		if (client != null) {
            client.send(command);
        }
	}
    @Override
    public void onRepeat() {
        sendImageSize();
    }
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the drawer indicator with the drawer state after restore.
        drawerToggle.syncState();
    }
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The toggle must see configuration changes to keep its indicator in step.
        drawerToggle.onConfigurationChanged(newConfig);
    }
	
	/**
	 * The layout must contain every one of these views, since a null findViewById result would
	 * throw on setOnClickListener.
	 */
	private void setupButtons() {
		findViewById(R.id.img_mouse_f1).setOnClickListener(this);
		findViewById(R.id.img_mouse_f2).setOnClickListener(this);
		findViewById(R.id.img_mouse_f5).setOnClickListener(this);
		findViewById(R.id.img_mouse_esc).setOnClickListener(this);
		findViewById(R.id.img_mouse_back).setOnClickListener(this);
		findViewById(R.id.img_mouse_del).setOnClickListener(this);
		findViewById(R.id.img_mouse_tab).setOnClickListener(this);
		findViewById(R.id.img_mouse_cap).setOnClickListener(this);
		findViewById(R.id.img_mouse_print).setOnClickListener(this);
		findViewById(R.id.img_mouse_select_all).setOnClickListener(this);
		findViewById(R.id.img_mouse_window).setOnClickListener(this);
		findViewById(R.id.img_mouse_space).setOnClickListener(this);
		findViewById(R.id.img_mouse_right_click).setOnClickListener(this);
		
		findViewById(R.id.img_mouse_copy).setOnClickListener(this);
		findViewById(R.id.img_mouse_paste).setOnClickListener(this);
		findViewById(R.id.img_mouse_cut).setOnClickListener(this);
		findViewById(R.id.img_mouse_undo).setOnClickListener(this);
		
		findViewById(R.id.img_mouse_save).setOnClickListener(this);
		findViewById(R.id.img_mouse_open).setOnClickListener(this);
		findViewById(R.id.img_mouse_new).setOnClickListener(this);
		findViewById(R.id.img_mouse_close).setOnClickListener(this);
		
		findViewById(R.id.img_mouse_new_folder).setOnClickListener(this);
		findViewById(R.id.img_mouse_keyboard_nav).setOnClickListener(this);
	}
	
	private void toggleKeyboard(){
		InputMethodManager inputMethod = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggling with SHOW_FORCED opens the soft keyboard if hidden and closes it if shown.
		inputMethod.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}
	@Override
	public void onClick(View v) {
		// Maps each button to a command sent without the KB prefix: the cmd word, then key names,
		// with a combination such as control and c written as separate words.
		switch (v.getId()) {
		case R.id.img_mouse_f1:
			sendKeyboardCommand("cmd\u00a0f1");
			break;
		case R.id.img_mouse_f2:
			sendKeyboardCommand("cmd\u00a0f2");
			break;
		case R.id.img_mouse_f5:
			sendKeyboardCommand("cmd\u00a0f5");
			break;
		case R.id.img_mouse_esc:
			sendKeyboardCommand("cmd\u00a0esc");
			break;
		case R.id.img_mouse_back:
			sendKeyboardCommand("cmd\u00a0back");
			break;
		case R.id.img_mouse_del:
			sendKeyboardCommand("cmd\u00a0delete");
			break;
		case R.id.img_mouse_tab:
			sendKeyboardCommand("cmd\u00a0tab");
			break;
		case R.id.img_mouse_cap:
			sendKeyboardCommand("cmd\u00a0caps");
			break;
		case R.id.img_mouse_print:
			sendKeyboardCommand("cmd\u00a0control\u00a0p");
			break;
		case R.id.img_mouse_select_all:
			sendKeyboardCommand("cmd\u00a0control\u00a0a");
			break;
		case R.id.img_mouse_window:
			sendKeyboardCommand("cmd\u00a0win");
			break;
		case R.id.img_mouse_space:
			sendKeyboardCommand("cmd\u00a0space");
			break;
		case R.id.img_mouse_right_click:
			sendKeyboardCommand("cmd\u00a0apps");
			break;
		case R.id.img_mouse_copy:
			sendKeyboardCommand("cmd\u00a0control\u00a0c");
			break;
		case R.id.img_mouse_paste:
			sendKeyboardCommand("cmd\u00a0control\u00a0v");
			break;
		case R.id.img_mouse_cut:
			sendKeyboardCommand("cmd\u00a0control\u00a0x");
			break;
		case R.id.img_mouse_undo:
			sendKeyboardCommand("cmd\u00a0control\u00a0z");
			break;
		case R.id.img_mouse_save:
			sendKeyboardCommand("cmd\u00a0control\u00a0s");
			break;
		case R.id.img_mouse_open:
			sendKeyboardCommand("cmd\u00a0control\u00a0o");
			break;

		case R.id.img_mouse_new:
			sendKeyboardCommand("cmd\u00a0control\u00a0n");
			break;
		case R.id.img_mouse_close:
			sendKeyboardCommand("cmd\u00a0alt\u00a0f4");
			break;
		case R.id.img_mouse_new_folder:
			// control_shift is a single word joined by an underscore, not by a non-breaking space.
			sendKeyboardCommand("cmd\u00a0control_shift\u00a0n");
			break;
		case R.id.img_mouse_keyboard_nav:
			// The only button that sends nothing; it just toggles the soft keyboard.
			toggleKeyboard();
			break;
		default:
			break;
		}
	}
}
