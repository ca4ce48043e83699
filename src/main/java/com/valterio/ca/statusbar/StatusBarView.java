/*
 * Builds a thin overlay bar that holds a tabbed toolbox with a countdown timer, a stopwatch and an
 * alarm, and controls how the toolbox opens and closes. The constructor inflates the bar and sizes
 * its touch strip from the system touch slop plus the service's sensitivity. It then orders the
 * tabs by the service's default tab and wires the pickers and click listeners. A vertical swipe on
 * the strip either expands the toolbox in place or broadcasts a showS intent, depending on the
 * swipe-action setting and on whether a second finger also swiped. A touch outside the window
 * slides the toolbox away through HideAnimationListener, which shares isHiding with this view.
 */
package com.valterio.ca.statusbar;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

public final class StatusBarView extends LinearLayout implements AlarmPlayer {
    /**
     * Used for system services and inflation; HideAnimationListener also reads it to reach the
     * window manager.
     */
    Context context;
    private View statusBarView, iconsView;
    /**
     * Package-visible so HideAnimationListener can set it to GONE when the hide slide ends.
     */
    View toolboxView;
    private TabHost tabHost;
    /**
     * Starts as the system's scaled touch slop, is raised to 15 when below 12, and then sets the
     * touch strip's height.
     */
    private int touchSlop;
    /**
     * touchStartY holds the primary pointer's y at ACTION_DOWN; secondTouchStartY holds the second
     * pointer's y when it lands.
     */
    private float touchStartY, secondTouchStartY;
    /**
     * Set when the second pointer travels more than 60 px between landing and lifting; cleared on
     * ACTION_DOWN and after a handled swipe.
     */
    private boolean multiTouch;
    private Vibrator vibrator;

    private NumberPickerButton hourUpButton, hourDownButton, minUpButton, minDownButton, secUpButton, secDownButton;
    private ImageView startButton, cancelButton;
    ImageView pauseButton, resumeButton;
    /**
     * Countdown fields: hours run from 0 to 9, minutes and seconds from 0 to 59.
     */
    timeText hourText, minText, secText;
    ViewGroup timerTab, countdownContainer;
    Timer countdownText;
    
    Timer watchText;
    ImageView watchStartButton, watchResetButton;
    
    
    /**
     * Alarm pickers; the alarm hour runs from 0 to 23.
     */
    NumberPickerButton alarmHourUpButton, alarmHourDownButton, alarmMinUpButton, alarmMinDownButton, alarmSecUpButton, alarmSecDownButton;
    ImageView alarmStartButton;
    timeText alarmHourText, alarmMinText, alarmSecText;
    /**
     * Player to play alarm ringtone at alarm start time
     */
    MediaPlayer mediaPlayer = new MediaPlayer();

    /**
     * boolean to check if statusBar Hiding animation is playing
     */
    boolean isHiding = false;
    boolean stopwatchRunning = false;
    boolean alarmArmed = false;


    /**
     * Handler used to stop alarm from ringing
     */
    Handler alarmHandler = new AlarmHandler(this);

    /**
     * The tab content layout must be inflated before any tab is added, because each TabSpec's
     * setContent id is looked up inside that content when the tab is added.
     */
    public StatusBarView(Context c) {
        super(c);
        this.setOrientation(LinearLayout.VERTICAL);

        this.context = c;
        vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);

        statusBarView = LayoutInflater.from(context).inflate(R.layout.status_bar, this, false);
        iconsView = statusBarView.findViewById(R.id.icons);
        toolboxView = statusBarView.findViewById(R.id.toolbox);
        tabHost = (TabHost) statusBarView.findViewById(R.id.tabhost);
        tabHost.setup();
        
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        Log.d("statusbar", "+++++++++++++++++");
        Log.d("statusbar", "touch size: " + touchSlop + statusBarService.sensitivity);
        Log.d("statusbar", "+++++++++++++++++");
        	
        // For example, a slop of 8 is raised to 15, and with a sensitivity of 10 the strip becomes
        // 25 px high.
        if (touchSlop < 12) {
        	touchSlop = 15;
        } 
        
        // The icons strip is the touch target for swipes, so its height sets how easy a swipe is
        // to start.
        iconsView.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, touchSlop + statusBarService.sensitivity));
        this.addView(statusBarView);
        // Attaching to the tab content view lets the timer, stopwatch and alarm ids below resolve
        // through tabHost.
        LayoutInflater.from(context).inflate(R.layout.main, tabHost.getTabContentView(), true);
        // The tab added first is the one TabHost shows first, so defaultTab only changes the order
        // of the same three tabs; any value other than 0, 1 or 2 adds no tab.
        if (statusBarService.defaultTab == 0) { //timer
        	// Each tag doubles as the label drawn by createTabView.
        	TabSpec timerTabSpec = tabHost.newTabSpec("Timer");
            timerTabSpec.setIndicator(createTabView(this.context, "Timer"));
            timerTabSpec.setContent(R.id.timerLaout);
            tabHost.addTab(timerTabSpec);

            TabSpec stopwatchTabSpec = tabHost.newTabSpec("Stop Watch");
            stopwatchTabSpec.setIndicator(createTabView(this.context, "Stop Watch"));
            stopwatchTabSpec.setContent(R.id.stopwatchtab);
            tabHost.addTab(stopwatchTabSpec);
            
            TabSpec alarmTabSpec = tabHost.newTabSpec("Alarm");
            alarmTabSpec.setIndicator(createTabView(this.context, "Alarm"));
            alarmTabSpec.setContent(R.id.alarmtab);
            tabHost.addTab(alarmTabSpec);
            
        } else if (statusBarService.defaultTab == 1) { //stopwatch
        	
        	TabSpec stopwatchTabSpec = tabHost.newTabSpec("Stop Watch");
        	stopwatchTabSpec.setIndicator(createTabView(this.context, "Stop Watch"));
            stopwatchTabSpec.setContent(R.id.stopwatchtab);
            tabHost.addTab(stopwatchTabSpec);
        	
            TabSpec timerTabSpec = tabHost.newTabSpec("Timer");
            timerTabSpec.setIndicator(createTabView(this.context, "Timer"));
            timerTabSpec.setContent(R.id.timerLaout);
            tabHost.addTab(timerTabSpec);

            TabSpec alarmTabSpec = tabHost.newTabSpec("Alarm");
            alarmTabSpec.setIndicator(createTabView(this.context, "Alarm"));
            alarmTabSpec.setContent(R.id.alarmtab);
            tabHost.addTab(alarmTabSpec);
            
        } else if (statusBarService.defaultTab == 2) { //alarm
        	TabSpec alarmTabSpec = tabHost.newTabSpec("Alarm");
            alarmTabSpec.setIndicator(createTabView(this.context, "Alarm"));
            alarmTabSpec.setContent(R.id.alarmtab);
            tabHost.addTab(alarmTabSpec);
            
            TabSpec timerTabSpec = tabHost.newTabSpec("Timer");
            timerTabSpec.setIndicator(createTabView(this.context, "Timer"));
            timerTabSpec.setContent(R.id.timerLaout);
            tabHost.addTab(timerTabSpec);

            TabSpec stopwatchTabSpec = tabHost.newTabSpec("Stop Watch");
            stopwatchTabSpec.setIndicator(createTabView(this.context, "Stop Watch"));
            stopwatchTabSpec.setContent(R.id.stopwatchtab);
            tabHost.addTab(stopwatchTabSpec);
            
        }  
        // Every control lives in the inflated main layout, so each is found through tabHost.
        ImageView closeSlider = (ImageView) tabHost.findViewById(R.id.close_slider);
        hourUpButton = (NumberPickerButton) tabHost.findViewById(R.id.hourUp);
        hourDownButton = (NumberPickerButton) tabHost.findViewById(R.id.hourDn);
        minUpButton = (NumberPickerButton) tabHost.findViewById(R.id.minUp);
        minDownButton = (NumberPickerButton) tabHost.findViewById(R.id.minDn);
        secUpButton = (NumberPickerButton) tabHost.findViewById(R.id.secUp);
        secDownButton = (NumberPickerButton) tabHost.findViewById(R.id.secDn);
        startButton = (ImageView) tabHost.findViewById(R.id.start);
        cancelButton = (ImageView) tabHost.findViewById(R.id.cancel);
        pauseButton = (ImageView) tabHost.findViewById(R.id.pause);
        resumeButton = (ImageView) tabHost.findViewById(R.id.resume);
        hourText = (timeText) tabHost.findViewById(R.id.hourText);
        minText = (timeText) tabHost.findViewById(R.id.minText);
        secText = (timeText) tabHost.findViewById(R.id.secText);
        timerTab = (ViewGroup) tabHost.findViewById(R.id.timertab);
        countdownContainer = (ViewGroup) tabHost.findViewById(R.id.countdown);
        countdownText = (Timer) tabHost.findViewById(R.id.countdownText);
        // Registers this view, an AlarmPlayer, as the countdown's time-up listener.
        countdownText.setTimeUpListener(this);

        // Each up and down pair is bound to one timeText, and the direction flag picks whether a
        // press raises or lowers it.
        hourUpButton.setIncrement(true);
        hourUpButton.setTimeText(hourText);
        hourDownButton.setIncrement(false);
        hourDownButton.setTimeText(hourText);
        // The countdown hour is held to a single digit, 0 to 9.
        hourText.setMaximum(9);
        hourText.setValue(0);
        hourText.setFormatter(timeText.DEFAULT_FORMATTER);

        minUpButton.setIncrement(true);
        minUpButton.setTimeText(minText);
        minDownButton.setIncrement(false);
        minDownButton.setTimeText(minText);
        minText.setMaximum(59);
        minText.setValue(0);
        minText.setFormatter(timeText.DEFAULT_FORMATTER);

        secUpButton.setIncrement(true);
        secUpButton.setTimeText(secText);
        secDownButton.setIncrement(false);
        secDownButton.setTimeText(secText);
        secText.setMaximum(59);
        secText.setValue(0);
        secText.setFormatter(timeText.DEFAULT_FORMATTER);

        // Each listener gets this view so it can reach the package-visible fields above.
        startButton.setOnClickListener(new TimerStartListener(this));
        closeSlider.setOnClickListener(new CancelListener(this));

        cancelButton.setOnClickListener(new ShowTimerListener(this));

        pauseButton.setOnClickListener(new PauseClickListener(this));
        resumeButton.setOnClickListener(new ResumeClickListener(this));
        //stopwatch stuff
        watchText = (Timer) tabHost.findViewById(R.id.watchText);
		watchStartButton = (ImageView) tabHost.findViewById(R.id.watch_start);
		watchResetButton = (ImageView) tabHost.findViewById(R.id.watch_reset);
		
		// Resets the stopwatch display before its buttons are wired.
		watchText.reset();
		
		watchStartButton.setOnClickListener(new WatchStartListener(this));
		watchResetButton.setOnClickListener(new WatchResetListener(this));
        
		//alarm stuff
		alarmHourUpButton = (NumberPickerButton) tabHost.findViewById(R.id.alarmhourUp);
		alarmHourDownButton = (NumberPickerButton) tabHost.findViewById(R.id.alarmhourDn);
		alarmMinUpButton = (NumberPickerButton) tabHost.findViewById(R.id.alarmminUp);
		alarmMinDownButton = (NumberPickerButton) tabHost.findViewById(R.id.alarmminDn);
		alarmSecUpButton = (NumberPickerButton) tabHost.findViewById(R.id.alarmsecUp);
		alarmSecDownButton = (NumberPickerButton) tabHost.findViewById(R.id.alarmsecDn);
		alarmStartButton = (ImageView) tabHost.findViewById(R.id.alarmstart);
		
		alarmHourText = (timeText) tabHost.findViewById(R.id.alarmhourText);
		alarmMinText = (timeText) tabHost.findViewById(R.id.alarmminText);
		alarmSecText = (timeText) tabHost.findViewById(R.id.alarmsecText);
		
		alarmHourUpButton.setIncrement(true);
		alarmHourUpButton.setTimeText(alarmHourText);
		alarmHourDownButton.setIncrement(false);
		alarmHourDownButton.setTimeText(alarmHourText);
		// Alarm hours cover the full day, from 0 to 23.
		alarmHourText.setMaximum(23);
		alarmHourText.setValue(0);
		alarmHourText.setFormatter(timeText.DEFAULT_FORMATTER);

        alarmMinUpButton.setIncrement(true);
        alarmMinUpButton.setTimeText(alarmMinText);
        alarmMinDownButton.setIncrement(false);
        alarmMinDownButton.setTimeText(alarmMinText);
        alarmMinText.setMaximum(59);
        alarmMinText.setValue(0);
        alarmMinText.setFormatter(timeText.DEFAULT_FORMATTER);

        alarmSecUpButton.setIncrement(true);
        alarmSecUpButton.setTimeText(alarmSecText);
        alarmSecDownButton.setIncrement(false);
        alarmSecDownButton.setTimeText(alarmSecText);
        alarmSecText.setMaximum(59);
        alarmSecText.setValue(0);
        alarmSecText.setFormatter(timeText.DEFAULT_FORMATTER);
        
        //start
        alarmStartButton.setOnClickListener(new AlarmStartListener(this));        
    }

    /**
     * Inflating with a null parent leaves the view unattached, so TabHost can attach it as the tab
     * indicator.
     */
    private static View createTabView(final Context context, final String text) {
        View view = LayoutInflater.from(context).inflate(R.layout.tabview, null);

        TextView tv = (TextView) view.findViewById(R.id.tabsText);
        tv.setText(text);
        return view;
    }

    /**
     * Slides the toolbox down into place over 500 ms. It also swaps the window's layout to one
     * that is focusable and watches outside touches, so a tap elsewhere arrives here as
     * ACTION_OUTSIDE.
     */
    private void showToolbox() {
        isHiding = false;
        // The slide starts one toolbox height above its resting place; at 300 px tall it moves
        // from -300 to 0.
        TranslateAnimation a = new TranslateAnimation(0, 0, -toolboxView.getHeight(), 0);
        a.setDuration(500);
        toolboxView.setAnimation(a);
        toolboxView.setVisibility(View.VISIBLE);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.FILL_PARENT;
        params.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.format = PixelFormat.TRANSLUCENT;
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        if (statusBarService.location == 0) {
            params.gravity = Gravity.TOP;
        } else {
            params.gravity = Gravity.BOTTOM;
        }
        // This view must already be attached to the window manager, because updateViewLayout
        // throws for a view that is not attached.
        wm.updateViewLayout(this, params);

    }

    /**
     * The isHiding guard stops repeated outside touches from restarting the slide. The toolbox
     * stays VISIBLE until HideAnimationListener sets it to GONE at the end.
     */
    final void hideToolboxAnimated() {
        if (!isHiding) {
            // Mirrors showToolbox: the toolbox moves from 0 up to minus its own height.
            TranslateAnimation a = new TranslateAnimation(0, 0, 0, -toolboxView.getHeight());
            a.setDuration(500);
            toolboxView.setAnimation(a);
            
            a.setAnimationListener(new HideAnimationListener(this));
            a.start();
        }

    }

    final void vibrate() {

        // Vibrates for 1000 ms.
        vibrator.vibrate(1000);
    }

    /**
     * Plays the default alarm ringtone on loop, falling back to the notification ringtone, then
     * posts message 1 to alarmHandler after alarmDuration.
     */
    @Override
    public final void playAlarm() {
        Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);

        if (alert == null) {
            alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }

        try {
            // A fresh player is made for each alarm; the one this field held is released first.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();

            mediaPlayer.setDataSource(context, alert);

            final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // With the alarm stream muted, nothing plays and there is no vibration, but the
            // delayed message below is still posted.
            if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                // Looping keeps the ringtone going until something stops the player.
                mediaPlayer.setLooping(true);
                try {
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                    if (statusBarService.vibrationEnabled) {
                        vibrate();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();


        }
        alarmHandler.sendEmptyMessageDelayed(1, statusBarService.alarmDuration);

    }

    /**
     * The strip is hidden while the toolbox is open and shown again when the toolbox is dismissed.
     */
    public final void hideIcons() {
        iconsView.setVisibility(View.GONE);
    }

    public final void showIcons() {
        iconsView.setVisibility(View.VISIBLE);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {

        // Masking strips the pointer-index bits so multi-finger actions still match their base
        // action.
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
            Log.d("taskbar", "touch dowb");

            if (statusBarService.touchVibration) {
                vibrator.vibrate(50);
            }
            touchStartY = event.getY();
            multiTouch = false;
        } else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {

            // A fixed 60 px threshold, not touchSlop. For example, down at y 10 and up at 85 gives
            // 75 and counts as a swipe, while up at 50 gives 40 and is ignored.
            if (Math.abs(event.getY() - touchStartY) > 60) {
                Log.d("taskbar", "deltaY: " + touchStartY);
                Log.d("taskbar", "Diff: " + Math.abs(event.getY() - touchStartY));
                // With action 0, a two-finger swipe opens the toolbox and a one-finger swipe
                // broadcasts showS. Action 1 swaps the two. The two-finger path needs autoShow in
                // both cases.
                if (statusBarService.swipeAction == 0) {
                    if (multiTouch && statusBarService.autoShow) {
                        Log.d("statusbar", "detected multi touch");
                        showToolbox();
                        hideIcons();
                    } else {
                        if (event.getPointerCount() == 1 && toolboxView.getVisibility() != View.VISIBLE) {
                            context.sendBroadcast(new Intent("com.valterio.ca.statusbar.showS"));
                        }
                    }
                } else if (statusBarService.swipeAction == 1) {
                    if (multiTouch && statusBarService.autoShow) {
                        Log.d("statusbar", "detected multi touch");
                        if (toolboxView.getVisibility() != View.VISIBLE) {
                            context.sendBroadcast(new Intent("com.valterio.ca.statusbar.showS"));
                        }
                    } else {
                        if (event.getPointerCount() == 1) {
                            showToolbox();
                            hideIcons();
                        }
                    }
                }

                // Only cleared after a swipe past the threshold; a short gesture leaves it for the
                // next ACTION_DOWN to clear.
                multiTouch = false;
            }
        } else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
            // Records a start only when exactly two pointers are down.
            if (event.getPointerCount() == 2) {
                secondTouchStartY = event.getY(1);
            }

        } else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP) {
            // Compares pointer index 1's current y with its recorded start to decide whether the
            // second finger swiped.
            if (Math.abs(event.getY(1) - secondTouchStartY) > 60) {
                multiTouch = true;
            }

        } else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            hideToolboxAnimated();
            showIcons();
        }


        return true;
    }
}
