/*
 * Builds a stage model on a location and a small named display tree, then checks that Clock turns
 * the hand objects to the moment's local hour when built and again when the hour changes.
 */
package yo.lib.landscape.town.townHall;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.sound.RsSoundManager;
import rs.lib.thread.MainThreadController;

import yo.lib.model.location.Location;
import yo.lib.model.location.LocationManager;
import yo.lib.model.location.moment.MomentModel;
import yo.lib.stage.model.YoStageModel;

/**
 * The town hall clock shows the moment's local time: the hour hand turns 30 degrees an hour, the
 * minute hand 6 degrees a minute, and both follow a change of the moment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClockTest {

	@Test
	public void handsShowTheMomentsTime() {
		new MainThreadController(new Handler(Looper.getMainLooper()));
		Application context = RuntimeEnvironment.getApplication();
		Location location = new Location(new LocationManager(context), "clock");
		YoStageModel model = new YoStageModel(new MomentModel(location, "clock"), new RsSoundManager(context, "sound"));
		DisplayObject hour = clip("hour_handle");
		DisplayObject minute = clip("minute_handle");
		// Set before the Clock exists, so its constructor must read the current hour.
		model.moment.setLocalRealHour(15.5f);

		Clock clock = new Clock(model, clip("clock", clip("face"), hour, minute));
		// 15.5 hours times 30 is 465 degrees, past a full turn, and the rotation is compared
		// unwrapped.
		assertEquals(Math.toRadians(15.5 * 30), hour.getRotation(), 1e-3);
		// The .5 hour is 30 minutes, so 180 degrees; at 9.25 below, the .25 hour is 15 minutes, 90
		// degrees.
		assertEquals(Math.toRadians(30 * 6), minute.getRotation(), 1e-3);

		model.moment.setLocalRealHour(9.25f);
		assertEquals(Math.toRadians(9.25 * 30), hour.getRotation(), 1e-3);
		assertEquals(Math.toRadians(15 * 6), minute.getRotation(), 1e-3);
		clock.dispose();
	}

	/**
	 * Only the names tie these containers to the face and hands Clock works on.
	 */
	private static DisplayObjectContainer clip(String name, DisplayObject... children) {
		DisplayObjectContainer c = new DisplayObjectContainer();
		c.name = name;
		for (DisplayObject child : children) c.addChild(child);
		return c;
	}
}
