/*
 * Arms or cancels a StatusBarView's alarm depending on alarmArmed. Arming locks the hour, minute
 * and second pickers and schedules message 0 on alarmHandler for the chosen time of day.
 * Cancelling removes that message and unlocks the pickers.
 */
package com.valterio.ca.statusbar;

import android.view.View;

import java.util.Calendar;

final class AlarmStartListener implements android.view.View.OnClickListener {
	private StatusBarView panel;

	AlarmStartListener(StatusBarView panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View v) {
		if (!panel.alarmArmed) {
			panel.alarmArmed = true;
			panel.alarmHourUpButton.setEnabled(false);
			panel.alarmHourDownButton.setEnabled(false);
			panel.alarmMinUpButton.setEnabled(false);
			panel.alarmMinDownButton.setEnabled(false);
			panel.alarmSecUpButton.setEnabled(false);
			panel.alarmSecDownButton.setEnabled(false);
			panel.alarmHourText.setEnabled(false);
			panel.alarmMinText.setEnabled(false);
			panel.alarmSecText.setEnabled(false);
			panel.alarmStartButton.setImageDrawable(panel.getResources().getDrawable(R.drawable.cancel));
			// The target is today's date at the entered time. For example, at 10:00:00 an entry of
			// 10:30:00 gives a delay of 1,800,000 ms. A time that has already passed today moves to
			// tomorrow. Text that is not a number makes parseInt throw.
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.HOUR_OF_DAY,
					Integer.parseInt((String) panel.alarmHourText.getText()));
			calendar.set(Calendar.MINUTE,
					Integer.parseInt((String) panel.alarmMinText.getText()));
			calendar.set(Calendar.SECOND,
					Integer.parseInt((String) panel.alarmSecText.getText()));
			if (calendar.before(Calendar.getInstance())) {
				calendar.add(Calendar.DATE, 1);
			}
			long endTime = calendar.getTimeInMillis()
					- Calendar.getInstance().getTimeInMillis();

			panel.alarmHandler.sendEmptyMessageDelayed(0, endTime);
		} else {
			panel.alarmHandler.removeMessages(0);
			panel.alarmArmed = false;
			panel.alarmHourUpButton.setEnabled(true);
			panel.alarmHourDownButton.setEnabled(true);
			panel.alarmMinUpButton.setEnabled(true);
			panel.alarmMinDownButton.setEnabled(true);
			panel.alarmSecUpButton.setEnabled(true);
			panel.alarmSecDownButton.setEnabled(true);
			panel.alarmHourText.setEnabled(true);
			panel.alarmMinText.setEnabled(true);
			panel.alarmSecText.setEnabled(true);
			panel.alarmStartButton.setImageDrawable(panel.getResources().getDrawable(R.drawable.start));
		}
	}
}
