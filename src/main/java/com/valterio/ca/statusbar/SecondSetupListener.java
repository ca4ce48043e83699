/*
 * A dialog button handler that opens the system accessibility settings screen through its intent
 * action, then dismisses the dialog that holds the button.
 */
package com.valterio.ca.statusbar;

import android.content.DialogInterface;
import android.content.Intent;

final class SecondSetupListener implements android.content.DialogInterface.OnClickListener {
	private main activity;
	
	SecondSetupListener(main activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.startActivity(new Intent("android.settings.ACCESSIBILITY_SETTINGS"));
		dialog.dismiss();
	}

}
