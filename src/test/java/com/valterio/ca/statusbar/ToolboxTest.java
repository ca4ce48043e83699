/*
 * Exercises the timer, stopwatch and alarm of the overlay panel's toolbox under Robolectric. Each
 * test gets a freshly created service and its panel, drives the controls through clicks, long
 * clicks and the picker values, and advances the simulated clock with idle to watch displays,
 * icons, toasts, the vibrator and the media player. Ringing is checked by assertRinging, which
 * reads the panel's current player, because the player built at creation ends when the alarm
 * fires.
 */
package com.valterio.ca.statusbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ToolboxTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private ServiceController<statusBarService> controller;
	private StatusBarView panel;

	/**
	 * The shadow media player needs media info registered for a data source before it can be
	 * prepared and played; here the alarm tone lasts 60000 ms.
	 */
	@Before
	public void start() {
		// The device's alarm tone, at an audible volume.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Settings.System.DEFAULT_ALARM_ALERT_URI.toString()),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_ALARM, 5, 0);
		controller = Robolectric.buildService(statusBarService.class).create();
		panel = controller.get().overlayPanel;
	}

	@After
	public void stop() {
		controller.destroy();
	}

	private void click(int id) {
		// performClick returns true only when a click listener ran, so a control without one fails
		// here.
		assertTrue(panel.findViewById(id).performClick());
	}

	private void idle(long millis) {
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	private int image(int id) {
		// Reports the resource id the image's drawable was made from, which tells which icon a
		// button shows.
		return shadowOf(((ImageView) panel.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private void assertRinging() {
		// Read at call time, since a ringing alarm uses a player other than the one built at
		// creation.
		MediaPlayer player = panel.mediaPlayer;
		assertTrue(player.isPlaying());
		// Ringing also vibrates for 1000 ms, and after alarmDuration the player has been released.
		assertEquals(1000, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		idle(statusBarService.alarmDuration);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	@Test
	public void pickerButtonsStepWrapAndRepeatWhileHeld() {
		// Stepping seconds down from 00 wraps to 59, and up again wraps back to 00.
		click(R.id.secDn);
		assertEquals("59", panel.secText.getText().toString());
		click(R.id.secUp);
		assertEquals("00", panel.secText.getText().toString());
		click(R.id.hourDn);
		assertEquals("09", panel.hourText.getText().toString());

		View minUp = panel.findViewById(R.id.minUp);
		// Holding minUp repeats the step: after 450 simulated ms the minutes show 5, and after the
		// release no further steps follow.
		minUp.performLongClick();
		idle(450);
		assertEquals(5, panel.minText.getValue());
		minUp.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		idle(1000);
		assertEquals(5, panel.minText.getValue());
	}

	@Test
	public void timerCountsDownPausesAndPlaysTheAlarmAtZero() {
		MediaPlayer built = panel.mediaPlayer;
		panel.secText.setValue(3);
		click(R.id.start);
		assertEquals(View.GONE, panel.timerTab.getVisibility());
		assertEquals(View.VISIBLE, panel.countdownContainer.getVisibility());
		// The countdown shows hours, then two-digit minutes and seconds, starting from the set 3
		// seconds.
		assertEquals("0:00:03", panel.countdownText.getText().toString());
		idle(1000);
		assertEquals("0:00:02", panel.countdownText.getText().toString());

		// While paused the display stays at 0:00:02 for 3 seconds; after resume it reaches 0:00:00
		// in 2 seconds.
		click(R.id.pause);
		idle(3000);
		assertEquals("0:00:02", panel.countdownText.getText().toString());
		click(R.id.resume);
		idle(2000);
		assertEquals("0:00:00", panel.countdownText.getText().toString());
		assertFalse(panel.mediaPlayer.isPlaying());
		// The alarm starts about a second after 0:00:00 shows: the Time Up toast appears and the
		// first player has ended.
		idle(1000);
		assertEquals("Time Up", ShadowToast.getTextOfLatestToast());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(built).getState());
		assertRinging();
	}

	@Test
	public void timerCancelReturnsToTheSetup() {
		panel.secText.setValue(3);
		click(R.id.start);
		// Cancel returns to the setup tab and stops the countdown, which keeps showing 0:00:03
		// with no alarm after 5 seconds.
		click(R.id.cancel);
		assertEquals(View.VISIBLE, panel.timerTab.getVisibility());
		assertEquals(View.GONE, panel.countdownContainer.getVisibility());
		idle(5000);
		assertEquals("0:00:03", panel.countdownText.getText().toString());
		assertFalse(panel.mediaPlayer.isPlaying());
	}

	@Test
	public void stopwatchCountsInTenthsAndResetsOnlyWhenStopped() {
		// The stopwatch shows tenths, so 1300 ms reads 0:00:01.3.
		assertEquals("0:00:00.0", panel.watchText.getText().toString());
		click(R.id.watch_start);
		assertEquals(R.drawable.watch_cancel, image(R.id.watch_start));
		idle(1300);
		assertEquals("0:00:01.3", panel.watchText.getText().toString());
		// Reset while running changes nothing; after a stop the reset icon turns active, and reset
		// then zeroes the display and turns it inactive.
		click(R.id.watch_reset);
		assertEquals("0:00:01.3", panel.watchText.getText().toString());

		click(R.id.watch_start);
		assertEquals(R.drawable.watch_start, image(R.id.watch_start));
		assertEquals(R.drawable.watch_reset_active, image(R.id.watch_reset));
		idle(1000);
		assertEquals("0:00:01.3", panel.watchText.getText().toString());
		click(R.id.watch_reset);
		assertEquals("0:00:00.0", panel.watchText.getText().toString());
		assertEquals(R.drawable.watch_reset_inactive, image(R.id.watch_reset));
	}

	private void setAlarm(Calendar time) {
		// Copies the hour of day, minute and second of the given time into the alarm pickers, then
		// arms the alarm.
		panel.alarmHourText.setValue(time.get(Calendar.HOUR_OF_DAY));
		panel.alarmMinText.setValue(time.get(Calendar.MINUTE));
		panel.alarmSecText.setValue(time.get(Calendar.SECOND));
		click(R.id.alarmstart);
	}

	@Test
	public void alarmRingsAtItsTimeOfDay() {
		MediaPlayer built = panel.mediaPlayer;
		Calendar time = Calendar.getInstance();
		time.add(Calendar.SECOND, 3);
		setAlarm(time);
		// While armed the pickers are disabled and the start button shows the cancel icon.
		assertFalse(panel.findViewById(R.id.alarmhourUp).isEnabled());
		assertFalse(panel.alarmSecText.isEnabled());
		assertEquals(R.drawable.cancel, image(R.id.alarmstart));
		idle(1000);
		assertFalse(panel.mediaPlayer.isPlaying());

		// By three seconds after arming, the Alarm Time Up toast shows, the pickers are enabled
		// again and the button is back to the start icon.
		idle(2000);
		assertEquals("Alarm Time Up", ShadowToast.getTextOfLatestToast());
		assertTrue(panel.findViewById(R.id.alarmhourUp).isEnabled());
		assertEquals(R.drawable.start, image(R.id.alarmstart));
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(built).getState());
		assertRinging();
	}

	@Test
	public void alarmForAPassedTimeRingsTomorrow() {
		Calendar time = Calendar.getInstance();
		// A time one minute past is taken as tomorrow: it rings 86,340,000 ms from now, so after
		// 86,335,000 ms it is still armed, and within 10,000 more it has rung.
		time.add(Calendar.MINUTE, -1);
		setAlarm(time);
		idle(TimeUnit.DAYS.toMillis(1) - 65000);
		assertEquals(R.drawable.cancel, image(R.id.alarmstart));
		idle(10000);
		assertEquals("Alarm Time Up", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void alarmPressedAgainIsDisarmed() {
		Calendar time = Calendar.getInstance();
		time.add(Calendar.SECOND, 3);
		setAlarm(time);
		// Pressing start again disarms the alarm: pickers enabled, start icon back, and nothing
		// rings or toasts in the next 5 seconds.
		click(R.id.alarmstart);
		assertTrue(panel.findViewById(R.id.alarmsecDn).isEnabled());
		assertEquals(R.drawable.start, image(R.id.alarmstart));
		idle(5000);
		assertFalse(panel.mediaPlayer.isPlaying());
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
