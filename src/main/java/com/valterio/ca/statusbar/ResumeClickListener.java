/*
 * Resumes a StatusBarView's countdown and swaps its resume button for the pause button, so only
 * the control that matches the running state is shown.
 */
package com.valterio.ca.statusbar;

import android.view.View;

final class ResumeClickListener implements android.view.View.OnClickListener {
    private StatusBarView panel;

    ResumeClickListener(StatusBarView panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View v) {
        panel.resumeButton.setVisibility(View.GONE);
        panel.pauseButton.setVisibility(View.VISIBLE);
        panel.countdownText.resumeCountdown();
    }

}
