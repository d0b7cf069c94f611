/*
 * Creates four Lantern children at distance 225 and caches a shared wind force for them from the
 * town landscape's wind model. Attach computes the force and subscribes a listener that recomputes
 * it and notifies each Lantern child on wind changes.
 */
package yo.lib.landscape.town;

import rs.lib.event.EventListener;
import rs.lib.physics.PhysicsUtil;

import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.util.DynamicWindModel;

public class Lanterns extends LandscapePart {

	private static final float COUNT = 4;
	float myLanternWindForce;
	private EventListener onWindSpeedChange = new LanternsWindListener(this);

	public Lanterns() {
		for (int i = 0; i < COUNT; i++) {
			String name = "lantern" + (i + 1);
			Lantern lantern = new Lantern(225f, name);
			add(lantern);
		}		
	}
	
	@Override
	protected void doAttach() {
		myLanternWindForce = computeLanternWindForce();
		getWindModel().onChange.add(onWindSpeedChange);
	}

	@Override
	protected void doDetach() {
		getWindModel().onChange.remove(onWindSpeedChange);
	}

	final float computeLanternWindForce() {
		float windSpeed = getWindModel().getSpeed();
		if (Math.abs(windSpeed) > 8f) {
			// The speed is clamped to ±8 before the force is computed; for example -12 becomes -8.
			windSpeed = windSpeed > 0 ? 8f : -8f;
		}
		float lanternForce = PhysicsUtil.computeWindForce(windSpeed, 3);
		return lanternForce;
	}
	
	private DynamicWindModel getWindModel() {
		return ((TownLandscape)getLandscape()).getWindModel();
	}

	public float getLanternWindForce() {
		return myLanternWindForce;
	}

}
