/*
 * Launches the main settings activity under Robolectric and checks its preference entries, the
 * service starts and stops it issues, the one-time tutorial, the more screen and the accessibility
 * dialogs behind autoPop. click performs a preference click and then idles the main looper, so
 * dialogs, toasts and intents exist before the test checks them. Intents are read from the
 * application's queues, so tests clear those queues before the action they want to observe.
 */
package com.valterio.ca.statusbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private main launch() {
		return Robolectric.buildActivity(main.class).setup().get();
	}

	private void click(main screen, String key) {
		screen.findPreference(key).performClick(screen.getPreferenceScreen());
		ShadowLooper.idleMainLooper();
	}

	private String nextStartedService() {
		// Takes the next queued start intent, so each call consumes one; it throws when no service
		// was started.
		return shadowOf(app).getNextStartedService().getComponent().getClassName();
	}

	@Test
	public void launchListsTheSettingsStartsTheServiceAndTheTutorialOnce() {
		main screen = launch();
		assertEquals("Version: 1.0", screen.findPreference("version").getSummary());
		assertEquals("5", ((ListPreference) screen.findPreference("timeOut")).getValue());
		assertEquals(statusBarService.class.getName(), nextStartedService());
		// Without firstboot stored, launching also opens the tutorial on top of the settings.
		assertEquals(tutorial.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// With firstboot stored as true, a second launch opens nothing; the earlier tutorial
		// intent was already consumed above.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("firstboot", true).commit();
		launch();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void startTogglesTheService() {
		main screen = launch();
		// A created service is in place before the click, so the start entry acts as a stop.
		ServiceController<statusBarService> service = Robolectric.buildService(statusBarService.class).create();
		// Clears the start from launch so the checks below only see starts caused by the clicks.
		shadowOf(app).clearStartedServices();
		click(screen, "start");
		// While the service is stopped, changing timeOut starts nothing, as the next check shows.
		assertEquals("Statusbar Service Stopped", ShadowToast.getTextOfLatestToast());
		assertFalse(((CheckBoxPreference) screen.findPreference("start")).isChecked());
		assertEquals(statusBarService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		((ListPreference) screen.findPreference("timeOut")).setValue("10");
		assertNull(shadowOf(app).getNextStartedService());
		service.destroy();

		click(screen, "start");
		assertEquals("Statusbar Service Started", ShadowToast.getTextOfLatestToast());
		assertTrue(((CheckBoxPreference) screen.findPreference("start")).isChecked());
		// A second click starts the service again and checks the entry.
		assertEquals(statusBarService.class.getName(), nextStartedService());
	}

	@Test
	public void changedSettingsRestartTheServiceWithTheirValues() {
		main screen = launch();
		ServiceController<statusBarService> service = Robolectric.buildService(statusBarService.class).create();
		shadowOf(app).clearStartedServices();
		((ListPreference) screen.findPreference("timeOut")).setValue("10");
		((ListPreference) screen.findPreference("location")).setValue("1");

		assertEquals(statusBarService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		service.destroy();
		// Builds the restarted service from the intent main sent, so its creation picks up the new
		// values, timeOut 10 and location 1, in its static fields.
		service = Robolectric.buildService(statusBarService.class, shadowOf(app).getNextStartedService()).create();
		assertEquals(10, statusBarService.timeOutSeconds);
		assertEquals(1, statusBarService.location);
		service.destroy();
	}

	@Test
	public void moreOpensTheMoreScreen() {
		main screen = launch();
		// Drops the tutorial intent from launch so the next started activity is the more screen.
		shadowOf(app).clearNextStartedActivities();
		click(screen, "more");
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(more.class.getName(), intent.getComponent().getClassName());
		more page = Robolectric.buildActivity(more.class, intent).setup().get();
		// The more screen's first content child is a text view that mentions the toolbox.
		TextView text = (TextView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(text.getText().toString().contains("toolbox"));
	}

	@Test
	public void autoPopAsksForAccessibilitySetup() {
		main screen = launch();
		shadowOf(app).clearNextStartedActivities();
		// With accessibility off, the entry stays unchecked and a dialog offers Setup, which opens
		// the system accessibility settings and closes the dialog.
		click(screen, "autoPop");
		assertFalse(((CheckBoxPreference) screen.findPreference("autoPop")).isChecked());
		AlertDialog setup = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Setup", setup.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		setup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("android.settings.ACCESSIBILITY_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());
		assertFalse(setup.isShowing());

		click(screen, "autoPop");
		AlertDialog again = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The negative button only closes the dialog; no activity is started.
		again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(again.isShowing());
		assertNull(shadowOf(app).getNextStartedActivity());

		// Once accessibility is enabled the entry becomes checked and a reminder dialog with an Ok
		// button is shown instead.
		shadowOf((AccessibilityManager) app.getSystemService(Context.ACCESSIBILITY_SERVICE)).setEnabled(true);
		click(screen, "autoPop");
		assertTrue(((CheckBoxPreference) screen.findPreference("autoPop")).isChecked());
		AlertDialog reminder = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(reminder.isShowing());
		assertEquals("Ok", reminder.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
	}
}
