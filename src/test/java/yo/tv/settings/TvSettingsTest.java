/*
 * Drives the TV settings activity through Robolectric: each step finds the first ListView under
 * the content view, clicks an item by position, then runs the main looper and the pending fragment
 * transactions so that the next lookup finds the new step's list.
 */
package yo.tv.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v17.leanback.widget.GuidedAction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import yo.host.model.options.OptionsSound;

/**
 * The TV settings: Sound opens the volume step, a choice there sets the volume in the options, and
 * Back shows the new volume on the Sound action.
 */
@RunWith(RobolectricTestRunner.class)
public class TvSettingsTest {

	@Test
	public void soundStepSetsVolume() {
		ActivityController<TvSettingsActivity> controller = Robolectric.buildActivity(TvSettingsActivity.class).setup();
		Activity activity = controller.get();

		ListView actions = findList(activity);
		// Position 1 is the Sound action.
		click(actions, 1);
		ShadowLooper.idleMainLooper();
		activity.getFragmentManager().executePendingTransactions();

		ListView volumes = findList(activity);
		// Eleven choices, so position 7 stands for volume 0.7, as the next assertions check.
		assertEquals(11, volumes.getCount());
		click(volumes, 7);
		assertEquals(0.7f, OptionsSound.getVolume(), 1e-6f);
		assertTrue(((GuidedAction) volumes.getItemAtPosition(7)).isChecked());

		// Back: the framework pops the guided step's back stack.
		assertTrue(activity.getFragmentManager().popBackStackImmediate());
		actions = findList(activity);
		// The Sound action's description shows the stored volume as a percentage, 0.7 giving
		// "70%".
		assertEquals("70%", ((GuidedAction) actions.getItemAtPosition(1)).getDescription().toString());
	}

	@Test
	public void aVolumeBetweenStepsChecksOneChoice() {
		// The phone's sound slider stores any volume, not only the TV's steps.
		OptionsSound.setVolume(0.55f);
		Activity activity = Robolectric.buildActivity(TvSettingsActivity.class).setup().get();
		click(findList(activity), 1);
		ShadowLooper.idleMainLooper();
		activity.getFragmentManager().executePendingTransactions();

		ListView volumes = findList(activity);
		// Counts checked items instead of testing one position, because 0.55 lies between two
		// steps and exactly one choice must still be checked.
		int checked = 0;
		for (int i = 0; i < volumes.getCount(); i++) {
			if (((GuidedAction) volumes.getItemAtPosition(i)).isChecked()) checked++;
		}
		assertEquals(1, checked);
	}

	private static void click(ListView list, int position) {
		// No item view is passed; the id comes from the adapter for that position.
		list.performItemClick(null, position, list.getItemIdAtPosition(position));
	}

	private static ListView findList(Activity activity) {
		ListView list = findList((ViewGroup) activity.findViewById(android.R.id.content));
		// Fails the test here when no list is found, so later steps never act on null.
		assertNotNull(list);
		return list;
	}

	/**
	 * Depth-first search in child order; returns the first ListView met, or null when the subtree
	 * holds none.
	 */
	private static ListView findList(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof ListView) return (ListView) child;
			if (child instanceof ViewGroup) {
				ListView list = findList((ViewGroup) child);
				if (list != null) return list;
			}
		}
		return null;
	}
}
