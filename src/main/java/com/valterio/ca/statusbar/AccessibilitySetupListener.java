/*
 * The positive button handler for the accessibility prompt: it starts the system accessibility
 * settings activity through its intent action, then dismisses the prompt.
 */
package com.valterio.ca.statusbar;

import android.content.DialogInterface;
import android.content.Intent;

final class AccessibilitySetupListener implements android.content.DialogInterface.OnClickListener {
	private main activity;
	
	AccessibilitySetupListener(main activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.startActivity(new Intent("android.settings.ACCESSIBILITY_SETTINGS"));
		dialog.dismiss();
	}

}
