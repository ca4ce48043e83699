/*
 * The settings screen and entry point of the app. It loads the preference layout, keeps
 * statusBarService running, and reacts to the start, more, tutorial and autoPop entries. onResume
 * starts the service, shows the tutorial until firstboot has been stored, and registers this
 * activity for preference changes; after that, every change to any key stops the service and
 * restarts it while the start entry is checked. The autoPop entry checks whether accessibility is
 * enabled and shows setup dialogs whose buttons are handled by the listener classes.
 */
package com.valterio.ca.statusbar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.Toast;

public class main extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	private CheckBoxPreference startPreference; 
	private SharedPreferences preferences;
	
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// findPreference below only works after this resource has been added, so the order of
		// these calls matters.
		addPreferencesFromResource(R.xml.preferences);
		startPreference = (CheckBoxPreference) findPreference("start");
		String versionName = "unknown";
		try {
			// If the package lookup throws, the summary keeps showing "unknown".
			versionName = this.getPackageManager().getPackageInfo("com.valterio.ca.statusbar", PackageManager.GET_META_DATA).versionName;
		} catch (Exception e) {
		}
		findPreference("version").setSummary("Version: "+versionName);
	}

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        if (preference.getKey().equals("start")) {
            // The start entry ignores its own toggled state and decides from the service's
            // isRunning flag, then forces the checkbox to match.
            if (statusBarService.isRunning) {
                stopService(new Intent(this, statusBarService.class));
                Toast.makeText(getApplicationContext(), "Statusbar Service Stopped", Toast.LENGTH_LONG).show();
                startPreference.setChecked(false);
            } else {
                startService(new Intent(getApplicationContext(), statusBarService.class));
                Toast.makeText(getApplicationContext(), "Statusbar Service Started", Toast.LENGTH_LONG).show();
                startPreference.setChecked(true);
            }
        } else if (preference.getKey().equals("more")) {
            startActivity(new Intent(this, more.class));
        } else if (preference.getKey().equals("tutorial")) {
            startActivity(new Intent(this, tutorial.class));
        } else if (preference.getKey().equals("autoPop")) {
            // check for accessibility setup
            AccessibilityManager accessibilityManager = (AccessibilityManager) this.getSystemService(Context.ACCESSIBILITY_SERVICE);
            // With accessibility off, the box is unchecked before the prompt is shown, so the
            // reminder dialog below is skipped for this click.
            if (!accessibilityManager.isEnabled()) {
                ((CheckBoxPreference) preference).setChecked(false);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(View.inflate(this, R.layout.accessibility, null))
                        .setCancelable(false)
                        .setPositiveButton("Setup", new AccessibilitySetupListener(this))
                        .setNegativeButton("Cancel", new CancelDialogListener(this));
                AlertDialog alert = builder.create();
                alert.show();
            }
            // if the autopop is enabled, show a reminder dialog
            if (((CheckBoxPreference) preference).isChecked()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(View.inflate(this, R.layout.accessibility2, null))
                        .setCancelable(false)
                        .setPositiveButton("Setup", new SecondSetupListener(this))
                        .setNegativeButton("Ok", new OkDialogListener(this));
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
        // Returning false reports the click as not consumed, which leaves further handling to the
        // framework.
        return false;
    }
	
	@Override
	public void onResume() {
		super.onResume(); 
		// Starting a service that is already running creates no second instance, so calling this
		// on every resume only makes sure the service is up.
		startService(new Intent(this, statusBarService.class));
        startPreference.setChecked(true);

        // firstboot stays false until the last tutorial page stores true.
        if (preferences.getBoolean("firstboot", false) == false) {
            Intent i = new Intent(this, tutorial.class);
            this.startActivity(i);
        }
		this.getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}
	
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Any key triggers a stop, including keys this activity writes itself through setChecked;
        // the service starts again only while the start entry is checked.
        stopService(new Intent(this, statusBarService.class));
        if (sharedPreferences.getBoolean("start", false)) {
            startService(new Intent(this, statusBarService.class));
        }
    }
}
