/*
 * A button that steps a timeText counter by one on each click and keeps stepping while it is held.
 * setTimeText must run first, because it stores the counter and registers both click listeners;
 * before that call the button does nothing. A long click sets repeating and posts a
 * RepeatPressRunnable on the shared handler, and that runnable reposts itself until a release
 * clears repeating. A release is a touch or trackball up or cancel, or an Enter or D-pad center
 * key-up.
 */
package com.valterio.ca.statusbar;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

class NumberPickerButton extends Button implements View.OnClickListener, View.OnLongClickListener {
    Boolean repeating = false;
    /**
     * The delay in milliseconds between repeated steps; 100 gives about ten steps a second while
     * the button is held.
     */
    int repeatDelay = 100;
    timeText counter;
	Handler handler = new Handler();
    boolean countUp = true;
    /**
     * It reads this button's fields on every run, so clearing repeating stops the loop on its next
     * turn.
     */
    private final Runnable repeater = new RepeatPressRunnable(this);

    private void stopRepeat() {
        repeating= false;
    }

    public NumberPickerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberPickerButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * This runs before the superclass handles the event, so the repeat loop stops even if the
     * press also ends in a click.
     */
    private void handleReleaseEvent(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_CANCEL
                || event.getAction() == MotionEvent.ACTION_UP ) {
            stopRepeat();
        }
    }

    public final void setTimeText(timeText counter) {
        this.counter= counter;
        this.setOnLongClickListener(this);
        this.setOnClickListener(this);
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            stopRepeat();
        }
        return super.onKeyUp(keyCode, event);
    }
    @Override
    public boolean onLongClick(View v) {
        repeating= true;
        counter.clearFocus();
        handler.post(repeater);
        Log.d("timer", "long click");
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        handleReleaseEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        handleReleaseEvent(event);
        return super.onTrackballEvent(event);
    }

    public final void setIncrement(Boolean countUp) {
        this.countUp = countUp;
    }

    @Override
    public void onClick(View v) {
        if (countUp) {
            counter.setValue(counter.getValue() + 1);
        } else {
            counter.setValue(counter.getValue() - 1);
        }
    }
}
