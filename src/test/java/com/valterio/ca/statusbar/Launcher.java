/*
 * The start: launches the app under Robolectric as Android would, creating main from the
 * manifest's launcher entry and statusBarService from the intent that main starts, prints what a
 * user would see, then stops. Run by the README's start command; not part of the test run.
 */
package com.valterio.ca.statusbar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.WindowManagerGlobal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class Launcher {
	@Test
	public void launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		main screen = (main) Robolectric.buildActivity(launcher, launch).setup().get();
		ServiceController<statusBarService> service =
				Robolectric.buildService(statusBarService.class, shadowOf(app).getNextStartedService()).create();

		System.out.println("== " + screen.getTitle());
		PreferenceScreen preferences = screen.getPreferenceScreen();
		for (int i = 0; i < preferences.getPreferenceCount(); i++) {
			Preference entry = preferences.getPreference(i);
			System.out.println("  " + entry.getTitle() + ": " + entry.getSummary());
		}
		Intent next = shadowOf(app).getNextStartedActivity();
		System.out.println("== Opened on top: " + (next == null ? "none" : next.getComponent().getShortClassName()));
		System.out.println("== Views that statusBarService put into the window:");
		for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
			if (view.getContext() == service.get() || view.getContext() == app) {
				System.out.println("  " + view.getClass().getSimpleName() + " " + view.getWidth() + "x" + view.getHeight());
			}
		}
		service.destroy();
	}
}
