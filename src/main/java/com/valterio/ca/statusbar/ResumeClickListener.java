/*
 * Resumes a StatusBarView's countdown and swaps its resume button for the pause button, so only
 * the control that matches the running state is shown.
 */
package com.valterio.ca.statusbar;

import android.view.View;

final class ResumeClickListener implements android.view.View.OnClickListener {
    private StatusBarView watch;

    ResumeClickListener(StatusBarView watch) {
        this.watch = watch;
    }

    @Override
    public final void onClick(View v) {
        watch.resumeButton.setVisibility(View.GONE);
        watch.pauseButton.setVisibility(View.VISIBLE);
        watch.countdownText.resumeCountdown();
    }

}
