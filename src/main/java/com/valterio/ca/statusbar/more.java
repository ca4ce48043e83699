package com.valterio.ca.statusbar;

import android.app.Activity;
import android.os.Bundle;

/**
 * The "more" entry of the settings screen: a screen with a short text about the app.
 */
public class more extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
	}
}
