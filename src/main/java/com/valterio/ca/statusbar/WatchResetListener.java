/*
 * Resets a StatusBarView's stopwatch text to zero and greys the reset icon, but only while the
 * stopwatch is stopped, meaning stopwatchRunning is false.
 */
package com.valterio.ca.statusbar;

import android.view.View;

final class WatchResetListener implements android.view.View.OnClickListener {
    private StatusBarView watch;

    WatchResetListener(StatusBarView watch) {
        this.watch = watch;
    }
    @Override
    public final void onClick(View v) {
        if (!watch.stopwatchRunning) {
            watch.stopwatchRunning = false;
            watch.watchText.reset();
            watch.watchResetButton.setImageDrawable(watch.getResources().getDrawable(R.drawable.watch_reset_inactive));
        }
    }

}
