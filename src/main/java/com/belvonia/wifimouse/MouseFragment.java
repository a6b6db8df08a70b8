/*
 * Turns touches on the mouse_keyboard layout into text commands passed to an InputSender, with
 * tokens joined by non-breaking spaces. The touch pad feeds handleMouseTouch, which turns drags
 * into relative "MS" moves, short taps into left clicks and a still hold into a left-button drag.
 * The scroll strip feeds handleScroll, and the buttons send "KB" keys or a right click, or toggle
 * the soft keyboard. Gesture state lives in fields that persist between the DOWN, MOVE and UP
 * events. setListener must be called before any input arrives, because every path calls listener
 * directly.
 */
package com.belvonia.wifimouse;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import com.initlogic.wificomputer.ninegame.R;

public class MouseFragment extends Fragment implements OnClickListener {

    View rootView;
    ListView listView;

    InputSender listener;

    public void setListener(InputSender listener) {
        this.listener = listener;
    }

    View mouseView;

    /**
     * Sensitivity sent as the second token of each move command; onCreateView replaces it with the
     * stored preference.
     */
    private int mouseSpeed = 4;

    int screenWidth, screenHeight;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mouse_keyboard, container, false);
        listView = (ListView) rootView.findViewById(R.id.listView1);
        this.setRetainInstance(true);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;


        rootView.findViewById(R.id.btn_keybord).setOnClickListener(this);
        rootView.findViewById(R.id.btn_left_click).setOnClickListener(this);

        // Presses the remote left button on finger down and releases it on finger up. Returning
        // true for those two actions keeps the remote button held for as long as the finger stays
        // down.
        rootView.findViewById(R.id.btn_left_click).setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean handled = false;

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        sendLeftDown();
                        handled = true;
                        break;

                    case MotionEvent.ACTION_UP:
                        sendLeftUp();
                        handled = true;
                        break;

                }

                return handled;
            }
        });
        rootView.findViewById(R.id.btn_right_click).setOnClickListener(this);
        rootView.findViewById(R.id.btn_image).setOnClickListener(this);
        rootView.findViewById(R.id.img_down).setOnClickListener(this);
        rootView.findViewById(R.id.img_up).setOnClickListener(this);
        rootView.findViewById(R.id.img_enter).setOnClickListener(this);
        rootView.findViewById(R.id.img_left).setOnClickListener(this);
        rootView.findViewById(R.id.img_right).setOnClickListener(this);

        // Returning true on DOWN keeps the rest of the gesture coming, and handleScroll needs the
        // MOVE events that follow.
        rootView.findViewById(R.id.view_scroll).setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                handleScroll(event);
                return true;

            }
        });

        AppPreferences preferences = AppPreferences.getInstance(getActivity());

        mouseView = rootView.findViewById(R.id.view_mouse);
        mouseView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                handleMouseTouch(event);
                return true;

            }
        });
        if (preferences.isImageMouse()) {
            // Starts a once-a-second repeat for image mode; onDestroyView stops it.
            repeatTimer.start();
        }

        xDiffMouse = (int) getResources().getDimension(R.dimen.xDiff_mouse);
        yDiffMouse = (int) getResources().getDimension(R.dimen.yDiff_mouse);

        // Bounds on how far a new DOWN may be from the previous one and still count as a quick
        // repeat in handleMouseTouch.
        xDiff = (int) getResources().getDimension(R.dimen.xDiff);
        yDiff = (int) getResources().getDimension(R.dimen.yDiff);


        mouseSpeed = preferences.getSensitivity();

        return rootView;
    }

    /**
     * Stops the repeat timer. Because the instance is retained, the next onCreateView starts the
     * same timer object again when image mode is on.
     */
    @Override
    public void onDestroyView() {
        repeatTimer.cancel();
        super.onDestroyView();
    }

    int xDiffMouse;
    int yDiffMouse;

    int xDiff;
    int yDiff;

    /**
     * Start point of the current scroll gesture, set on DOWN and left unchanged during MOVE.
     */
    int scrollStartX;
    int scrollStartY;

    int scrollX;
    int scrollY;

    /**
     * Each MOVE more than 5 px above or below the start point, with x within 4 px either side of
     * the start, sends one scroll step, so a long drag sends a step per event. Example: start
     * (50,200) and move to (52,190). Since 190 < 195 and 45 < 52 < 55, sendScroll(1) goes out. A
     * move to (60,190) sends nothing.
     */
    protected void handleScroll(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.i("test", "Down");
                scrollStartX = (int) event.getX();
                scrollStartY = (int) event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                scrollX = (int) event.getX();
                scrollY = (int) event.getY();

                // Mostly vertical drag of more than 5 px scrolls one step
                if (scrollY < (scrollStartY - 5) && (scrollX > (scrollStartX - 5) && scrollX < (scrollStartX + 5))) {
                    sendScroll(1);
                    Log.i("test", "Move Up");
                } else if (scrollY > (scrollStartY + 5) && (scrollX > (scrollStartX - 5) && scrollX < (5 + scrollStartX))) {
                    sendScroll(-1);
                    Log.i("test", "Move Down");
                }

                break;
        }
    }

    /**
     * Last movement in pixels, which is also replayed in the command sent on a quick second touch.
     */
    int deltaX;
    int deltaY;

    int lastX;
    int lastY;

    int pressX;
    int pressY;

    int downX;
    int downY;

    /**
     * Together these make the first MOVE after each DOWN a no-op that only clears them.
     */
    boolean clickPending;
    boolean touching;

    Handler handler = new Handler();

    private Runnable repeatTask = new Runnable() {

        @Override
        public void run() {
            listener.onRepeat();
        }
    };

    /**
     * Ticks once a second for Long.MAX_VALUE ms and calls onRepeat on the listener. It is created
     * with the fragment but started only in image-mouse mode.
     */
    CountDownTimer repeatTimer = new CountDownTimer(Long.MAX_VALUE, 1000) {
        public void onTick(long millisUntilFinished) {
            DebugLog.log("onTick");
            listener.onRepeat();
        }

        public void onFinish() {

        }
    };

    /**
     * Time of the last DOWN or of the last MOVE that sent motion. It sets both the quick-repeat
     * window and the time token of move commands.
     */
    long lastTapTime = 0;

    long touchDownTime = 0;
    long moveStartTime = 0;

    boolean longPressing = false;

    /**
     * Interprets one touch-pad event, using the fields above as gesture state, and sends relative
     * moves, clicks and drag press or release through the listener.
     */
    void handleMouseTouch(MotionEvent event) {

        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (event.getActionMasked()) {

            case MotionEvent.ACTION_DOWN:

                long diff = System.currentTimeMillis() - lastTapTime;


                // Distance from the previous DOWN point, compared with the xDiff and yDiff
                // resource thresholds.
                int xDiff = Math.abs(x - downX);
                int yDiff = Math.abs(y - downY);

                long timeDiff = System.currentTimeMillis() - lastTapTime;

                // A second touch soon after and near the previous one
                if (diff < 400 && xDiff < this.xDiff && yDiff < this.yDiff) {
                    clickPending = true;
                    // Example: a DOWN 300 ms after the last tap time and within the thresholds
                    // sends MS, the sensitivity, the last deltaX and deltaY, and 300.
                    listener.sendKeyboardCommand("MS" + "\u00a0" + mouseSpeed + "\u00a0" + deltaX + "\u00a0" + deltaY + "\u00a0" + timeDiff);
                }

                touching = true;
                downX = x;
                downY = y;
                longPressing = false;

                lastX = x;
                lastY = y;
                pressX = x;
                pressY = y;

                lastTapTime = System.currentTimeMillis();
                touchDownTime = System.currentTimeMillis();
                moveStartTime = System.currentTimeMillis();


                Log.e("ACTION_DOWN", "ACTION_DOWN");
                break;

            case MotionEvent.ACTION_MOVE:

                // The first MOVE after a DOWN clears the flags and sends nothing, so motion starts
                // from the second MOVE.
                if (clickPending || touching) {
                    touching = false;
                    clickPending = false;
                    break;
                }


                Log.e("ACTION_MOVE", "ACTION_MOVE");

                deltaX = x - lastX;
                deltaY = y - lastY;


                // Hold time since DOWN. The check below runs only when MOVE events arrive, so a
                // hold is detected on the first small movement after 700 ms.
                long diffMove = System.currentTimeMillis() - moveStartTime;

                int xDiff1 = Math.abs(x - pressX);
                int yDiff1 = Math.abs(y - pressY);

                Log.e("diff move", diffMove + "");


                // Holding still for over 700 ms starts a drag with the left button down
                if (!longPressing && diffMove > 700 && xDiff1 < 4 && yDiff1 < 4) {
                    longPressing = true;
                    sendLeftDown();
                    Log.e("ACTION_MOVE x", "left down");
                }
                Log.e("ACTION_MOVE no long press ", "" + diffMove);

                lastX = x;
                lastY = y;


                // Example: last (100,100), now (110,95) and 16 ms since the last send give MS 4 10
                // -5 16 at the default sensitivity. lastTapTime then moves forward to now.
                if (deltaX != 0 || deltaY != 0) {
                    long timeDiff1 = System.currentTimeMillis() - lastTapTime;
                    lastTapTime = System.currentTimeMillis();

                    Log.e("msg", "MS" + "\u00a0" + mouseSpeed + "\u00a0" + deltaX + "\u00a0" + deltaY + "\u00a0" + timeDiff1);
                    listener.sendKeyboardCommand("MS" + "\u00a0" + mouseSpeed + "\u00a0" + deltaX + "\u00a0" + deltaY + "\u00a0" + timeDiff1);
                }
                break;

            case MotionEvent.ACTION_UP:

                touching = false;


                long diff1 = System.currentTimeMillis() - touchDownTime;

                // These assign the locals declared in the DOWN case, since all cases share one
                // scope, so the field thresholds stay unchanged. The distance is measured from the
                // last MOVE position, not from the press point.
                xDiff = Math.abs(x - lastX);
                yDiff = Math.abs(y - lastY);

                Log.e("ACTION_UP", "diff" + diff1 + " isLongPress " + longPressing);

                // An active hold releases the button. Otherwise, a release within 200 ms and under
                // 4 px from the last position is a click, sent as a press and then a release.
                if (longPressing) {
                    Log.e("ACTION_UP", "ACTION_UP" + diff1);
                    longPressing = false;
                    sendLeftUp();

                } else if (diff1 < 200 && xDiff < 4 && yDiff < 4) {
                    // Short tap without movement is a left click
                    Log.e("ACTION_UP", "ACTION_Down" + diff1);
                    longPressing = true;
                    sendLeftDown();
                    sendLeftUp();
                }
                break;
        }
    }

    private void sendLeftUp() {
        listener.sendKeyboardCommand("MS\u00a0Left_Up");
    }

    /**
     * Wraps a key name in the KB prefix; the mouse helpers around it use MS instead.
     */
    private void sendKeyboard(String msg) {
        listener.sendKeyboardCommand("KB\u00a0" + msg);
    }

    private void sendLeftDown() {
        listener.sendKeyboardCommand("MS\u00a0Left_Down");
    }

    private void sendScroll(int scroll) {
        listener.sendKeyboardCommand("MS\u00a0Scroll\u00a0" + scroll);
    }

    private void toggleKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);

        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Arrow and enter buttons send KB cmd commands, right click sends MS Right, and the keyboard
     * button toggles the soft keyboard locally. Other ids, including the left-click button, do
     * nothing here.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.img_down:
                sendKeyboard("cmd\u00a0down");
                break;

            case R.id.img_up:
                sendKeyboard("cmd\u00a0up");
                break;

            case R.id.img_enter:
                sendKeyboard("cmd\u00a0enter");
                break;

            case R.id.img_left:
                sendKeyboard("cmd\u00a0left");
                break;

            case R.id.img_right:
                sendKeyboard("cmd\u00a0right");
                break;

            case R.id.btn_right_click:
                listener.sendKeyboardCommand("MS\u00a0Right");
                break;

            case R.id.btn_keybord:
                toggleKeyboard();
                break;

            default:
                break;
        }
    }


    /**
     * Implemented by the host and used by the mouse, browser and media fragments.
     * sendKeyboardCommand receives each command string, and the repeat timers call onRepeat.
     */
    public interface InputSender {
        void sendKeyboardCommand(String command);

        void onRepeat();
    }
}
