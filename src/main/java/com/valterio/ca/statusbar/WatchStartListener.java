/*
 * Starts or stops a StatusBarView's stopwatch depending on its stopwatchRunning flag, and swaps the
 * button icons to match.
 */
package com.valterio.ca.statusbar;

import android.view.View;

final class WatchStartListener implements android.view.View.OnClickListener {
    private StatusBarView watch;

    WatchStartListener(StatusBarView watch) {
        this.watch = watch;
    }

    @Override
    public final void onClick(View v) {
        // Starting shows the cancel icon and greys the reset icon. Stopping restores the start
        // icon and makes reset active, because WatchResetListener only resets while
        // stopwatchRunning is false.
        if (!watch.stopwatchRunning) {
            watch.stopwatchRunning = true;
            watch.watchText.startStopwatch();
            watch.watchStartButton.setImageDrawable(watch.getResources().getDrawable(R.drawable.watch_cancel));
            watch.watchResetButton.setImageDrawable(watch.getResources().getDrawable(R.drawable.watch_reset_inactive));
        } else {
            watch.stopwatchRunning = false;
            watch.watchText.stopStopwatch();
            watch.watchStartButton.setImageDrawable(watch.getResources().getDrawable(R.drawable.watch_start));
            watch.watchResetButton.setImageDrawable(watch.getResources().getDrawable(R.drawable.watch_reset_active));
        }
    }

}
