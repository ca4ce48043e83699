/*
 * The callback a Timer invokes once, when its countdown reaches zero.
 */
package com.valterio.ca.statusbar;

public interface AlarmPlayer {
	
	/**
	 * Called by @link{Timer} when the countdown is up
	 */
	public void playAlarm();
}
