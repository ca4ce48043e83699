/*
 * Slides the toolbox out of view. When the hide animation starts it marks the panel as hiding.
 * When it ends it clears that mark, switches the panel's overlay window back to a non-focusable
 * layout, and takes the toolbox out of layout.
 */
package com.valterio.ca.statusbar;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;

final class HideAnimationListener implements Animation.AnimationListener {
	private StatusBarView panel;
	
	HideAnimationListener(StatusBarView panel) {
		this.panel=panel;
	}

    @Override
    public final void onAnimationEnd(Animation animation) {
		// Clearing the flag lets hideToolboxAnimated start another hide later.
		panel.isHiding = false;
		WindowManager wm = (WindowManager) panel.context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.FILL_PARENT;
        
        // Dropping FLAG_WATCH_OUTSIDE_TOUCH (which showToolbox sets) means outside touches stop
        // arriving once the toolbox is hidden.
        params.flags=WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        |WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
              
        params.format=PixelFormat.TRANSLUCENT;
        params.type=WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        // A location of 0 anchors the bar at the top; any other value anchors it at the bottom.
        if(statusBarService.location==0) {
        	params.gravity=Gravity.TOP;
        } else {
        	params.gravity=Gravity.BOTTOM;
        }
        wm.updateViewLayout(panel, params);
        
        // The toolbox stays visible throughout the slide and is removed only here, once the slide
        // is done.
        panel.toolboxView.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    	panel.isHiding=true;
    }

}
