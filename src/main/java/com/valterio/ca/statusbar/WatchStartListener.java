/*
 * Starts or stops a StatusBarView's stopwatch depending on its stopwatchRunning flag, and swaps the
 * button icons to match.
 */
package com.valterio.ca.statusbar;

import android.view.View;

final class WatchStartListener implements android.view.View.OnClickListener {
    private StatusBarView panel;

    WatchStartListener(StatusBarView panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View v) {
        // Starting shows the cancel icon and greys the reset icon. Stopping restores the start
        // icon and makes reset active, because WatchResetListener only resets while
        // stopwatchRunning is false.
        if (!panel.stopwatchRunning) {
            panel.stopwatchRunning = true;
            panel.watchText.startStopwatch();
            panel.watchStartButton.setImageDrawable(panel.getResources().getDrawable(R.drawable.watch_cancel));
            panel.watchResetButton.setImageDrawable(panel.getResources().getDrawable(R.drawable.watch_reset_inactive));
        } else {
            panel.stopwatchRunning = false;
            panel.watchText.stopStopwatch();
            panel.watchStartButton.setImageDrawable(panel.getResources().getDrawable(R.drawable.watch_start));
            panel.watchResetButton.setImageDrawable(panel.getResources().getDrawable(R.drawable.watch_reset_active));
        }
    }

}
