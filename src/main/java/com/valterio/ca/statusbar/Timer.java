/*
 * A TextView that shows a countdown or stopwatch value kept in a Calendar whose date part is not
 * shown. reset or setTime must run before anything reads calendar, because it is null until then.
 * Ticks are Handler messages handled by TimerHandler: message 1 subtracts a second every 1000 ms,
 * and message 2 adds 100 ms every 100 ms. Each handler pass reposts its own message, so the start
 * methods only queue the first one and the stop methods remove whatever is pending.
 */
package com.valterio.ca.statusbar;

import android.content.Context;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Calendar;

public class Timer extends TextView {
	static final int tickMessage = 1;
	static final int stopwatchMessage = 2;
	Handler handler = new TimerHandler(this);
	private int hours;
	private int minutes;
	private int seconds;
	private int millis;
	private static String timeFormat = "k:mm:ss";
	private static String clockFormat = "h:mm:ss aa";
	private static String stopwatchFormat = "k:mm:ss::SS";
	Calendar calendar;
	AlarmPlayer timeUpListener;
	public Timer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	final String formatTime() {
		// Appends the tenths digit: 2,350 ms into the second gives 350/100 = 3, so the text ends
		// in ".3".
		return DateFormat.format(timeFormat, calendar)+"."+calendar.get(Calendar.MILLISECOND)/100;
	}
	/**
	 * Reset timer
	 * 
	 * <p> Reset time back to 00:00:00
	 */
	public final void reset() {
		hours = 0;
		minutes = 0;
		seconds = 0;
		millis = 0;
		calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		this.setText(formatTime());
	}
	/**
	 * Set the timerUp alarm listener
	 * 
	 * <p> This listener is called in the handler thread, when timer is up.
	 * It must finish fast. Otherwise the whole Android handler thread will be blocked.
	 * Use separate thread as needed.
	 */
	public final void setTimeUpListener(AlarmPlayer listener) {
		this.timeUpListener = listener;
	}
	
	/**
	 * set the timer to the the values given
	 * 
	 * @param hour
	 * @param min
	 * @param sec
	 */
	public final void setTime(int hour, int min, int sec) {
		
		this.hours = hour;
		this.minutes = min;
		this.seconds = sec;
		
		calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		
		// Hours past a day roll the date, not the shown hour: setTime(25, 0, 0) adds 90,000
		// seconds and shows an hour of 1.
		calendar.add(Calendar.SECOND, hours * 3600 + minutes * 60 + seconds);
		
		super.setText(this.toString());
	}
	
	/**
	 * start the timer countdown
	 */
	public final void startCountdown() {
		// Only the first tick is queued here, and TimerHandler keeps the chain going, so resuming
		// continues from whatever calendar already holds.
		handler.sendEmptyMessageDelayed(tickMessage, 1000);
	}
	
	/**
	 * stop the timer countdown
	 */
	public final void stopCountdown() {
		// Removing the pending tick ends the chain, because a tick is only reposted while it is
		// being handled.
		handler.removeMessages(tickMessage);
	}
	
	/**
	 * pause the timer countdown
	 */
	public final void pauseCountdown() {
		stopCountdown();
	}
	
	/**
	 * resume the timer countdown
	 */
	public final void resumeCountdown() {
		startCountdown();
	}
	
	/**
	 * call this method to start the timer watch
	 */
	public final void startStopwatch() {
		handler.sendEmptyMessageDelayed(stopwatchMessage, 10);
	}
	
	/**
	 * call this method to stop the timer watch
	 */
	public final void stopStopwatch() {
		handler.removeMessages(stopwatchMessage);
	}
	
	
	@Override
	public String toString() {
		return (String) DateFormat.format(timeFormat, calendar);
	}
	
}
