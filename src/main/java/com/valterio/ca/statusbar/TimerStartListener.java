/*
 * Click handler that switches from the timer setup tab to the countdown. It reads hours, minutes
 * and seconds from the panel's three text fields, sets the countdown to that time and starts it.
 */
package com.valterio.ca.statusbar;

import android.view.View;

final class TimerStartListener implements View.OnClickListener {
    private StatusBarView panel;
    
    TimerStartListener(StatusBarView panel) {
        this.panel = panel;
    }

	public final void onClick(View v) {
		panel.timerTab.setVisibility(View.GONE);
    	panel.countdownContainer.setVisibility(View.VISIBLE);
    	int hourTime = Integer.parseInt((String)panel.hourText.getText());
    	int minTime = Integer.parseInt((String)panel.minText.getText());
    	int secTime = Integer.parseInt((String)panel.secText.getText());
    	panel.countdownText.setTime(hourTime, minTime, secTime);
    	panel.countdownText.startCountdown();
	}
}
