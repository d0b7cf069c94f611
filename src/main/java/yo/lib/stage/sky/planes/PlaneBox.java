/*
 * Manages the planes flying in one sky area. Each Plane adds and removes itself through
 * planeAdded/planeRemoved. Layout clears the list and may scatter up to two planes mid-flight.
 * While content plays, a 60 s timer may spawn more. A sky covered with clouds removes every plane;
 * otherwise light changes retint them. Planes read the atlas and sunlight interpolator from here.
 */
package yo.lib.stage.sky.planes;

import java.util.ArrayList;

import rs.lib.D;
import rs.lib.Range;
import rs.lib.event.DeltaEvent;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.Sprite;
import rs.lib.texture.TextureAtlas;
import rs.lib.util.RandomUtil;
import rs.lib.util.Timer;

import yo.lib.stage.model.YoStageModelDelta;
import yo.lib.stage.model.light.SunlightColorInterpolator;
import yo.lib.stage.sky.Sky;
import yo.lib.stage.sky.SkyPartBox;
import yo.lib.stage.sky.model.SkyModelDelta;

public class PlaneBox extends SkyPartBox {

	public TextureAtlas atlas;
	/**
	 * With at most one plane the probability is 1, so a plane always spawns; with two or more, 25
	 * %.
	 */
	private EventListener tickSpawn = new EventListener() {
		@Override
		public void onEvent(Event event) {
			float probability = getPlaneTickGenerationProbability();
			
			double rv = Math.random();

			// do not generate a plane
			if (rv >= probability) return;
			
			spawnPlane();
		}
	};
	
	private SunlightColorInterpolator mySunlightColorInterpolator = new SunlightColorInterpolator();
	private Timer mySpawnTimer;
	private ArrayList myPlanes = new ArrayList();
	private PlaneEesGenerator myEesGenerator;
	
	public PlaneBox(Sky sky) {
		super(sky);
		myEesGenerator = new PlaneEesGenerator(this);
		// Entry/exit segments get a random angle drawn from the 2 to 5 range.
		myEesGenerator.setAngle(new Range(2, 5));

		// Ticks every minute, but tickSpawn is attached only while content plays.
		mySpawnTimer = new Timer(60 * 1000);
	}

	@Override
	protected void doSkyChange(DeltaEvent event) {
		SkyModelDelta delta = (SkyModelDelta)event.delta;
		boolean noClouds = !getSkyModel().isCoveredWithClouds();
		
		if (!noClouds) {
			removeAll();
			return;
		}
		
		YoStageModelDelta sd = delta.stageDelta;
		// Retints only when the stage delta flags all, air or light.
		if (sd != null && (sd.all || sd.air || sd.light)) updateLight();
		
	}

	private void updateLight() {
		for (int i = 0; i < myPlanes.size(); i++) {
			Plane plane = (Plane)myPlanes.get(i);
			plane.updateLight();
		}
	}
	
	@Override
	protected void doLayout() {
		// Routes were generated from the previous box size, so every plane is replaced.
		removeAll();
		saturatePlanes();
	}

	@Override
	protected void doContentPlay(boolean value) {
		int n = myPlanes.size();
		for (int i = 0; i < n; i++) {
			Plane p = (Plane)myPlanes.get(i);
			p.setPlay(value);
		}

		if (value) {
			mySpawnTimer.start();
			mySpawnTimer.onTick.add(tickSpawn);
		} else {
			mySpawnTimer.stop();
			mySpawnTimer.onTick.remove(tickSpawn);
		}
		
	}

	private void removeAll() {
		// Always takes index 0 because dispose removes the plane through planeRemoved; the loop
		// ends only because of that.
		while (myPlanes.size() != 0) {
			Plane plane = (Plane)myPlanes.get(0);
			plane.dispose();
		}
	}
	
	void planeAdded(Plane plane) {
		myPlanes.add(plane);
	}

	void planeRemoved(Plane plane) {
		int i = myPlanes.indexOf(plane);
		if (i == -1) D.severe("planeRemoved(), plane not found");
		else myPlanes.remove(i);
	}
	
	/**
	 * Based on the current count, so names can repeat after planes are removed.
	 */
	public int getNextPlaneIndex () {
		return myPlanes.size();
	}
	
	public void debugSpawnPlane() {
		spawnPlane();
	}
	
	/**
	 * No planes 50 % of the time, one 35 %, two 15 %; a random phase puts each mid-flight.
	 */
	private void saturatePlanes() {
		double rv = Math.random();

		// do not generate any planes
		if (rv < 0.5) return;
		
		int n = 1;
		
		rv = Math.random();
		if (rv < 0.3f) n++;
		
		for (int i = 0; i < n; i++) {
			spawnPlane().setPhase((float)Math.random());
		}
	}
	
	final float getPlaneTickGenerationProbability() {
		// lower spawn chance while more than one plane is flying
		return (myPlanes.size() > 1 ? 0.25f : 1);
	}
	
	final Plane spawnPlane () {
		Plane plane = new Plane(this, "JetPlane");
		plane.setEntryExitSegment(myEesGenerator.generateSegment());
		Sprite trace = plane.getTrace();
		// The trace is sized to 100-500 units before setPlaneScale, so the recomputed route
		// includes the new trace length.
		trace.setSize((float)(100 + Math.random() * 400), trace.getHeight());
		plane.setPlaneScale(RandomUtil.range2(0.4f, 0.8f));
		plane.setSpeed((float)(10 + Math.random() * 15));
		plane.setPlay(true);
		this.addChild(plane.getSprite());
		return plane;

	}
	
	public SunlightColorInterpolator getSunlightColorInterpolator() {
		return mySunlightColorInterpolator;
	}
	
}
