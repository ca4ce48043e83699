/*
 * A dialog button handler whose only action is to dismiss the dialog it was clicked in.
 */
package com.valterio.ca.statusbar;

import android.content.DialogInterface;

final class OkDialogListener implements android.content.DialogInterface.OnClickListener {
	private main activity;
	
	OkDialogListener(main activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
