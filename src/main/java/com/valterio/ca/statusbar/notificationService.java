/*
 * An accessibility service that reacts to notification state changes by broadcasting the showS
 * action, which ActionReceiver turns into message 2 on the status bar service's handler.
 */
package com.valterio.ca.statusbar;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Intent;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

public class notificationService extends AccessibilityService{

	private AccessibilityServiceInfo serviceInfo;
	@Override
	public void onAccessibilityEvent(AccessibilityEvent event) {
        Log.d("status", "notification recieved");
        if (event.getEventType() == AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED) {
			sendBroadcast(new Intent("com.valterio.ca.statusbar.showS"));
		}

	}
	@Override
	public void onInterrupt() {
	}

	@Override
	protected void onServiceConnected(){
		// The event filter is set only if auto-pop is on when the service connects. The 100 ms
		// notificationTimeout is the minimum gap between two delivered events of the same type.
		if (statusBarService.autoPop) {
			Log.d("status", "onServiceConnected");
			// Set the type of events that this service wants to listen to.  Others
			// won't be passed to this service.
			serviceInfo = new AccessibilityServiceInfo();
			serviceInfo.eventTypes = AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED;

			// Set the type of feedback your service will provide.

			serviceInfo.feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC;
			serviceInfo.notificationTimeout = 100;
			setServiceInfo(serviceInfo);
		}
	}
}
