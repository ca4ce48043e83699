/*
 * Drives statusBarService under Robolectric and checks how its overlay panel reacts to layouts,
 * broadcasts, swipes, accessibility events and log lines. Each test first calls start, which
 * stores the settings it needs and creates the service, so the shared controller and service
 * fields hold that test's instance until stop destroys it. Helpers fake the foreground task, read
 * the newest broadcast, build touch events that go straight to the panel, and run the panel's
 * drawing so animations finish. Work queued by the service runs only when a test idles the main
 * looper, so assertions come after an idle call.
 */
package com.valterio.ca.statusbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import java.io.FileWriter;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class OverlayTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set only by start; it stays null for a test that never reaches start, which is why stop
	 * checks it.
	 */
	private ServiceController<statusBarService> controller;
	private statusBarService service;

	/** Stores the given settings, then creates the service as Android would. */
	private void start(String... settings) {
		android.content.SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(app).edit();
		// Settings come as key and value pairs, so an odd count throws. Only the exact value
		// "true" becomes a boolean; every other value is stored as a string, so ("timeOut", "3")
		// stores the string "3".
		for (int i = 0; i < settings.length; i += 2) {
			if (settings[i + 1].equals("true")) editor.putBoolean(settings[i], true);
			else editor.putString(settings[i], settings[i + 1]);
		}
		// Committed before the service is created, so the service sees the settings as soon as it
		// is created.
		editor.commit();
		controller = Robolectric.buildService(statusBarService.class).create();
		service = controller.get();
		// Runs whatever the service posted to the main looper while being created, so each test
		// starts from a settled panel.
		ShadowLooper.idleMainLooper();
	}

	@After
	public void stop() {
		if (controller != null) controller.destroy();
	}

	/**
	 * Fakes the running task list with one task whose base activity belongs to the given package;
	 * the manual-mode tests read it back through service.foregroundPackage.
	 */
	private void foreground(String packageName) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = new ComponentName(packageName, packageName + ".Game");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	private String lastBroadcast() {
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// Gives only the action of the newest broadcast, or null when nothing has been sent yet.
		return sent.isEmpty() ? null : sent.get(sent.size() - 1).getAction();
	}

	private View icons() {
		return service.overlayPanel.findViewById(R.id.icons);
	}

	/**
	 * Assumes the panel's layout params are WindowManager.LayoutParams; the flag tests mask single
	 * bits out of the result.
	 */
	private int panelFlags() {
		return ((WindowManager.LayoutParams) service.overlayPanel.getLayoutParams()).flags;
	}

	@Test
	public void fullScreenLayoutsShowAndHideThePanel() {
		start();
		int screenHeight = ((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
		// The last argument is the bottom edge, so this strip is laid out 25 pixels shorter than
		// the display; the first such layout broadcasts hide, and the panel leaves the window once
		// the looper delivers it.
		service.detectStrip.onLayout(true, 0, 0, 1, screenHeight - 25);
		assertEquals("com.valterio.ca.statusbar.hide", lastBroadcast());
		ShadowLooper.idleMainLooper();
		assertNull(service.overlayPanel.getParent());

		// The same short layout a second time broadcasts layout instead of hide, so the choice
		// depends on the earlier layout and not on the height alone.
		service.detectStrip.onLayout(true, 0, 0, 1, screenHeight - 25);
		assertEquals("com.valterio.ca.statusbar.layout", lastBroadcast());
		ShadowLooper.idleMainLooper();
		assertTrue(service.messageHandler.hasMessages(0));
		// Message 0 runs within one second of simulated time and attaches mockView.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertNotNull(service.mockView.getParent());

		// A full-height strip broadcasts show, and the panel is back in the window after the
		// looper runs.
		service.detectStrip.onLayout(true, 0, 0, 1, screenHeight);
		assertEquals("com.valterio.ca.statusbar.show", lastBroadcast());
		ShadowLooper.idleMainLooper();
		assertNotNull(service.overlayPanel.getParent());
	}

	@Test
	public void showSInAutoModeHidesAgainAfterTimeOut() {
		// A timeOut of "3" means 3000 ms: the icons are still hidden at 2900 ms and back at 3000
		// ms, when FLAG_FORCE_NOT_FULLSCREEN is cleared again.
		start("timeOut", "3");
		app.sendBroadcast(new Intent("com.valterio.ca.statusbar.showS"));
		ShadowLooper.idleMainLooper();
		assertEquals(View.GONE, icons().getVisibility());
		assertTrue((panelFlags() & WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN) != 0);

		ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
		assertEquals(View.GONE, icons().getVisibility());
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals(View.VISIBLE, icons().getVisibility());
		assertEquals(0, panelFlags() & WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	}

	@Test
	public void showSInManualModeWaitsForTheDismissNotification() throws Exception {
		// In manual mode the time-out is not used: after 30 simulated seconds the icons are still
		// hidden and notification 4096 is posted, with the game's package recorded.
		start("manual", "true");
		foreground("com.example.game");
		app.sendBroadcast(new Intent("com.valterio.ca.statusbar.showS"));
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
		assertEquals(View.GONE, icons().getVisibility());
		Notification notification = shadowOf(service.notificationManager).getNotification(4096);
		assertEquals("Click to dismiss Statusbar", notification.tickerText.toString());
		assertEquals("com.example.game", service.foregroundPackage);

		// Firing the notification's content intent ends manual mode: the notification is
		// cancelled, notificationShown clears and the icons return.
		notification.contentIntent.send();
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(service.notificationManager).getNotification(4096));
		assertFalse(service.notificationShown);
		assertEquals(View.VISIBLE, icons().getVisibility());
	}

	/**
	 * Builds one pointer per y value, with ids 0, 1 and so on and x left at 0, and hands the event
	 * straight to the panel's onTouchEvent without normal dispatch.
	 */
	private void touch(int action, float... ys) {
		int count = ys.length;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].y = ys[i];
		}
		long now = SystemClock.uptimeMillis();
		// The trailing arguments give meta state 0, button state 0, precision 1 on both axes,
		// device 0, edge flags 0, source 0 and flags 0.
		service.overlayPanel.onTouchEvent(MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	/**
	 * One pointer moving 100 pixels down, far enough to count as a swipe in the test below.
	 */
	private void oneFingerSwipe() {
		touch(MotionEvent.ACTION_DOWN, 0);
		touch(MotionEvent.ACTION_UP, 100);
	}

	private void twoFingerSwipe() {
		touch(MotionEvent.ACTION_DOWN, 0);
		// The pointer index sits in the action's high bits, so 1 << ACTION_POINTER_INDEX_SHIFT
		// marks the second pointer, index 1, as the one going down or up.
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 0);
		touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100);
		touch(MotionEvent.ACTION_UP, 100);
	}

	/** Draws the panel frame by frame, so that its toolbox animation runs to its end. */
	private void animate() {
		// A 10 by 10 bitmap is enough, since only the drawing pass that advances the animation
		// matters.
		Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		Object attachInfo = ReflectionHelpers.getField(service.overlayPanel, "mAttachInfo");
		// Twelve frames 100 ms apart cover 1.2 simulated seconds; mDrawingTime is set from the
		// looper's clock so each frame's animation time follows the idled time.
		for (int i = 0; i < 12; i++) {
			ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
			service.overlayPanel.draw(canvas);
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
	}

	@Test
	public void swipesShowTheStatusBarOrTheToolbox() {
		start();
		View toolbox = service.overlayPanel.toolboxView;
		// A 100-pixel one-finger swipe broadcasts showS, while the 60-pixel swipe below sends
		// nothing, so the threshold lies between 60 and 100 pixels.
		oneFingerSwipe();
		assertEquals("com.valterio.ca.statusbar.showS", lastBroadcast());
		int sent = shadowOf(app).getBroadcastIntents().size();
		touch(MotionEvent.ACTION_DOWN, 0);
		touch(MotionEvent.ACTION_UP, 60);
		assertEquals(sent, shadowOf(app).getBroadcastIntents().size());

		// A two-finger swipe opens the toolbox, hides the icons and clears FLAG_NOT_FOCUSABLE so
		// the panel can take input.
		twoFingerSwipe();
		assertEquals(View.VISIBLE, toolbox.getVisibility());
		assertEquals(View.GONE, icons().getVisibility());
		assertEquals(0, panelFlags() & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

		// A touch outside brings the icons back at once, but the toolbox stays visible and the
		// panel stays focusable until its closing animation has run.
		touch(MotionEvent.ACTION_OUTSIDE, 0);
		assertEquals(View.VISIBLE, icons().getVisibility());
		animate();
		assertEquals(View.GONE, toolbox.getVisibility());
		assertTrue((panelFlags() & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0);
	}

	@Test
	public void swipeActionOneSwapsTheGesturesAndCloseSliderHides() {
		// swipeAction "1" swaps the gestures: two fingers broadcast showS and one finger opens the
		// toolbox.
		start("swipeAction", "1");
		View toolbox = service.overlayPanel.toolboxView;
		twoFingerSwipe();
		assertEquals("com.valterio.ca.statusbar.showS", lastBroadcast());
		assertEquals(View.GONE, toolbox.getVisibility());

		oneFingerSwipe();
		assertEquals(View.VISIBLE, toolbox.getVisibility());
		// close_slider closes the toolbox the same way an outside touch does, with the toolbox
		// hidden only after the animation.
		service.overlayPanel.findViewById(R.id.close_slider).performClick();
		assertEquals(View.VISIBLE, icons().getVisibility());
		animate();
		assertEquals(View.GONE, toolbox.getVisibility());
	}

	@Test
	public void accessibilityNotificationShowsTheStatusBar() {
		start("autoPop", "true");
		// The accessibility service is built separately and connected by hand; its event filter is
		// read by reflection from the private serviceInfo field.
		notificationService accessibility = Robolectric.buildService(notificationService.class).create().get();
		accessibility.onServiceConnected();
		android.accessibilityservice.AccessibilityServiceInfo filter = ReflectionHelpers.getField(accessibility, "serviceInfo");
		assertEquals(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED, filter.eventTypes);

		// With autoPop on, a notification event hides the status bar icons once the looper runs.
		accessibility.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED));
		ShadowLooper.idleMainLooper();
		assertEquals(View.GONE, icons().getVisibility());
	}

	/** Appends a line to the device's log, the file that stubs/logcat reads. */
	private void appendToLog(String line) throws Exception {
		String path = System.getenv("LOGCAT_FILE");
		// Opened in append mode so earlier lines stay, and closed before returning so the written
		// line is flushed for the log reader.
		try (FileWriter log = new FileWriter(path != null ? path : "target/logcat.log", true)) {
			log.write(line + "\n");
		}
	}

	@Test
	public void logcatLinesOfAnotherAppHideTheManualStatusBar() throws Exception {
		start("manual", "true");
		foreground("com.example.game");
		app.sendBroadcast(new Intent("com.valterio.ca.statusbar.showS"));
		ShadowLooper.idleMainLooper();
		assertTrue(service.notificationShown);
		foreground("com.example.other");
		// The log reader runs on real threads, so the test waits up to 5 seconds, in 100 ms steps,
		// for logProcess to appear, then one more second before writing.
		for (int i = 0; i < 50 && service.logProcess == null; i++) Thread.sleep(100);
		Thread.sleep(1000);

		// A log line that names no app start leaves manual mode alone: the notification stays and
		// no message 0 is queued.
		appendToLog("I/WindowManager(  59): focus changed");
		Thread.sleep(1500);
		ShadowLooper.idleMainLooper();
		assertTrue(service.notificationShown);
		assertFalse(service.messageHandler.hasMessages(0));

		// A Start proc line naming the package now in the foreground ends manual mode; the loop
		// polls up to 5 seconds because the reader handles it on another thread.
		appendToLog("I/ActivityManager(  59): Start proc com.example.other");
		for (int i = 0; i < 50 && service.notificationShown; i++) Thread.sleep(100);
		assertFalse(service.notificationShown);
		assertNull(shadowOf(service.notificationManager).getNotification(4096));
		assertTrue(service.messageHandler.hasMessages(0));
	}
}
