/*
 * Makes an image view into a focusable marker that forwards touches, focus gains and D-pad left
 * and right presses to one MarkerListener, which decides how the marker moves. Held keys send a
 * growing step count, which is reset when any key is released. A listener must be set before touch
 * input arrives, since onTouchEvent calls it without a null check.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.UpgradeVersion.vdsogcutr.AudioCutter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

public class MarkerView extends ImageView {

    private MarkerListener listener;
    /**
     * Counts onKeyDown calls, auto-repeats included, since the last key release.
     */
    private int keyRepeatCount;


    public MarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setFocusable(true);
        this.keyRepeatCount = 0;
        this.listener = null;
    }

    public final void setListener(MarkerListener markerlistener) {
        this.listener = markerlistener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Actions 0, 2 and 1 are MotionEvent ACTION_DOWN, ACTION_MOVE and ACTION_UP. Raw x is in
        // screen coordinates. Every event is consumed so that the view keeps getting the rest of
        // the gesture.
        switch (event.getAction()) {
            case 0:
                requestFocus();
                listener.onTouchDown(event.getRawX());
                break;
            case 2:
                listener.onTouchMove(this, event.getRawX());
                break;
            case 1:
                listener.onTouchUp(this);
                break;
        }
        return true;
    }

    @Override
     protected void onFocusChanged(boolean hasFocus, int direction, Rect previouslyFocusedRect) {

        if (hasFocus && listener != null) {
            listener.onFocused(this);
        }

        super.onFocusChanged(hasFocus, direction, previouslyFocusedRect);
    }


    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        keyRepeatCount++;
        // Integer division makes the step grow slowly: presses 1 to 5 give sqrt of 1 to 3, which
        // is 1; press 6 gives sqrt(4) = 2; press 16 gives sqrt(9) = 3.
        int count = (int)Math.sqrt(1 + keyRepeatCount / 2);
        if (listener != null) {
            // D-pad center is consumed without any action.
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                listener.onKeyLeft(MarkerView.this, count);
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                listener.onKeyRight(MarkerView.this, count);
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Any key release resets the step count, even for keys this view does not handle.
        keyRepeatCount = 0;
        if (listener != null) {
            listener.onKeyReleased();
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Callbacks for touch, key and focus events on a marker.
     */
    public interface MarkerListener {
        void onFocused(MarkerView markerview);


        /**
         * count is the step from onKeyDown, 1 for a fresh press.
         */
        void onKeyLeft(MarkerView markerview, int count);


        void onKeyRight(MarkerView markerview, int count);


        void onKeyReleased();


        void onTouchDown(float x);


        void onTouchMove(MarkerView markerview, float x);


        void onTouchUp(MarkerView markerview);
    }
}
