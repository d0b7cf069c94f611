package yo.lib.town.house;

import yo.lib.town.house.window.ClassicWindowBox;
import yo.lib.town.house.window.SimpleWindow;
import yo.lib.town.house.window.Window;

/**
 * Builds the usual rooms of a house, each with its window found by name in the house clip.
 * "Classic" rooms get a ClassicWindowBox (people passing by, a cat on the sill); "empty" rooms show
 * only the lit window. Attics are visited now and then, so their light comes and goes.
 */
public class RoomFactory {
	/**
	 * An attic is visited a fifth of the time, for up to a minute at once.
	 */
	private static final float ATTIC_VISITED_CHANCE = 0.2f;
	private static final long ATTIC_VISITED_MAX_PERIOD_MS = 5 * 60 * 1000;

	private House myHouse;

	public RoomFactory(House house) {
		myHouse = house;
	}

	/**
	 * A living room with no window; windows are added with addSimpleWindow.
	 */
	public Room livingClassic() {
		return new Room(myHouse, Room.TYPE_LIVING);
	}

	public Room livingClassic(String windowName) {
		Room room = livingClassic();
		new ClassicWindowBox(addSimpleWindow(room, windowName));
		return room;
	}

	public Room livingEmpty(String windowName) {
		Room room = new Room(myHouse, Room.TYPE_LIVING);
		addSimpleWindow(room, windowName);
		return room;
	}

	public Room atticClassic(String windowName) {
		Room room = livingClassic(windowName);
		room.light.setVisitedStyle(ATTIC_VISITED_CHANCE, ATTIC_VISITED_MAX_PERIOD_MS);
		return room;
	}

	/**
	 * The window takes the house's actor scale, so figures in it match the people on the street.
	 */
	public Window addSimpleWindow(Room room, String windowName) {
		SimpleWindow window = new SimpleWindow(room, windowName);
		window.distanceScale = myHouse.actorScale;
		room.addChild(window);
		return window;
	}
}
