/*
 * Opens the tutorial activity under Robolectric and pages it through with its ok button, checking
 * that creating it broadcasts layout, that each click shows the next of the three content pages,
 * and that the third click finishes the activity. A later launch of main then opens no tutorial,
 * which shows that finishing the tutorial stored the first-boot setting.
 */
package com.valterio.ca.statusbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {
	@Test
	public void okPagesThroughAndTheLastPageEndsTheFirstBoot() {
		Application app = RuntimeEnvironment.getApplication();
		tutorial page = Robolectric.buildActivity(tutorial.class).setup().get();
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// Creating the tutorial broadcasts layout, and only the newest broadcast is checked.
		assertEquals("com.valterio.ca.statusbar.layout", sent.get(sent.size() - 1).getAction());
		assertEquals(View.VISIBLE, page.findViewById(R.id.content1).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.content2).getVisibility());

		View ok = page.findViewById(R.id.ok);
		ok.performClick();
		assertEquals(View.GONE, page.findViewById(R.id.content1).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.content2).getVisibility());
		ok.performClick();
		assertEquals(View.GONE, page.findViewById(R.id.content2).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.content3).getVisibility());
		// The third click, on the last page, finishes the activity instead of paging on.
		ok.performClick();
		assertTrue(page.isFinishing());

		Robolectric.buildActivity(main.class).setup();
		// Drains the service start from launching main, so only started activities are checked
		// next.
		shadowOf(app).getNextStartedService();
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
