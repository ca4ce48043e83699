/*
 * Click handler that leaves the running countdown for the timer setup tab, hiding the countdown
 * and stopping it.
 */
package com.valterio.ca.statusbar;

import android.view.View;

final class ShowTimerListener implements View.OnClickListener {
    private StatusBarView panel;
    
    ShowTimerListener(StatusBarView panel) {
        this.panel = panel;
    }

	public final void onClick(View v) {
		panel.timerTab.setVisibility(View.VISIBLE);
    	panel.countdownContainer.setVisibility(View.GONE);
    	panel.countdownText.stopCountdown();
	}
}
