/*
 * Click handler that pauses the running countdown and swaps the pause button for the resume
 * button, so only one of them is visible.
 */
package com.valterio.ca.statusbar;

import android.view.View;

final class PauseClickListener implements View.OnClickListener {
    private StatusBarView panel;
    
    PauseClickListener(StatusBarView panel) {
        this.panel = panel;
    }

	public final void onClick(View v) {
		panel.pauseButton.setVisibility(View.GONE);
    	panel.resumeButton.setVisibility(View.VISIBLE);
    	panel.countdownText.pauseCountdown();
	}
}
