/*
 * Resets a StatusBarView's stopwatch text to zero and greys the reset icon, but only while the
 * stopwatch is stopped, meaning stopwatchRunning is false.
 */
package com.valterio.ca.statusbar;

import android.view.View;

final class WatchResetListener implements android.view.View.OnClickListener {
    private StatusBarView panel;

    WatchResetListener(StatusBarView panel) {
        this.panel = panel;
    }
    @Override
    public final void onClick(View v) {
        if (!panel.stopwatchRunning) {
            panel.stopwatchRunning = false;
            panel.watchText.reset();
            panel.watchResetButton.setImageDrawable(panel.getResources().getDrawable(R.drawable.watch_reset_inactive));
        }
    }

}
