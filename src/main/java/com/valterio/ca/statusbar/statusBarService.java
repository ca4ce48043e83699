/*
 * Background service that owns the overlay. On creation it loads settings from default shared
 * preferences into static fields that the other classes read. It then builds the overlay panel,
 * mock view and detect strip, and attaches the strip to the window. It also registers a receiver
 * for the show, hide, layout and dismiss broadcasts, moves itself to the foreground and starts a
 * thread that watches ActivityManager logcat output. Window changes are then made by posting
 * messages to messageHandler. onDestroy undoes this: it stops the log process and thread and
 * removes each view, ignoring views that are not attached.
 */
package com.valterio.ca.statusbar;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

//This is the overlay service that steals touch event from phone

public class statusBarService extends Service{
	
	/**
	 * Set true in onCreate and false in onDestroy, so other code can tell whether the service is
	 * alive.
	 */
	static boolean isRunning = false;
	public static  boolean bootEnabled = true;
	/**
	 * Seconds before an automatically shown panel collapses; StatusBarHandler multiplies this by
	 * 1000.
	 */
	public static  int timeOutSeconds =5;
	public static  boolean vibrationEnabled = true;
	private static boolean soundEnabled = true;
	public static boolean textEnabled = true;
	public static  int swipeAction = 0;
	public static  int defaultTab = 0;
	public static  boolean touchVibration = true;
	/**
	 * Milliseconds the alarm sound plays. onCreate stores the seconds preference times 1000, so
	 * the default of 2 becomes 2000, matching this initial value.
	 */
	public static  int     alarmDuration  = 2000;
	public static int sensitivity = 10;
	public static boolean  manualMode = false;
	/**
	 * 0 places the panel at the top; any other value places it at the bottom.
	 */
	public static int location = 0;
	/**
	 * In manual mode, blocks new show requests while the dismiss notification is still up.
	 */
	public static boolean autoPop = false;
	public static boolean autoShow = true;
	
	private SharedPreferences prefs;
	
	NotificationManager notificationManager;
	ActivityManager activityManager;
	WindowManager windowManager;
	Context appContext;
	detect detectStrip;
	View mockView;
	StatusBarView overlayPanel;
	
	private final BroadcastReceiver actionReceiver = new ActionReceiver(this);
	
	/**
	 * Shared window params for the detect strip and the mock view: wrap-content size, left
	 * gravity, not focusable and not touch-modal.
	 */
	final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
	
	/**
	 * True between posting the manual-mode dismiss notification and dismissNotification clearing
	 * it.
	 */
	boolean notificationShown = false;
	
	/**
	 * Package of the task that was in front when the manual-mode panel was shown.
	 */
	String foregroundPackage ="";
	
	/**
	 * When set, onDestroy destroys this process and clears the field.
	 */
	Process logProcess;
	
	/**
	 * Logcat command to monitor system activities.
	 * The -s option is a filter to limit the log to ActivityManager information.
	 * If you want full log of the system, remove the -s ActivityManager option.
	 */
	String logcatCommand = "logcat -s ActivityManager";

	/**
	 * Buffer size, in characters, of LogcatWatcher's reader.
	 */
	final int logBufferSize = 512;
	
	private Thread monitorThread;
	
	/**
	 * Runs on monitorThread, which is started at the end of onCreate.
	 */
	private Runnable logcatTask = new LogcatWatcher(this);
	
	@Override
	public IBinder onBind(Intent intent) {

		
	// Returning null means clients cannot bind; the service is only started.
	return null;
	}

	// In manual mode, cancels the dismiss notification and hides the shown statusbar
	void dismissNotification() {
		// Acts only while a manual-mode notification is up, so repeated dismiss broadcasts after
		// the first do nothing.
		if (notificationShown && manualMode) {
			notificationManager.cancelAll();
			// Message 3 collapses or removes the panel through StatusBarHandler.
			messageHandler.sendEmptyMessage(3);
			notificationShown = false;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();			

		isRunning = true;
		
		appContext = getApplicationContext();
		notificationManager = (NotificationManager) appContext.getSystemService(NOTIFICATION_SERVICE);
		activityManager = (ActivityManager) appContext.getSystemService(ACTIVITY_SERVICE);
		
		//init prefs
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		bootEnabled = prefs.getBoolean("boot", true);
		// List preferences are stored as strings, so numeric settings are parsed with
		// Integer.parseInt.
		timeOutSeconds = Integer.parseInt(prefs.getString("timeOut", "5"));
		vibrationEnabled = prefs.getBoolean("vibration", true);
		soundEnabled = prefs.getBoolean("sound", true);
		textEnabled = prefs.getBoolean("text", true);
		swipeAction = Integer.parseInt(prefs.getString("swipeAction", "0"));
		defaultTab = Integer.parseInt(prefs.getString("defaultTab", "0"));
		touchVibration = prefs.getBoolean("touchVibration", true);
		alarmDuration =  Integer.parseInt(prefs.getString("alarmDuration","2"))*1000;
		sensitivity =  Integer.parseInt(prefs.getString("sensitivity","10"));
		manualMode = prefs.getBoolean("manual",false);
		location = Integer.parseInt(prefs.getString("location","0"));
		autoPop = prefs.getBoolean("autoPop",false);
		
		LayoutInflater inf = (LayoutInflater)appContext.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		
		overlayPanel = new StatusBarView(appContext);
		
		mockView = inf.inflate(R.layout.status_bar, null);
		
		//prepare layout params
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		layoutParams.format = PixelFormat.TRANSLUCENT;
		layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		layoutParams.gravity = Gravity.LEFT;

		
		//inflate the statusbar strip
		detectStrip = (detect) inf.inflate(R.layout.detectstrip, null);
			
		//add the view to window
		windowManager.addView(detectStrip, layoutParams);
		
		// Each action is handled by ActionReceiver; the dismiss action is the one broadcast by the
		// manual-mode notification's PendingIntent.
		IntentFilter intentFilter = new IntentFilter("com.valterio.ca.statusbar.show");
		intentFilter.addAction("com.valterio.ca.statusbar.hide");
		intentFilter.addAction("com.valterio.ca.statusbar.showS");
		intentFilter.addAction("com.valterio.ca.statusbar.layout");
		intentFilter.addAction("com.valterio.ca.statusbar.hide.dismiss");
		registerReceiver(actionReceiver, intentFilter);
		
		
		try {
            // startForeground is looked up by reflection; if the lookup or the call fails, the
            // catches fall back to setForeground(true).
            Method mStartForeground = getClass().getMethod("startForeground", new Class[] { Integer.TYPE, Notification.class });
            Notification notification = new Notification();
            // Foreground notification id 256, distinct from the 4096 used for the dismiss
            // notification.
            mStartForeground.invoke(this, 256, notification);
            Log.d("statusbar", "using startForeground");
        } catch (NoSuchMethodException e) {
            // Running on an older platform.
        	Log.d("statusbar", "using setForeground");
        	setForeground(true);
            e.printStackTrace();
        } catch (RuntimeException e) {
        	Log.d("statusbar", "using setForeground");
        	setForeground(true);
            e.printStackTrace();
        } catch (IllegalAccessException e) {
        	Log.d("statusbar", "using setForeground");
        	setForeground(true);
            e.printStackTrace();
        } catch (InvocationTargetException e) {
        	Log.d("statusbar", "using setForeground");
        	setForeground(true);
            e.printStackTrace();
        }
        
        
        monitorThread = new Thread(logcatTask);
	    monitorThread.start();
	}
	/**
	 * Created when the service object is constructed, before onCreate, so it is bound to the
	 * Looper of the thread that constructs it.
	 */
	Handler messageHandler = new StatusBarHandler(this);
	
	@Override
	public void onDestroy() {
		
		// Unregistering first stops new broadcasts from posting work during teardown.
		unregisterReceiver(actionReceiver);
		isRunning = false;
		// Destroy monitor thread for log.
		if (logProcess != null) {
            // Destroying the logcat process closes its output stream; interrupt then signals the
            // watcher thread.
            logProcess.destroy();
            logProcess = null;
        }
        monitorThread.interrupt();
		
		// Each removal has its own try, so one view that is not attached does not stop the others
		// from being removed.
		try{
			windowManager.removeView(detectStrip);
		}catch (Exception e){
			e.printStackTrace();
		}
		try{
			windowManager.removeView(mockView);
		}catch (Exception e){
			e.printStackTrace();
		}
		try{
			windowManager.removeView(overlayPanel);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
}
