/*
 * Draws a landscape pumpkin as a day sprite plus a night group (body and inner glow), and shows
 * the night group only while ambient luminance is below luminanceDark and the light is switched
 * on. updateLight is the one place that recolors both layers by distance, sets night visibility
 * and registers the tap handler while dark. It runs at construction and on light changes from
 * PumpkinStageModelListener. A tap, through PumpkinMotionListener, flips myIsLightOn, and tick
 * animates the night alpha whenever the night group is visible.
 */
package yo.lib.effects.halloween;

import rs.lib.DeviceProfile;
import rs.lib.color.CtvUtil;
import rs.lib.display.DisplayUtil;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Point;
import rs.lib.pixi.Rectangle;
import rs.lib.pixi.Sprite;
import rs.lib.sound.RsSoundPool;
import rs.lib.texture.TextureAtlas;

import yo.lib.stage.landscape.Landscape;
import yo.lib.stage.landscape.LandscapeActor;

public class Pumpkin extends LandscapeActor {
	private EventListener onStageModelChange = new PumpkinStageModelListener(this);
	private EventListener handleMotion = new PumpkinMotionListener(this);
	public float distance = Float.NaN;
	public float luminanceDark = 0.5f;
	/**
	 * Package-visible so PumpkinMotionListener can toggle it.
	 */
	boolean myIsLightOn = true;
	/**
	 * Mirrors whether handleMotion is on onMotion, so it is added or removed once per dark/light
	 * switch and dispose removes it only if it was added.
	 */
	private boolean myTapListening = false;
	/**
	 * Glow cycle state: the phase climbs from 0 to myGlowPhaseMax at myGlowPhaseSpeed per unit of
	 * deltaTime, then restarts with new random values.
	 */
	private float myGlowPhase = 0;
	private float myGlowPhaseMax = 1;
	private float myGlowPhaseSpeed = 0.001f;
	private float[] ct = CtvUtil.createVector();
	private float[] airCt = CtvUtil.createVector();
	private Point myTempPoint = new Point();
	private DisplayObject myDayOb;
	private DisplayObjectContainer myNightOb;
	private DisplayObject myNightBodyOb;
	private DisplayObject myNightInnerGlowOb;

	public Pumpkin (Landscape landscape) {
		super(landscape, new DisplayObjectContainer());
		name = "pumpkin";
		setInteractive(true);
		
		Point p = new Point();
		DisplayUtil.findSize(this, p);
		setWidth(p.x);
		setHeight(p.y);
		// The hit area is at least 30 density-scaled units per side and centred on the origin, so
		// a small pumpkin stays tappable.
		p.x = Math.max(p.x, 30 * DeviceProfile.density);
		p.y = Math.max(p.y, 30 * DeviceProfile.density);
		hitArea = new Rectangle(-p.x / 2, -p.y / 2, p.x, p.y);

		TextureAtlas atlas = landscape.getYoStage().getCoreTextures().landscapeShareAtlasTask.getAtlas();
		Sprite ob = atlas.createImage("PumpkinDay");
		ob.name = "day";
		// The bottom-centre pivot puts the actor's position where the pumpkin meets the ground,
		// and the night container copies it so both layers line up.
		ob.setPivotX(ob.getWidth() / 2);
		ob.setPivotY(ob.getHeight());
		
		myDayOb = ob;
		getContainer().addChild(myDayOb);
		
		DisplayObjectContainer nightContainer = new DisplayObjectContainer();
		nightContainer.setPivotX(((Sprite)myDayOb).getWidth() / 2);
		nightContainer.setPivotY(((Sprite)myDayOb).getHeight());
		myNightOb = nightContainer;
		myNightOb.name = "night";
		getContainer().addChild(myNightOb);
		
		myNightBodyOb = atlas.createImage("PumpkinNightBody");
		myNightOb.addChild(myNightBodyOb);
		
		myNightInnerGlowOb = atlas.createImage("PumpkinNightInnerGlow");
		myNightInnerGlowOb.setX(12.349998f);
		myNightInnerGlowOb.setY(18.150002f);
		myNightOb.addChild(myNightInnerGlowOb);
		
		landscape.getStageModel().onChange.add(onStageModelChange);
		updateLight();
	}
	
	public void doDispose () {
		myLandscape.getStageModel().onChange.remove(onStageModelChange);
		if (myTapListening) onMotion.remove(handleMotion);
		super.doDispose();
	}

	@Override
	public void tick (float deltaTime) {
		super.tick(deltaTime);
		
		if (myNightOb.isVisible()) {
			// Flickering glow: each cycle gets a random peak and speed
			myGlowPhase += myGlowPhaseSpeed * deltaTime;
			if (myGlowPhase > myGlowPhaseMax) {
				myGlowPhase = 0;
				// New peak in 0.5..1, with random values above 1 clamped, and new speed of
				// 0.05..0.45 thousandths per unit of deltaTime.
				myGlowPhaseMax = (float)Math.min(1, 0.5 + 0.8 * Math.random()); 
				myGlowPhaseSpeed = (float)((0.05f + 0.4f * Math.random()) / 1000);
			}
			// Triangle wave that is 0 at the cycle start, reaches myGlowPhaseMax halfway and is 0
			// again at the end; e.g. max 1 and phase 0.25 give m 0.5, body alpha 0.5 and inner
			// alpha 0.8.
			float m = myGlowPhaseMax - 2 * Math.abs(myGlowPhase - myGlowPhaseMax / 2);
			float glowAlpha = (float)Math.min(1, 0.2 + 0.6 * m);
			myNightBodyOb.setAlpha(glowAlpha);
			float glowAlpha2 = (float)Math.min(1, 0.4 + 0.8 * m);
			myNightInnerGlowOb.setAlpha(glowAlpha2);
		}
	}

	final void updateLight () {
		if (myLandscape == null) return;
		boolean isDark = myLandscape.getStageModel().light.findAmbientLightLuminance() < luminanceDark;
		boolean isNightOn = isDark && myIsLightOn ? true : false;
		if (myTapListening != isDark) {
			myTapListening = isDark;
			if (isDark)	onMotion.add(handleMotion);
			else onMotion.remove(handleMotion);
		}
		
		float distance = this.distance;
		// With no explicit distance, meters come from z; e.g. z 200 at 100 pixels per meter gives
		// 2.
		if (Float.isNaN(distance)) distance = getZ() / myLandscape.pixelsPerMeter;
		myLandscape.getStageModel().findColorTransform(ct, distance);
		myLandscape.getStageModel().findColorTransform(airCt, distance, "light");
		myDayOb.setColorTransform(ct);
		
		myNightOb.setVisible(isNightOn);
		if (isNightOn) {
			myNightOb.setColorTransform(airCt);
		}
	}
	
	final void makeTapSound (boolean isLightOn) {
		Landscape landscape = (Landscape)getLandscape();
		RsSoundPool soundPool = landscape.getYoStage().getSoundPool();
		if (soundPool != null) {
			RsSoundPool.Sound s = soundPool.requestSound("yolib/" + "light_switch_1");
			myTempPoint.x = 0;
		 	Point p = DisplayUtil.globalToLocal(landscape, DisplayUtil.localToGlobal(this, myTempPoint));
			// Maps the pumpkin's x in landscape coordinates from 0..width to a pan of -1..1,
			// clamped; e.g. x 200 of 800 gives -0.5.
			s.pan = Math.min(1, Math.max(-1, 2 * p.x / landscape.getWidth() - 1));
			float volume = 0.20f;
			s.volume = Math.min(1, Math.max(0, volume));
			s.start();
		}		
	}
}
