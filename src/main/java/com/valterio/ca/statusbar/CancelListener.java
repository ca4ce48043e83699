/*
 * Click handler that closes the panel's toolbox with its animation, then shows the panel's icons
 * again.
 */
package com.valterio.ca.statusbar;

import android.view.View;

final class CancelListener implements View.OnClickListener {
    private StatusBarView panel;
    
    CancelListener(StatusBarView panel) {
        this.panel = panel;
    }

	public final void onClick(View v) {
		panel.hideToolboxAnimated();
    	panel.showIcons();
	}
	
}
