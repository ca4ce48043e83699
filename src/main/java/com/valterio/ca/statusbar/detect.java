/*
 * A LinearLayout that works out whether the screen is in full-screen mode from its own laid-out
 * height, and broadcasts a show, hide or layout action when that changes. The constructor records
 * the display size once, and every onLayout compares the new height with it. fullScreen holds the
 * previous result, so show is broadcast only when full screen is entered. suppressed is set
 * through onPanelShown and cleared on entering full screen; while it is set, no hide is sent on
 * the way out.
 */
package com.valterio.ca.statusbar;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class detect extends LinearLayout {
	private float density;
	private Context context = null;
	private int screenWidth; 
	private int screenHeight;
	private boolean fullScreen = false;
	private boolean suppressed = false;
	public detect(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		density = metrics.density;
		Log.d("statusbar", "Screen size is"+screenWidth+" X "+screenHeight);
	}
	
	public final synchronized void onPanelShown() {
		suppressed = true;
	}
	
	public final synchronized void onPanelHidden() {
		suppressed = false;
	}
	
	public final synchronized boolean shouldKeepPanel() {
		return fullScreen;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		Log.d("statusbar", "*****************************************"+SystemClock.currentThreadTimeMillis());
		Log.d("statusbar", "left: "+ l);
		Log.d("statusbar", "right: "+ r);
		Log.d("statusbar", "top: "+ t);
		Log.d("statusbar", "bottom: "+ b);
		Log.d("statusbar", "height change to: "+ (b-t));
		Log.d("statusbar", "scale factor is: "+ density);
		Log.d("statusbar", "*****************************************");
		// A height equal to the screen height, or to the recorded width once the screen is
		// rotated, means the view spans the whole display. For example, on a 480x800 screen a
		// height of 800 or 480 counts as full screen, and 775 does not.
		if ((b-t) == screenHeight || (b-t) == screenWidth) {
			Log.d("statusbar", "full screen");
			if (!fullScreen) {
				context.sendBroadcast(new Intent("com.valterio.ca.statusbar.show"));
			}
			this.suppressed = false;
			this.fullScreen = true;
		} else {
			if ((b-t) == screenWidth) {
				Log.d("statusbar", "landscape mode full screen");
				if (!fullScreen) {
					context.sendBroadcast(new Intent("com.valterio.ca.statusbar.show"));
				}
				this.suppressed = false;
				this.fullScreen = true;
			} else {
				// On leaving full screen, hide is sent unless suppressed is set; if the last
				// layout was already not full screen, a layout broadcast is sent instead.
				if (fullScreen && !suppressed) {
					Log.d("debug", SystemClock.uptimeMillis()+": isFull !isShow");
//					hide
					context.sendBroadcast(new Intent("com.valterio.ca.statusbar.hide"));
				} else if (!fullScreen) {
					Log.d("debug", SystemClock.uptimeMillis()+": !isFull");
//					layout mod
					context.sendBroadcast(new Intent("com.valterio.ca.statusbar.layout"));
				}
				this.fullScreen = false;
			}
		}

    }
}
