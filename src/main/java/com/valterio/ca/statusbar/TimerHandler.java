/*
 * Runs each Timer tick on the thread that built the Timer's handler, working directly on that
 * Timer's calendar, text and time-up listener.
 */
package com.valterio.ca.statusbar;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.util.Calendar;

final class TimerHandler extends Handler {

	private Timer timer;

	TimerHandler(Timer timer) {
		this.timer = timer;
	}

	@Override
	public final void dispatchMessage(Message msg) {
		switch (msg.what) {
		case Timer.tickMessage:
			// The tick is rescheduled before the check; on time up, the removeMessages call below
			// cancels this very message and ends the countdown.
			sendEmptyMessageDelayed(Timer.tickMessage, 1000);
			if (timer.calendar.get(Calendar.HOUR_OF_DAY) == 0
					&& timer.calendar.get(Calendar.MINUTE) == 0
					&& timer.calendar.get(Calendar.SECOND) == 0) {
				Log.d("statusbar", "time up");
				if (timer.timeUpListener!=null) {
					timer.timeUpListener.playAlarm();
				}
				timer.handler.removeMessages(Timer.tickMessage);
				if (statusBarService.textEnabled) {
					Toast.makeText(timer.getContext(), "Time Up", Toast.LENGTH_LONG).show();
				}
			} else {
				// Counting down from 0:00:02 takes two ticks to reach zero, and the third tick
				// reports time up.
				timer.calendar.add(Calendar.SECOND, -1);
				timer.setText(timer.toString());
			}
			break;

		case Timer.stopwatchMessage:
			sendEmptyMessageDelayed(Timer.stopwatchMessage, 100);
			timer.calendar.add(Calendar.MILLISECOND, 100);
			timer.setText(timer.formatTime());
			break;
		}
	}

}
