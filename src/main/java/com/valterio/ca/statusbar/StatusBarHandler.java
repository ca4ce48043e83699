/*
 * Drives the overlay's window changes on the service's handler, with one case for each msg.what
 * value. Message 2 expands the overlay panel to full width. Messages 3 and 4 collapse or remove
 * it, and messages 0 and 1 add and later remove a small mock view. In cases 2, 3 and 4, a failed
 * WindowManager call falls back to adding the mock view and removing it 5 seconds later. After the
 * panel is hidden, message 0 is posted one second later, so the 0/1 pair works as a brief window
 * refresh. State is shared through the service's fields: its window manager, views, notification
 * flags and static settings.
 */
package com.valterio.ca.statusbar;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;

final class StatusBarHandler extends Handler {
	private statusBarService service;

	StatusBarHandler(statusBarService service) {
		this.service = service;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// Clearing pending 0 and 1 first turns repeated requests into a single add followed by
			// one removal 5000 ms later.
			service.messageHandler.removeMessages(0);
			service.messageHandler.removeMessages(1);
			
			Log.d("statusbar","adding mock");
			try{
				service.windowManager.addView(service.mockView, service.layoutParams);
				service.messageHandler.sendEmptyMessageDelayed(1, 5000);
			}catch(Exception e) {
				Log.d("statusbar","Exception when adding mock");
				// Removal is still scheduled after a failed add; case 1 catches the error if the
				// view was never attached.
				service.messageHandler.sendEmptyMessageDelayed(1, 5000);
				e.printStackTrace();
			}
			break;
		case 1:
			// Also cancels any queued add, so a removal is not followed by a stale re-add.
			service.messageHandler.removeMessages(0);
			service.messageHandler.removeMessages(1);
			Log.d("statusbar","removing mock");
			try{
				service.windowManager.removeView(service.mockView);
			}catch(Exception e) {
				Log.d("statusbar","Exception when adding statusBar");
				e.printStackTrace();
			}
			break;
		// Expands the panel, but returns at once when the manual-mode dismiss notification is
		// already up and autoPop is on, so a repeated show request is ignored.
		case 2:
			//show the statusbar
			if (service.notificationShown && statusBarService.autoPop) return;
			
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			params.width = WindowManager.LayoutParams.FILL_PARENT;
			// FLAG_FORCE_NOT_FULLSCREEN keeps the system status bar visible while expanded.
			// NOT_TOUCH_MODAL and NOT_FOCUSABLE let outside touches and key input reach the app
			// underneath.
			params.flags = WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN |
					WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			params.format = PixelFormat.TRANSLUCENT;
			params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			// A location of 0 docks the panel at the top of the screen; any other value docks it
			// at the bottom.
			if (statusBarService.location == 0)
				params.gravity = Gravity.TOP;
			else
				params.gravity = Gravity.BOTTOM;
			
			// Icons are hidden and the detect strip is told the panel is shown before the window
			// is resized.
			service.overlayPanel.hideIcons();
			service.detectStrip.onPanelShown();
			try{
				// updateViewLayout throws if overlayPanel is not attached to the window; the catch
				// then adds the mock view instead.
				service.windowManager.updateViewLayout(service.overlayPanel, params);
				if (! statusBarService.manualMode){
					 // Automatic mode schedules the collapse after timeOutSeconds; the default of
					 // 5 gives 5000 ms.
					 service.messageHandler.sendEmptyMessageDelayed(3, statusBarService.timeOutSeconds*1000);
				}else{
					// Manual mode instead posts a notification whose tap broadcasts the dismiss
					// action, and records the package of the app in front.
					long when = System.currentTimeMillis();
					Notification notification = new Notification (R.drawable.ic_launcher, "Click to dismiss Statusbar", when);

					Intent dismissIntent = new Intent("com.valterio.ca.statusbar.hide.dismiss");
					PendingIntent pIntent = PendingIntent.getBroadcast(service.appContext, 0, dismissIntent, PendingIntent.FLAG_CANCEL_CURRENT);
					notification.setLatestEventInfo(service.appContext, "Smart Statusbar+", "Click to dismiss Statusbar", pIntent);
					// FLAG_AUTO_CANCEL removes the notification once it is tapped.
					notification.flags |= Notification.FLAG_AUTO_CANCEL;

					service.notificationManager.notify(4096, notification);
					// getRunningTasks(1) returns the most recent task; the package of its base
					// activity is stored as foregroundPackage.
					ActivityManager.RunningTaskInfo foregroundTaskInfo = service.activityManager.getRunningTasks(1).get(0);
					String foregroundTaskPackageName = foregroundTaskInfo.baseActivity.getPackageName();
					service.foregroundPackage = foregroundTaskPackageName;
					// While this is set, dismissNotification can act, and with autoPop on, case 2
					// ignores further show requests.
					service.notificationShown = true;
				}
			}catch(Exception ex){
			    ex.printStackTrace();
			    Log.d("statusbar","adding mock");
				try{
					service.windowManager.addView(service.mockView, service.layoutParams);
					service.messageHandler.sendEmptyMessageDelayed(1, 5000);
				}catch(Exception e) {
					Log.d("statusbar","Exception when adding mock");
					service.messageHandler.sendEmptyMessageDelayed(1, 5000);
					e.printStackTrace();
			}
			}
			break;
		// Collapses the panel: if the detect strip asks to keep it, the panel is relaid with
		// collapsed params; otherwise it is removed from the window.
		case 3:
			WindowManager.LayoutParams params2 = new WindowManager.LayoutParams();
			params2.height = WindowManager.LayoutParams.WRAP_CONTENT;
			params2.width = WindowManager.LayoutParams.FILL_PARENT;
			// Unlike case 2, FLAG_FORCE_NOT_FULLSCREEN is left out of the collapsed layout.
			params2.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			params2.format = PixelFormat.TRANSLUCENT;
			params2.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			if (statusBarService.location == 0)
				params2.gravity = Gravity.TOP;
			else
				params2.gravity = Gravity.BOTTOM;
			if (service.detectStrip.shouldKeepPanel()){
				service.overlayPanel.showIcons();
				//hide first
				service.detectStrip.onPanelHidden();
				try{
					service.windowManager.updateViewLayout(service.overlayPanel, params2);
					// One second later, message 0 adds the mock view and then schedules its
					// removal.
					service.messageHandler.sendEmptyMessageDelayed(0, 1000);
				}catch(Exception e2) {
					e2.printStackTrace();
					Log.d("statusbar","adding mock");
					try{
						service.windowManager.addView(service.mockView, service.layoutParams);
						service.messageHandler.sendEmptyMessageDelayed(1, 5000);
					}catch(Exception e) {
						Log.d("statusbar","Exception when adding mock");
						service.messageHandler.sendEmptyMessageDelayed(1, 5000);
						e.printStackTrace();
					}
				}
			}else{
				service.overlayPanel.showIcons();
				service.detectStrip.onPanelHidden();
				
				try {
					service.windowManager.removeView(service.overlayPanel);
					service.messageHandler.sendEmptyMessageDelayed(0, 1000);
				}catch(Exception ex) {
					ex.printStackTrace();
					Log.d("statusbar","adding mock");
					try{
						service.windowManager.addView(service.mockView, service.layoutParams);
						service.messageHandler.sendEmptyMessageDelayed(1, 5000);
					}catch(Exception e) {
						Log.d("statusbar","Exception when adding mock");
						service.messageHandler.sendEmptyMessageDelayed(1, 5000);
						e.printStackTrace();
					}			
				}
			}
			
			break;
		// Removes the panel unconditionally, with the same follow-up mock refresh as the removal
		// branch of case 3.
		case 4:
			service.overlayPanel.showIcons();
			//hide first
			service.detectStrip.onPanelHidden();
			try{
				service.windowManager.removeView(service.overlayPanel);
				service.messageHandler.sendEmptyMessageDelayed(0, 1000);
			}catch(Exception e2) {
				e2.printStackTrace();
				Log.d("statusbar","adding mock");
				try{
					service.windowManager.addView(service.mockView, service.layoutParams);
					service.messageHandler.sendEmptyMessageDelayed(1, 5000);
				}catch(Exception e) {
					Log.d("statusbar","Exception when adding mock");
					service.messageHandler.sendEmptyMessageDelayed(1, 5000);
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
	}
}
