/*
 * The negative button handler for the accessibility prompt; it only dismisses the dialog, so the
 * auto-pop checkbox stays unchecked.
 */
package com.valterio.ca.statusbar;

import android.content.DialogInterface;

final class CancelDialogListener implements android.content.DialogInterface.OnClickListener {
	private main activity;
	
	CancelDialogListener(main activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
