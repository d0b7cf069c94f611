/*
 * Groups the house clip with its lantern children and turns the landscape's wind speed into one
 * cached swing force for them. On attach it computes the force and subscribes to the wind model.
 * Each wind change recomputes the force and tells every Lantern child to reread it. Detach
 * unsubscribes. The landscape must be an OrientalLandscape, because every wind access casts to it.
 */
package yo.lib.landscape.oriental.house;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.physics.PhysicsUtil;

import yo.lib.landscape.oriental.OrientalLandscape;
import yo.lib.stage.landscape.LandscapePart;

public class House extends LandscapePart {
	public static final float DISTANCE = 400f;
	private static final int PHONE_LANTERN_COUNT = 1;
	private float myLanternWindForce;

	public House () {
		super("house_mc");
		// With a count of 1 this adds a single child named lantern1_mc.
		for (int i = 0; i < PHONE_LANTERN_COUNT; i++) {
			add(new Lantern("lantern" + (i + 1) + "_mc"));
		}
	}

	@Override
	protected void doStart () {
	}

	@Override
	protected void doAttach () {
		updateLanternWindForce();
		((OrientalLandscape)myLandscape).getWindModel().onChange.add(onWindSpeedChange);
	}

	@Override
	protected void doDetach () {
		((OrientalLandscape)myLandscape).getWindModel().onChange.remove(onWindSpeedChange);
	}

	public float getLanternWindForce () {
		return myLanternWindForce;
	}

	private EventListener onWindSpeedChange = new EventListener() {
		@Override
		public void onEvent (Event e) {
			updateLanternWindForce();
			for (int i = 0; i < myChildren.size(); i++) {
				LandscapePart pp = (LandscapePart)myChildren.get(i);
				if (pp instanceof Lantern) {
					((Lantern)pp).onWindSpeedChange();
				}
			}
		}
	};

	final void updateLanternWindForce () {
		myLanternWindForce = computeLanternWindForce();
	}

	private float computeLanternWindForce () {
		float ws = ((OrientalLandscape)myLandscape).getWindModel().getSpeed();

		// Clamp the wind speed to +/- maxSpeed
		float maxSpeed = 8;
		// For example, a speed of 12 becomes 8, -10 becomes -8 and 5 passes unchanged, so the
		// force stays bounded in strong wind.
		float ws2 = ws;
		if (Math.abs(ws) > maxSpeed) ws2 = ws > 0 ? maxSpeed : -maxSpeed;
		float wf = PhysicsUtil.computeWindForce(ws2, 3);

		return wf;
	}
}
