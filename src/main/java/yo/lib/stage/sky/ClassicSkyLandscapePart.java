/*
 * Places the shared ClassicSky into a landscape. doStart fetches the sky from the landscape host
 * and applies any distance given earlier through setDistance. doCreateDob returns that sky, or an
 * empty container if none was fetched yet. Each parallax update scales the projected offset by the
 * land's x scale and moves both the display object and the sky model's location.
 */
package yo.lib.stage.sky;

import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Point;
import rs.lib.util.RsUtil;

import yo.lib.stage.landscape.LandscapePart;
import yo.lib.stage.sky.clouds.AmelieController;

public class ClassicSkyLandscapePart extends LandscapePart {
	private ClassicSky myView;
	/**
	 * NaN means no distance was set, so doStart keeps the model's own distance.
	 */
	private float myDistance = Float.NaN;

	public ClassicSkyLandscapePart(String name) {
		this(name, null);
	}
	
	public ClassicSkyLandscapePart (String name, String landscapeManifest) {
		super (name, landscapeManifest);
	}

	@Override
	protected void doStart() {
		myView = getLandscapeHost().getClassicSky(); 
		if (!Float.isNaN(myDistance)) myView.getModel().setDistance(myDistance);
	}

	@Override
	protected void doAttach() {
		reflectParallax();
	}

	@Override
	protected DisplayObject doCreateDob() {
		return myView == null ? new DisplayObjectContainer() : myView;
	}
	
	protected void doPlay (boolean isPlay) {
		if (myView != null) myView.setPlay(isPlay);
	}
	
	@Override
	protected void doReflectParallax () {
		Point xy = getLandscape().projectParallax(myView.getModel().getDistance());
		float scale = myLandscape.getLand().getDob().getScaleX();
		float	x = xy.x * scale;
		// For example, a projected offset of (10, -3) with a land scale of 2 puts the sky at (20,
		// -6).
		float	y = xy.y * scale; 
		getDob().setX(x);
		getDob().setY(y);
		myView.getModel().setLocation(x, y);
	}
	
	/**
	 * Returns true only for the two special event types handled here; other types return false.
	 */
	protected boolean doSpecialEvent (String type) {
		if (RsUtil.equal(type, "amelie")) {
			AmelieController ameliceController = getView().cloudsBox.cumulusClouds.getAmelieController();
			if (ameliceController != null) ameliceController.spawnInAll();
			return true;
		}
		else if (RsUtil.equal(type, "debugSpawnPlane")) {
			getView().planeBox.debugSpawnPlane();
			return true;
		}
		return false;
	}

	public ClassicSky getView() {
		return myView;
	}
	
	public void setDistance (float distance) {
		myDistance = distance;
	}

}
