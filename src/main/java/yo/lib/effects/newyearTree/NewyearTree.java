/*
 * Wraps a prebuilt tree container: it looks up named children, colors the balls randomly once and
 * runs a Garland from the stage model's ticker and new-year monitor. updateLight recolors every
 * layer for the current light and distance, shows the night star only while dark and switched on,
 * and registers the tap handler only while dark. It runs when the container reaches the stage and
 * on light changes, and taps toggle myIsStarOn through NewyearTreeMotionListener. dispose removes
 * the subscriptions made in the constructor and by updateLight.
 */
package yo.lib.effects.newyearTree;

import rs.lib.color.CtvUtil;
import rs.lib.display.DisplayUtil;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Point;
import rs.lib.sound.RsSoundPool;

import yo.lib.effects.garland.Garland;
import yo.lib.stage.landscape.Landscape;

public class NewyearTree {
	/**
	 * Ball palette; each ball picks one entry uniformly at random.
	 */
	private static final int[] COLORS = {0xD62C2C, 0x952BC2, 0xD91C73, 0xE59902, 0xFFE034, 0x67A461, 0x2F45D8, 0x2987C9, 0xFFFFFF};
	private EventListener onAdded = new NewyearTreeAddedListener(this);
	private EventListener onRemoved = new NewyearTreeRemovedListener(this);
	private EventListener onStageModelChange = new NewyearTreeStageModelListener(this);
	private EventListener handleMotion = new NewyearTreeMotionListener(this);
	public float distance = Float.NaN;
	private boolean myTapListening = false;
	private Point myTempPoint = new Point();
	boolean myIsStarOn = true;
	private float[] ct = CtvUtil.createVector();
	private float[] ct2 = CtvUtil.createVector();
	private float[] airCt = CtvUtil.createVector();
	private Landscape myLandscape;
	/**
	 * Package-visible so NewyearTreeMotionListener can hit-test it.
	 */
	DisplayObjectContainer myContainer;
	private DisplayObject myBackgroundOb;
	private DisplayObject myBranchesOb;
	private DisplayObject myStarDayOb;
	private DisplayObject myStarNightOb;
	private DisplayObjectContainer myBallsFrontContainer;
	private DisplayObjectContainer myBallsBackContainer;
	private Garland myGarland;
	
	public NewyearTree (Landscape landscape, DisplayObjectContainer container) {
		myLandscape = landscape;
		myContainer = container;
		myContainer.name = "newyearTree";
		myBackgroundOb = myContainer.getChildByName("background");
		myBranchesOb = myContainer.getChildByName("branches");
		myStarDayOb = myContainer.getChildByName("starDay");
		myStarNightOb = myContainer.getChildByName("starNight");
		myBallsFrontContainer = (DisplayObjectContainer)myContainer.getChildByName("ballsFront");
		myBallsBackContainer = (DisplayObjectContainer)myContainer.getChildByName("ballsBack");
		// Runs only here, so ball colors stay fixed for the life of this tree.
		updateBallColors();
		DisplayObjectContainer gc = (DisplayObjectContainer)myContainer.getChildByName("garland");
		myGarland = new Garland(gc, landscape.getStageModel().ticker);
		myGarland.setNewYearMonitor(landscape.getStageModel().newYearMonitor);
		myGarland.offPhase = 0.90f;
		myGarland.period = 15*1000;
		myGarland.setStyle(4);
		myContainer.setInteractive(true);
		landscape.getStageModel().onChange.add(onStageModelChange);
		// No recolor happens in the constructor; the first updateLight waits for the
		// added-to-stage event or a light change.
		myContainer.getOnAddedToStage().add(onAdded);
		myContainer.getOnRemovedFromStage().add(onRemoved);
	}
	
	public void dispose () {
		if (myTapListening) myContainer.onMotion.remove(handleMotion);
		myGarland.dispose();
		myGarland = null;
		myLandscape.getStageModel().onChange.remove(onStageModelChange);
		myContainer.getOnAddedToStage().remove(onAdded);
		myContainer.getOnRemovedFromStage().remove(onRemoved);
	}
	
	final void updateLight () {
		if (myLandscape == null) return;
		final boolean isDark = myLandscape.getStageModel().light.isDarkForHuman();
		
		if (myTapListening != isDark) {
			myTapListening = isDark;
			if (isDark)	myContainer.onMotion.add(handleMotion);
			else myContainer.onMotion.remove(handleMotion);
		}
		
		myLandscape.getStageModel().findColorTransform(airCt, distance, "light");
		myLandscape.getStageModel().findColorTransform(ct, distance, "ground");
		// By day the branches share the ground transform; when dark they get a fixed color light
		// transform combined with the light transform in ct2, so ct stays intact for the other
		// layers.
		float[] ct6 = ct;
		if (isDark) {
			CtvUtil.colorLightTransform(ct2, 0x707070);
			CtvUtil.concatTransforms(ct2, airCt, ct2);
			ct6 = ct2;
		}
		myBackgroundOb.setColorTransform(ct);
		myBranchesOb.setColorTransform(ct6);
		myStarDayOb.setColorTransform(ct);
		// The night star needs both darkness and the star switched on, and its transform is set
		// only while it is visible.
		final boolean isNightOn = isDark && myIsStarOn ? true : false;
		myStarNightOb.setVisible(isNightOn);
		if (isNightOn) {
			myStarNightOb.setColorTransform(airCt);
		}
		myBallsFrontContainer.setColorTransform(ct);
		myBallsBackContainer.setColorTransform(ct);
		
		myGarland.updateLight(airCt, isDark);
	}	
	
	final void makeTapSound () {
		Landscape landscape = myLandscape;
		RsSoundPool soundPool = landscape.getYoStage().getSoundPool();
		if (soundPool != null) {
			RsSoundPool.Sound s = soundPool.requestSound("yolib/" + "light_switch_1");
			myTempPoint.x = 0;
		 	Point p = DisplayUtil.globalToLocal(landscape, DisplayUtil.localToGlobal(myContainer, myTempPoint));
			// Maps the tree's x in landscape coordinates from 0..width to a pan of -1..1, clamped.
			s.pan = Math.min(1, Math.max(-1, 2 * p.x / landscape.getWidth() - 1));
			float volume = 0.20f;
			s.volume = Math.min(1, Math.max(0, volume));
			s.start();
		}		
	}
	
	private void updateBallColors () {
		updateBallColorsInContainer(myBallsFrontContainer);
		updateBallColorsInContainer(myBallsBackContainer);
	}
	
	private void updateBallColorsInContainer (DisplayObjectContainer container) {
		for (int i = 0, n = container.children.size(); i < n; i++) {
			// Each child of a ball container is cast to a container; balls without a color child
			// keep their colors.
			DisplayObjectContainer ball = (DisplayObjectContainer)container.getChildAt(i);
			DisplayObject colorOb = ball.getChildByName("color");
			if (colorOb != null) {
				float[] ct = colorOb.requestColorTransform();
				// Index is the floor of 9 times a random value in [0,1), so 0..8; e.g. 0.5 gives
				// index 4.
				int color = COLORS[(int)(COLORS.length * Math.random())];
				CtvUtil.colorLightTransform(ct, color);
				colorOb.applyColorTransform();
			}
		}
	}
			
	public void setPlay (boolean play) {
		myGarland.setPlay(play);
	}

	public DisplayObjectContainer getContainer () {
		return myContainer;
	}
}
