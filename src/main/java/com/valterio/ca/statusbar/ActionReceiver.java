/*
 * Turns the app's own broadcast actions into changes on a statusBarService. It shows or removes
 * the service's overlay panel through the window manager, or posts messages to its messageHandler.
 * Failures to add or remove the window are caught and logged, for example adding a panel that is
 * already attached, so they do not escape onReceive.
 */
package com.valterio.ca.statusbar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

final class ActionReceiver extends BroadcastReceiver {
	private statusBarService service;

	ActionReceiver(statusBarService service) {
		this.service = service;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.valterio.ca.statusbar.show")) {
			WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
			layoutParams.height = LayoutParams.WRAP_CONTENT;
			layoutParams.width = LayoutParams.FILL_PARENT;
			// Not focusable and not touch modal: the overlay takes no key focus, and touches
			// outside its bounds go to the windows beneath it.
			layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE |
					LayoutParams.FLAG_NOT_TOUCH_MODAL;
			layoutParams.format = PixelFormat.TRANSLUCENT;
			layoutParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
			// A location of 0 pins the panel to the top edge; any other value puts it at the
			// bottom.
			if (statusBarService.location == 0) {
				layoutParams.gravity = Gravity.TOP; 
			} else {
				layoutParams.gravity = Gravity.BOTTOM;
			}
			try {
				service.windowManager.addView(service.overlayPanel, layoutParams);
			} catch (Exception e) {
				Log.d("statusbar", "Exception when adding statusBar");
				e.printStackTrace();
			}
		} else if (intent.getAction().equals("com.valterio.ca.statusbar.hide")) {
			try {
				service.dismissNotification();
				service.windowManager.removeView(service.overlayPanel);
			} catch (Exception e) {
				Log.d("statusbar", "Exception when removing statusBar");
				e.printStackTrace();
			}
		} else if (intent.getAction().equals("com.valterio.ca.statusbar.showS")) {
			service.messageHandler.sendEmptyMessage(2);
		} else if (intent.getAction().equals("com.valterio.ca.statusbar.layout")) {
			service.messageHandler.sendEmptyMessageDelayed(0, 1000);
		} else if (intent.getAction().equals("com.valterio.ca.statusbar.hide.dismiss")) {
			// Unlike the plain hide action, this one leaves the panel attached to the window
			// manager.
			service.dismissNotification();
		}
	}
}
