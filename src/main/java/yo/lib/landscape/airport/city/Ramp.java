/*
 * Draws a strip of small moving car lights in a container placed just above the ramp's display
 * object, with the same position and scale. On attach it builds that container, fills it with
 * lights and connects a timer whose ticks move each light sideways, wrapping it between the scaled
 * MIN_X and MAX_X. Every light or weather change retints the ramp and the container and rebuilds
 * all lights, white or red by direction at night and random dimmed colors by day. The timer runs
 * only while the part plays.
 */
package yo.lib.landscape.airport.city;

import java.util.ArrayList;

import rs.lib.D;
import rs.lib.color.ColorUtil;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.util.RandomUtil;
import rs.lib.util.Timer;

import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.model.YoStageModelDelta;

public class Ramp extends LandscapePart {
	/**
	 * Day palette; one entry is picked per light and dimmed with applyBrightness 0.2.
	 */
	private static final int[] DAY_COLORS = new int[] {0x10670e, 0x2b268b, 0x2b268b, 0, 0, 0x8762a3, 0xaa2610, 0xaa2610, 0xaa2610, 0xcb390c, 0x8d5e0d };
	private static float FPS = 25;
	
	/**
	 * Wrap bounds in unscaled units; every use multiplies them by getVectorScale().
	 */
	static float MIN_X = 10;
	static float MAX_X = 510;
	public static String CAR_LIGHT_ID = "ramp_car_light";
	ArrayList myCarLights;
	
	private DisplayObjectContainer myCarLightsSprite;
	
	public Ramp() {
		super("ramp_mc");
		setParallaxDistance(1500);
	}
	
	@Override
	protected void doAttach() {
		DisplayObjectContainer parent = getDob().parent;
		DisplayObjectContainer carLightsMc = new DisplayObjectContainer();
		carLightsMc.name = "carLights_" + ((DisplayObject) getDob()).name;
		// Inserting right after the ramp makes the lights draw over it but under its later
		// siblings.
		parent.addChildAt(carLightsMc, parent.children.indexOf(getDob()) + 1);
		carLightsMc.setX(getDob().getX());
		carLightsMc.setY(getDob().getY());
		carLightsMc.setScaleX(myDob.getScaleX());
		carLightsMc.setScaleY(myDob.getScaleY());
		myCarLightsSprite = carLightsMc;
		// The list must exist before update(), because clearCarLights iterates it.
		myCarLights = new ArrayList();
		update();
		myTimer.onTick.add(tick);
		validateTimer();
	}
	
	@Override
	protected void doDetach() {
		myTimer.stop();
		clearCarLights();
		myCarLightsSprite.parent.removeChild(myCarLightsSprite);
		myTimer.onTick.remove(tick);
	}
	
	private EventListener tick = new EventListener() {
		public void onEvent(Event event) {
			float vs = getVectorScale();
			for(int i = 0; i < myCarLights.size(); i++) {
				RampCarLight carLight = (RampCarLight)myCarLights.get(i);
				// The step is divided by slowFactor while the timer delay is multiplied by it, so
				// both slow together; with slowFactor 1 and dx 0.4*vs, a light moves 0.4*vs every
				// 40 ms.
				carLight.setX(carLight.getX() + carLight.dx / D.slowFactor);
				// Wraps at the edges: with vs 2, x 1021 exceeds 1020 and jumps to 20.
				if (carLight.getX() > MAX_X * vs) {
					carLight.setX(MIN_X * vs);
				}
				else if (carLight.getX() < MIN_X * vs) {
					carLight.setX(MAX_X * vs);
				}
			}
		}
	};

	/**
	 * Delay is 1000 / 25 * slowFactor, so 40 ms when slowFactor is 1.
	 */
	private Timer myTimer = new Timer((long)(1000 / FPS * D.slowFactor));
	
	@Override
	protected void doPlay(boolean value) {
		validateTimer();
	}

	@Override
	protected void doStageModelChange(YoStageModelDelta delta) {
		if (delta.all || delta.weather) {
			update();
		}
		else if (delta.light) {
			updateLight();
		}
	}
	
	private void update() {
		updateLight();
	}
	
	private void updateLight() {
		setDistanceColorTransform(myDob, 1500);
		float[] ctv = myCarLightsSprite.requestColorTransform();
		stageModel.findColorTransform(ctv, 500, "light");
		myCarLightsSprite.applyColorTransform();
		boolean nightForHuman = stageModel.light.isDarkForHuman();
		clearCarLights();
		// Lights are recreated on every light change so their colors follow the day/night switch.
		saturate(nightForHuman);
	}

	
	private RampCarLight spawnCarLight(String resourceId, boolean night) {
		RampCarLight carLight = new RampCarLight(2 * getVectorScale(), 2 * getVectorScale());
		myCarLightsSprite.addChild(carLight);
		carLight.directionRight = Math.random() < 0.5;
		// Base speed is 0.2 to 0.6 per tick before scaling.
		float speed = (float)(0.2 + Math.random() * 0.4);
		// one car in ten runs at full speed
		float dx = (Math.random() < 0.1 ? 1 : speed) * getVectorScale();
		carLight.dx = (carLight.directionRight) ? dx : -dx;
		myCarLights.add(carLight);
		
		// At night right-moving lights are white and left-moving ones red; by day the color comes
		// from DAY_COLORS.
		carLight.setColor(night ? (carLight.directionRight ? 0xFFFFFF : 0xFF0000) : ColorUtil.applyBrightness(RandomUtil.intArrayValue(DAY_COLORS), 0.2f));
		
		
		return carLight;
	}
	
	private void clearCarLights() {
		for(int i = 0; i < myCarLights.size(); i++) {
			RampCarLight carLight = (RampCarLight)myCarLights.get(i);
			carLight.parent.removeChild(carLight);
		}
		// A new list replaces the old one after each light is removed from its parent.
		myCarLights = new ArrayList();
	}
	
	private void saturate(boolean night) {
		float vs = getVectorScale();
		clearCarLights();
		// Twenty lights always; night adds one more, giving 21.
		for (int i = 0; i < 20; i++) {
			RampCarLight carLight = spawnCarLight("light_" + (i + 1) + "_mc", night);
			carLight.setX(RandomUtil.range2(MIN_X, MAX_X) * vs);
			carLight.setY(0);
		}
		if (night) {
			RampCarLight carLight = spawnCarLight("police_mc", night);
			carLight.setX(RandomUtil.range2(MIN_X, MAX_X) * vs);
			carLight.setY(0);
		}
	}

	private void validateTimer() {
		myTimer.setPlay(isPlay());
	}
}
