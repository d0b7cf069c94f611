/*
 * Drives a car along its lane with occasional stops at points of interest. doStart hooks the car's
 * exit and stop events, picks a stop point and starts the car. The stop listener arms
 * myStopFinishMs, and doTick counts it down. When it runs out, a new stop point is chosen and the
 * car restarts. doFinish removes both hooks.
 */
package yo.lib.town.car;

import java.util.List;

import rs.lib.Range;
import rs.lib.event.EventListener;

import yo.lib.town.street.RoadLocation;

public class ClassicCarStreetRideScript extends CarScript {

	static final Range POI_STOP_RANGE = new Range(2000, 10000);
	
	/**
	 * Remaining pause in ms before the car restarts. The value -1 means no pause is running.
	 */
	float myStopFinishMs;
	private EventListener onPoiStop = new ClassicCarStreetRideScriptPoiStopListener(this);
	private EventListener onExit = new ClassicCarStreetRideScriptExitListener(this);
	
	public ClassicCarStreetRideScript(Car c) {
		super(c);
	}

	@Override
	protected void doStart() {
		myCar.onExit.add(onExit);
		myCar.onPoiStop.add(onPoiStop);
		RoadLocation poi = randomisePoi();
		myCar.setPoi(poi);
		myCar.start();
	}
	
	@Override
	protected void doFinish() {
		myCar.onExit.remove(onExit);
		myCar.onPoiStop.remove(onPoiStop);
	}
	
	@Override
	protected void doTick(float timeDelta) {
		if (myStopFinishMs != -1) {
			myStopFinishMs -= timeDelta;
			// Resetting to -1 before the restart means a stop raised during the restart can arm a
			// fresh pause.
			if (myStopFinishMs < 0) {
				myStopFinishMs = -1;
				handleStopFinish();
			}
		}
	}

	private void handleStopFinish() {
		RoadLocation poi = randomisePoi();
		myCar.setPoi(poi);
		myCar.start();
	}
	
	private RoadLocation randomisePoi() {
		// In 80% of cases the car gets no stop point (null). Otherwise it gets a uniformly chosen
		// entry of the lane's pois, or null when the lane has no list.
		if (Math.random() < 0.8)
			return null;
		else {
			List pois = myCar.getLane().pois;
			if (pois == null)
				return null;
			return (RoadLocation) pois.get((int) (Math.random() * pois.size()));
		}
	}

}
