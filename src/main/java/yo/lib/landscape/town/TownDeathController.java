/*
 * Runs a looping Death effect over the town. The constructor builds the effect from the land's
 * "DeathSymbol" sprite and the street-life projector. start adds it to the given parent and
 * launches it at a random one of seven fixed points. Each finish event relaunches it at a fresh
 * random point until dispose unhooks the listener, removes and disposes the effect.
 */
package yo.lib.landscape.town;

import rs.lib.Projector2d;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;

import yo.lib.effects.halloween.Death;
import yo.lib.stage.landscape.LandscapePoint;

public class TownDeathController {

	/**
	 * x is in landscape units and z is given as a screen y. Both are scaled by the vector scale,
	 * and z is turned into depth through the projector when a point is used.
	 */
	private static final LandscapePoint[] points = new LandscapePoint[] { 
		LandscapePoint.xz(607f, 1103f), LandscapePoint.xz(139f, 1168.65f), LandscapePoint.xz(979.6f, 1160.6f), 
		LandscapePoint.xz(588.5f, 1141.6f), LandscapePoint.xz(606.5f, 1059.55f), 
		LandscapePoint.xz(521.5f, 1111.6f), LandscapePoint.xz(704.55f, 1198.6f) };
	
	private TownLandscape myLandscape;
	private Death myDeath;
	private DisplayObjectContainer myParent;
	
	
	
	public TownDeathController(TownLandscape townLandscape, DisplayObjectContainer parent) {
		
		myLandscape = townLandscape;
		myParent = parent;
		
		Projector2d projector = townLandscape.streetLifePart.getStreetLife().projector;
		DisplayObject parachuteDob = townLandscape.getLand().spriteTree.buildDobForKey("DeathSymbol");

		myDeath = new Death(myLandscape, parachuteDob);	
		myDeath.setZOrderUpdateEnabled(true);
		// Scaled like the point coordinates, so depth stays consistent at any vector scale.
		myDeath.identityVolumeZ = 805.0f * myLandscape.getVectorScale();
		myDeath.projector = projector;
		myDeath.onFinish.add(onFinish);
				
	}
	
	
	
	public void dispose() {
		myParent.removeChild(myDeath);
		myDeath.onFinish.remove(onFinish);
		myDeath.dispose();
		myDeath = null;
	}
	
	
	
	public void start() {
		myParent.addChild(myDeath);
		randomLocationStart();
	}
	
	
	
	final void randomLocationStart() {
		
		Projector2d projector = myLandscape.streetLifePart.getStreetLife().projector;
		// Math.random is below 1, so the index runs 0 to 6 and stays within the seven points.
		LandscapePoint point = points[(int)(points.length * Math.random())];
		
		float vectorScale = myLandscape.getVectorScale();
		myDeath.setX(point.x * vectorScale);		
		myDeath.setZ(projector.getZForScreenY(point.z * vectorScale));
		myDeath.setScale(1f);
		myDeath.setDirection(Math.random() < 0.5 ? 1 : 2);
		// Gives a delay between 10000 and 25000 ms.
		myDeath.floatDelayMs = (float)((10f + 15f * Math.random()) * 1000f);
		myDeath.start();
		
	}
	
	
	
	/**
	 * Kept in a field so dispose can remove the same instance it registered.
	 */
	private EventListener onFinish = new EventListener() {
				
		@Override
		public void onEvent(Event event) {
			randomLocationStart();
		}
	};
	
}
