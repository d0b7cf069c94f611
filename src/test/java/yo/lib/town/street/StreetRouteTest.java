package yo.lib.town.street;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;

import org.junit.Test;

import yo.lib.town.car.CarStreet;

/**
 * People are routed from one walking street to another along an avenue, crossing the car street
 * between them at an intersection, and never along the car street itself.
 */
public class StreetRouteTest {

	@Test
	public void manCrossesCarStreetAlongAnAvenue() {
		CarStreet traffic = new CarStreet(0, 1200, 945, 945, new StreetLane[] { new StreetLane(2, 945) });
		Street front = new Street(0, 1200, 805);
		Street back = new Street(0, 1200, 1150);
		Avenue avenue = new Avenue(500, 500, 50, 50, 1150, 805);
		StreetLife life = new StreetLife(null, new Road[] { front, traffic, back, avenue },
			new Intersection[] { new Intersection(0, 0), new Intersection(1, 0), new Intersection(2, 0) });

		assertSame(traffic, traffic.lanes[0].street);
		assertEquals(3, avenue.intersections.size());

		RoadLocation from = new RoadLocation();
		from.road = front;
		from.x = 100;
		RoadLocation to = new RoadLocation();
		to.road = back;
		to.x = 900;
		ArrayList route = life.manRouter.buildRoute(from, to);

		// From, the avenue, the back street where it is reached, the target.
		assertEquals(4, route.size());
		assertSame(from, route.get(0));
		assertSame(avenue, ((RoadLocation) route.get(1)).road);
		assertSame(back, ((RoadLocation) route.get(2)).road);
		assertSame(to, route.get(3));
		// Right along the front street to the avenue at x 500, then up the avenue to z 1150.
		assertEquals(2, from.direction);
		assertEquals(3, ((RoadLocation) route.get(1)).direction);
		for (Object location : route) assertFalse(((RoadLocation) location).road instanceof CarStreet);
	}
}
