package yo.lib.town.house;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import rs.lib.color.CtvUtil;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.thread.MainThreadController;

import yo.lib.town.house.window.ClassicWindowBox;

/**
 * Rooms made by the house's room factory light their windows when the house gets dark in their
 * waking hours, and put them out by day; a classic room's lit window holds a window box.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RoomFactoryTest {

	@Test
	public void roomsLightTheirWindowsAtNight() {
		// Display objects are made on a thread with a controller, here the main one.
		new MainThreadController(new Handler(Looper.getMainLooper()));
		DisplayObjectContainer day = clip("windows_day", clip("w1"), clip("w2"));
		DisplayObjectContainer night = clip("windows_night", clip("w1"), clip("w2"));
		House house = new SimpleHouse(clip("house", clip("body"), day, night), null);
		RoomFactory factory = house.getRoomFactory();
		Room classic = factory.livingClassic("w1");
		Room empty = factory.livingEmpty("w2");
		for (Room room : new Room[] { classic, empty }) {
			room.light.timeWake = 7;
			room.light.timeSleep = 23;
		}
		house.setRealHour(21);
		float[] ct = CtvUtil.createVector();

		house.updateLight(ct, ct, 0.2f);
		for (String name : new String[] { "w1", "w2" }) {
			assertTrue(night.getChildByName(name).isVisible());
			assertFalse(day.getChildByName(name).isVisible());
		}
		boolean haveBox = false;
		for (Object child : night.children) haveBox |= child instanceof ClassicWindowBox;
		assertTrue(haveBox);

		house.updateLight(ct, ct, 1);
		assertFalse(night.getChildByName("w1").isVisible());
		assertTrue(day.getChildByName("w2").isVisible());
	}

	private static DisplayObjectContainer clip(String name, DisplayObject... children) {
		DisplayObjectContainer c = new DisplayObjectContainer();
		c.name = name;
		for (DisplayObject child : children) c.addChild(child);
		return c;
	}
}
