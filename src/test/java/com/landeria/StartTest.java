/*
 * Checks that a HOME intent resolves to MainActivity, then starts it through Device and asserts
 * the built screen: the activity is finishing, the menu has six children, the flipper shows the
 * movie layout, and the footer holds one "Add" entry.
 */
package com.landeria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.landeria.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void homeIntentStartsTheHomeScreen() throws Exception {
		Device.install();
		// Flag 0 asks the package manager for its best match, whose class name must equal
		// MainActivity's.
		Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
		assertEquals(MainActivity.class.getName(), RuntimeEnvironment.getApplication()
				.getPackageManager().resolveActivity(home, 0).activityInfo.name);

		MainActivity activity = Device.start();
		Device.stopTimers();

		assertTrue("the device check refuses this machine", activity.isFinishing());
		assertEquals(6, ((ViewGroup) activity.findViewById(R.id.menu_layout)).getChildCount());
		assertEquals(R.id.layout_movie,
				((ViewFlipper) activity.findViewById(R.id.body_frame)).getCurrentView().getId());
		ViewGroup row = activity.findViewById(R.id.foot_layout);
		assertEquals(1, row.getChildCount());
		// The label text is read from the second child of the row's only entry.
		assertEquals("Add", ((TextView) ((ViewGroup) row.getChildAt(0)).getChildAt(1)).getText());
	}
}
