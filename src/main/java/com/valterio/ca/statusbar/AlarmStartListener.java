/*
 * Arms or cancels a StatusBarView's alarm depending on alarmArmed. Arming locks the hour, minute
 * and second pickers and schedules message 0 on alarmHandler for the chosen time of day.
 * Cancelling removes that message and unlocks the pickers.
 */
package com.valterio.ca.statusbar;

import android.view.View;

import java.util.Calendar;

final class AlarmStartListener implements android.view.View.OnClickListener {
	private StatusBarView watch;

	AlarmStartListener(StatusBarView watch) {
		this.watch = watch;
	}

	@Override
	public final void onClick(View v) {
		if (!watch.alarmArmed) {
			watch.alarmArmed = true;
			watch.alarmHourUpButton.setEnabled(false);
			watch.alarmHourDownButton.setEnabled(false);
			watch.alarmMinUpButton.setEnabled(false);
			watch.alarmMinDownButton.setEnabled(false);
			watch.alarmSecUpButton.setEnabled(false);
			watch.alarmSecDownButton.setEnabled(false);
			watch.alarmHourText.setEnabled(false);
			watch.alarmMinText.setEnabled(false);
			watch.alarmSecText.setEnabled(false);
			watch.alarmStartButton.setImageDrawable(watch.getResources().getDrawable(R.drawable.cancel));
			// The target is today's date at the entered time. For example, at 10:00:00 an entry of
			// 10:30:00 gives a delay of 1,800,000 ms. A time that has already passed today moves to
			// tomorrow. Text that is not a number makes parseInt throw.
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.HOUR_OF_DAY,
					Integer.parseInt((String) watch.alarmHourText.getText()));
			calendar.set(Calendar.MINUTE,
					Integer.parseInt((String) watch.alarmMinText.getText()));
			calendar.set(Calendar.SECOND,
					Integer.parseInt((String) watch.alarmSecText.getText()));
			if (calendar.before(Calendar.getInstance())) {
				calendar.add(Calendar.DATE, 1);
			}
			long endTime = calendar.getTimeInMillis()
					- Calendar.getInstance().getTimeInMillis();

			watch.alarmHandler.sendEmptyMessageDelayed(0, endTime);
		} else {
			watch.alarmHandler.removeMessages(0);
			watch.alarmArmed = false;
			watch.alarmHourUpButton.setEnabled(true);
			watch.alarmHourDownButton.setEnabled(true);
			watch.alarmMinUpButton.setEnabled(true);
			watch.alarmMinDownButton.setEnabled(true);
			watch.alarmSecUpButton.setEnabled(true);
			watch.alarmSecDownButton.setEnabled(true);
			watch.alarmHourText.setEnabled(true);
			watch.alarmMinText.setEnabled(true);
			watch.alarmSecText.setEnabled(true);
			watch.alarmStartButton.setImageDrawable(watch.getResources().getDrawable(R.drawable.start));
		}
	}
}
