/*
 * Builds one shooting star: a quad whose colour runs from the 0.5 value at one end to 0 at the
 * other, which flies once in a straight line across its ShootingStarBox. The constructor sets the
 * geometry and picks a random route. It turns the quad along that route, adds it to the box and
 * registers it there. start() places the star and then moves it on each 33 ms tick through
 * ShootingStarTickListener. That listener calls finish() once the route is done, which stops the
 * timer, detaches the star and unregisters it.
 */
package yo.lib.stage.sky.star;

import rs.lib.Range;
import rs.lib.color.ColorUtil;
import rs.lib.event.EventListener;
import rs.lib.geom.RsSegment;
import rs.lib.pixi.Quad;
import rs.lib.util.RandomUtil;
import rs.lib.util.Timer;

public class ShootingStar extends Quad {
	private ShootingStarBox myBox;
	private EventListener tick = new ShootingStarTickListener(this);

	/**
	 * Length of the quad along its local y axis, in pixels; the vertices span -75 to 75.
	 */
	private float myLength = 150;
	float mySpeed = 2000; /*pixels per sec*/
	float myPhase = 0;
	Timer myTimer;
	RsSegment myRouteSegment;

	public ShootingStar(ShootingStarBox box) {
		// Vertices 0 and 1 make a 0.8 wide edge and vertices 2 and 3 a 1 wide edge, centred on the
		// local origin.
		setVertexPosition(0, -0.8f/2, -myLength/2);
		setVertexPosition(1, 0.8f/2, -myLength/2);
		setVertexPosition(2, -1f/2, myLength/2);
		setVertexPosition(3, 1f/2, myLength/2);

		// The first pair of vertices gets the 0.5 colour and the second pair the 0 colour, so the
		// quad is shaded from one end to the other.
		int clr0 = ColorUtil.buildColor24(0xffffff, 0.5f);
		int clr1 = ColorUtil.buildColor24(0xffffff, 0f);

		setVertexColor24(0, clr0);
		setVertexColor24(1, clr0);
		setVertexColor24(2, clr1);
		setVertexColor24(3, clr1);

		myBox = box;
		myTimer = new Timer(33);
		myRouteSegment = randomizeRouteSegment();
		// getAngle() is in degrees here; adding 90 lays the quad's long y axis along the route
		// before the value is turned into radians.
		setRotation(
				(float)((myRouteSegment.getAngle() + 90) / 180 * Math.PI));
		
		// The star attaches and registers itself, so a caller only needs to call start() next.
		myBox.addChild(this);
		myBox.starAdded(this);
	}
	public void start() {
		// Running the listener once places the star at its route position before the first timer
		// tick.
		tick.onEvent(null);
		myTimer.onTick.add(tick);
		myTimer.start();
	}
	/**
	 * Undoes start() and the constructor, in that order; the tick listener calls it once the phase
	 * passes 1.
	 */
	final void finish() {
		myTimer.stop();
		myTimer.onTick.remove(tick);
		myBox.removeChild(this);
		myBox.starRemoved(this);
	}
	/**
	 * Starts at a random x on the top edge (y = 0) and heads down at 20–70 degrees, towards the
	 * right edge, or towards the left edge if the start is in the right half.
	 */
	private RsSegment randomizeRouteSegment() {
		float degAngle = RandomUtil.range(new Range(20, 70));
		float x = (float)(Math.random() * myBox.getWidth());
		float y = 0;
		float x1 = myBox.getWidth();
		float y1 = myBox.getHeight();

		if (x > myBox.getWidth()/2) {
			// mirror the angle so the star flies towards the left edge
			degAngle = (90 - degAngle) * 2 + degAngle;
			
			x1 = 0;
		}
		float k = (float)Math.tan(degAngle * Math.PI / 180);
		float dx = x1 - x;

		float dy = Math.abs(k * dx);
		// The route ends on the side edge if it reaches it above the bottom, otherwise on the
		// bottom edge; k == 0 goes to the first branch so 1/k is never taken. Example, box
		// 1000×500: start x = 100 at 45° gives k = 1, dx = 900, dy = 900 ≥ 500, so the end is
		// (600, 500). Start x = 800 at 30° becomes 150°, k ≈ -0.577, dx = -800, dy ≈ 462, so the
		// end is (0, 462).
		if (k == 0 || dy < myBox.getHeight()) {
			y1 = y + k * (x1 - x);
		}
		else {
			x1 = x + (1 / k) * (y1 - y);
		}
		
		return new RsSegment(x, y, x1, y1);
	}
}
