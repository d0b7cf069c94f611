/*
 * Manages runway cars. Attach spawns one or two cars at random positions, then arms a one-shot
 * spawn timer; each firing adds a car at a land edge and rearms it with a random 10 to 20 second
 * delay. Pausing stops the timer and resuming rearms it with a fresh delay. Each car calls
 * onCarRunFinish when its run ends and is disposed; detach stops the timer and calls removeAll.
 */
package yo.lib.landscape.airport.runaway;

import rs.lib.actor.Actor2d;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.util.RandomUtil;
import rs.lib.util.Timer;

import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.model.YoStageModelDelta;

public class CarsPart extends LandscapePart {
	private static final float CARS_Y = 5;

	public CarsPart(String name1, String name2) {
		super(name1, name2);
	}
	
	@Override
	protected void doAttach() {
		saturate();
		randomizeSpawnTick();
		mySpawnTimer.onTick.add(tickSpawn);
	}
	
	@Override
	protected void doDetach() {
		mySpawnTimer.stop();
		mySpawnTimer.onTick.remove(tickSpawn);
		removeAll();
	}

	@Override
	protected void doPlay(boolean play) {
		if (!play) mySpawnTimer.stop();
		else randomizeSpawnTick();
	}
	
	@Override
	protected void doStageModelChange(YoStageModelDelta delta) {
		if (delta.all) update();
		else if (delta.light) updateLight();
	}
	
	private void update() {
		updateLight();
	}
	
	private void updateLight() {
	}
	
	private void saturate() {
		// Gives 1 or 2 cars.
		int n = (int)(1 + Math.floor(Math.random() * 2));
		for(int i = 0; i < n; i++) {
			randomSpawn();
		}
		
	}
	
	private CarPart randomSpawn() {
		float vs = getVectorScale();
		CarPart carPart = new CarPart();
		add(carPart);
		Actor2d actor = carPart.getActor();
		// A car whose resource is missing has no actor, so it is removed and null is returned.
		if (actor == null) {
			remove(carPart);
			carPart = null;
			return carPart;
		}
		actor.xSpeed = randomizeCarSpeedPps() * vs;
		// For land width 1000 and car width 100, x ranges from -50 to 1049.
		actor.setX((float)(-actor.getWidth() / 2 + Math.floor(Math.random() * (myLandscape.getLand().getWidth() + actor.getWidth()))));
		actor.setY(CARS_Y * vs);
		
		if (Math.random() < 0.5) {
			actor.xSpeed = -actor.xSpeed;
			actor.setFlipX(true);
		}

		// Speed, position and flip must be set before startMotion, which starts the run from them.
		carPart.startMotion();
		
		return carPart;
	}
	
	final CarPart entranceSpawn() {
		float vs = getVectorScale();
		CarPart carPart = new CarPart();
		add(carPart);
		Actor2d actor = carPart.getActor();
		actor.xSpeed = randomizeCarSpeedPps() * vs;
		// Starts half a car width past the left edge, moving right.
		actor.setX(-actor.getWidth() / 2);
		actor.setY(CARS_Y * vs);
		
		if (Math.random() < 0.5) {
			// Half the cars instead start past the right edge, moving left and flipped.
			actor.setX(myLandscape.getLand().getWidth() + actor.getWidth() / 2);
			actor.xSpeed = -actor.xSpeed;
			actor.setFlipX(true);
		}

		carPart.startMotion();
		return carPart;
	}
	
	void onCarRunFinish(CarPart carPart) {
		carPart.dispose();
	}

	private float randomizeCarSpeedPps() {
		// 20 to 70 pixels per second before vector scaling.
		return (float)(20 + 50 * Math.random());
	}
	
	// schedule next car spawn
	final void randomizeSpawnTick() {
		// Delay in milliseconds.
		long interval = (long)RandomUtil.range2(10000, 20000);
		mySpawnTimer.setDelay(interval);
		mySpawnTimer.reset();
		mySpawnTimer.start();
	}

	private Timer mySpawnTimer = new Timer(1000L, 1);

	private EventListener tickSpawn = new EventListener() {
		public void onEvent(Event event) {
			// A firing after detach is treated as an error.
			if (!myIsAttached) throw new RuntimeException("CarsPart is not attached");
			entranceSpawn();
			randomizeSpawnTick();		
		}
	};

}
