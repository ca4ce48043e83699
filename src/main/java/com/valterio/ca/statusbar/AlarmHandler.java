/*
 * Plays the alarm when the countdown ends and stops it later, both as messages on this handler.
 * Message 0 starts a looping alarm-stream sound through the panel's shared MediaPlayer, with
 * optional vibration and a toast. It then unlocks the alarm inputs and schedules message 1, which
 * stops and releases that player after the configured duration. The player lives on StatusBarView,
 * so each firing can release the previous one first. Settings come from statusBarService's static
 * fields, which are loaded from preferences when the service is created.
 */
package com.valterio.ca.statusbar;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

final class AlarmHandler extends Handler {
	 private StatusBarView panel;
    
    AlarmHandler(StatusBarView panel) {
        this.panel = panel;
    }

    @Override
    public final void handleMessage(Message msg) {
    	if (msg.what == 0){
    		Log.d("statusbar","Alarm time up");    		
    	//  SOUND
    	    Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
    	    // When there is no default alarm tone Uri, the notification tone is used instead.
    	    if (alert == null) {
    	        alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    	    }
    	    try{
    	    	// Releasing the previous player frees its native resources before the field is
    	    	// replaced by a new one.
    	    	if (panel.mediaPlayer != null) panel.mediaPlayer.release();
    	    	panel.mediaPlayer = new MediaPlayer();
    	    	panel.mediaPlayer.setDataSource(panel.context, alert);
    	    	
    	    	// No playing if user mute the alarm stream
    	    	final AudioManager audioManager = (AudioManager) panel.context.getSystemService(Context.AUDIO_SERVICE);
    	    	// A volume of zero skips prepare and start, so a muted alarm stream gives neither
    	    	// sound nor vibration.
    	    	if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
    	    		panel.mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
    	    		panel.mediaPlayer.setLooping(true);
    	    		try{
    	    			panel.mediaPlayer.prepare();
    	    			panel.mediaPlayer.start();
    	    			if (statusBarService.vibrationEnabled) panel.vibrate();
    	    		}catch (Exception e){
    	    			e.printStackTrace();
    	    		}
    	    	}
    	    }catch(Exception e){
    	    	e.printStackTrace();
    	    }
    	    
    	    // Message 1 is queued even when playback failed, so teardown still happens after
    	    // alarmDuration milliseconds (2000 with the default preference of 2).
    	    sendEmptyMessageDelayed(1, statusBarService.alarmDuration);
    	    // Drops any other pending alarm message so the sound is not restarted.
    	    removeMessages(0);
    	
    	//TEXT
    	    if (statusBarService.textEnabled)    Toast.makeText(panel.getContext(), "Alarm Time Up", Toast.LENGTH_LONG).show();
    	 
    	//RESET
    	    panel.alarmArmed = false;
    			// update appearance
    		 	panel.alarmHourUpButton.setEnabled(true);
    		 	panel.alarmHourDownButton.setEnabled(true);
    		 	panel.alarmMinUpButton.setEnabled(true);
    		 	panel.alarmMinDownButton.setEnabled(true);
    		 	panel.alarmSecUpButton.setEnabled(true);
    		 	panel.alarmSecDownButton.setEnabled(true);
    		 	panel.alarmHourText.setEnabled(true);
    		 	panel.alarmMinText.setEnabled(true);
    		 	panel.alarmSecText.setEnabled(true);
    		 	// Together with the re-enabled fields above, this returns the panel to its
    		 	// unarmed, editable state.
    		 	panel.alarmStartButton.setImageDrawable(panel.getResources().getDrawable(R.drawable.start));
    	}else if (msg.what == 1){
    		removeMessages(1);
    		if (panel.mediaPlayer.isPlaying()) {
	    		panel.mediaPlayer.stop();
	    		panel.mediaPlayer.release();
    		}else{
    			panel.mediaPlayer.stop();
	    		panel.mediaPlayer.release();
	    		panel.mediaPlayer = null;
    		}
    	}
    }
}
