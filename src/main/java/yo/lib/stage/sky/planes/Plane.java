/*
 * Animates one plane crossing a PlaneBox in a straight line. The constructor builds an outer
 * container holding an inner container with body, red light and trace, registers itself with the
 * box, and starts a timer that moves it from elapsed time and disposes it once its phase reaches
 * 1. The route is the entry/exit segment stretched back by the body width and forward by the trace
 * width. updateLight tints the sprites from sun elevation and mist cover, and at night blinks the
 * red light.
 */
package yo.lib.stage.sky.planes;

import rs.lib.D;
import rs.lib.color.AlphaColor;
import rs.lib.color.ColorUtil;
import rs.lib.color.CtvUtil;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.geom.RsSegment;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Sprite;
import rs.lib.pixi.Stage;
import rs.lib.pixi.Texture;
import rs.lib.util.Timer;

import yo.lib.stage.sky.model.SkyModel;

public class Plane {


	/**
	 * Outer container that the box adds and removes; myPlane is the inner container that is moved,
	 * scaled and rotated.
	 */
	private DisplayObjectContainer mySprite;
	private PlaneBox myBox;
	private DisplayObjectContainer myPlane;
	Sprite myRedLightImage;
	
	private Sprite myBody;
	private Sprite myTrace;
	private Timer myTimer;
	private RsSegment myRouteSegment;
	private RsSegment myEntryExitSegment;
	/**
	 * Speed is in route units per second, as used by getPhase.
	 */
	private float myScale = 1;
	private long myStartTimeMs = 0;
	private float mySpeed = 100;
	/**
	 * Reused buffer for getAlphaColorForY, so light updates don't allocate a color.
	 */
	private AlphaColor myTempAlphaColor = new AlphaColor();
	
	/**
	 * Each tick repositions the plane; at phase 1 dispose detaches it from the box and its list.
	 */
	private EventListener tick = new EventListener() {
		@Override
		public void onEvent (Event event) {
			updateMotion();
			if (getPhase() >= 1) dispose(); 
		}
	};
	
	private EventListener tickBlink = new EventListener() {

		@Override
		public void onEvent(Event event) {
			myRedLightImage.setVisible(!myRedLightImage.isVisible());
			// The light alternates 400 ms on and 1000 ms off, both multiplied by D.slowFactor.
			myBlinkTimer.setDelay((long)((myRedLightImage.isVisible() ? 400 : 1000) * D.slowFactor));
			// Reset and restart after each toggle so the timer runs again with the new delay.
			myBlinkTimer.reset();
			myBlinkTimer.start();
		}
		
	};
	/**
	 * Created with a 1 ms delay; it only plays when updateLight finds it is night.
	 */
	Timer myBlinkTimer;

	/**
	 * Order matters: createSprite needs myBox, and updateRoute needs myBody, myTrace and myPlane.
	 * The first route comes from the default 200-unit segment until setEntryExitSegment replaces
	 * it.
	 */
	public Plane (PlaneBox box, String planeName) {
		myBox = box;
		myEntryExitSegment = new RsSegment(0, 0, 200, 0);
		myRouteSegment = new RsSegment(0, 0, 0, 0);
		
		mySprite = createSprite();
		
		// Phase is measured from this moment, so a new plane starts at phase 0 unless setPhase
		// shifts it.
		myStartTimeMs = System.currentTimeMillis();
		
		myTimer = new Timer((long)(40 / D.slowFactor));
		myTimer.onTick.add(tick);
		myTimer.start();

		myBlinkTimer = new Timer(1);
		myBlinkTimer.onTick.add(tickBlink);
		
		updateRoute();
		box.planeAdded(this);
		updateMotion();
		updateLight();
	}
	
	/**
	 * Called from tick when the flight ends and from PlaneBox.removeAll, which relies on
	 * planeRemoved shrinking the list.
	 */
	public void dispose () {
		myTimer.onTick.remove(tick);
		myTimer.stop();

		myBlinkTimer.onTick.remove(tickBlink);
		myBlinkTimer.stop();
		
		myBox.removeChild(mySprite);
		myBox.planeRemoved(this);
	}
	
	private DisplayObjectContainer createSprite() {
		DisplayObjectContainer sprite = new DisplayObjectContainer();
		sprite.name = "plane" + myBox.getNextPlaneIndex();
		
		DisplayObjectContainer plane = new DisplayObjectContainer();
		plane.name = "plane";
		myPlane = plane;
		sprite.addChild(plane);
		
		float si;
		
		Texture texture = myBox.atlas.createTexture("plane1");		
		Sprite body = new Sprite(texture);
		// si scales the body to 15 units wide, e.g. a 60-unit texture gives 0.25; the light's
		// offset and scale use si too, so it stays in place on the body.
		si = 15 / body.getWidth() * 1;
		myBody = body;
		myBody = body;
		body.setPivotX(1.3f + 2);
		body.setPivotY(12.5f + 2);
		plane.addChild(body);
		body.setScaleX(si);
		body.setScaleY(si);
		
		Texture texture1 = myBox.atlas.createTexture("plane_red_light");		
		Sprite redLightImage = new Sprite(texture1);		
		myRedLightImage = redLightImage;
		redLightImage.setX(18.7f * si);
		redLightImage.setY(7.8f * si);
		redLightImage.setPivotX(redLightImage.getWidth() / 2);
		redLightImage.setPivotY(redLightImage.getHeight() / 2);
		plane.addChild(redLightImage);
		redLightImage.setScaleX(si * 4);
		redLightImage.setScaleY(si * 4);

		Texture texture2 = myBox.atlas.createTexture("plane_trace_1");		
		Sprite trace = new Sprite(texture2);		
		myTrace = trace;
		trace.setX(0);
		trace.setY(((float)myTrace.getHeight()) / 2);
		// Rotating by pi makes the trace point backwards from the plane's origin.
		trace.setRotation(-(float)Math.PI);
		plane.addChild(trace);
		
		return sprite;
	}
	
	public void updateLight() {
		// Shifted by 5, so isNight holds once the sun is below -5 degrees.
		double elevation = myBox.getStageModel().momentModel.astro.sunMoonState.sunPosition.elevation + 5;
		
		int sunlightColor = (Integer)myBox.getSunlightColorInterpolator().get((float)elevation);
		
		// Mist cover is sampled at the box's vertical center.
		float y = myBox.getY() + myBox.getHeight() / 2;
		AlphaColor coverColor = myBox.getSkyModel().getMistCover().getAlphaColorForY(y, myTempAlphaColor);
		
		int coverColor24 = 0;
		// A missing or fully transparent cover leaves coverColor24 at 0.
		if (coverColor != null) {
			if (coverColor.alpha != 0) {
				float alpha = SkyModel.getSunCoverAlpha(coverColor.alpha);
				coverColor24 = ColorUtil.buildColor24(coverColor.color, alpha);
			}
		}
		
		boolean isNight = elevation < 0;
		
		// One shared vector is refilled for each sprite in turn: the body gets 1 at night and 0.3
		// by day, the trace a fixed 0.5, and the red light white light.
		float[] v = Stage.getThreadInstance().v;
		CtvUtil.fillVectorWithLightAndCover(v, sunlightColor, coverColor24, isNight ? 1 : 0.3f);
		myBody.setColorTransform(v);
		CtvUtil.fillVectorWithLightAndCover(v, sunlightColor, coverColor24, 0.5f);
		myTrace.setColorTransform(v);
		myRedLightImage.setVisible(isNight);
		myBlinkTimer.setPlay(isNight);
		if (isNight) {
			CtvUtil.fillVectorWithLightAndCover(v, 0xffffff, coverColor24);
			myRedLightImage.setColorTransform(v);
		}
	}
	
	public void setEntryExitSegment(RsSegment value)
	{
		myEntryExitSegment = value;
		updateRoute();
		updateMotion();
	}
	
	public void setPlaneScale(float value)
	{
		myScale = value;
		updateRoute();
		updateMotion();
	}
	
	public void setSpeed(float value)
	{
		mySpeed = value;
	}
	
	/**
	 * Elapsed seconds, divided by slowFactor, times speed, over route length: a 500-unit route at
	 * speed 20 gives 0.4 after 10 s and reaches 1 at 25 s.
	 */
	public float getPhase () {
		if (mySpeed == 0) return 0;
		
		if (Float.isNaN(myStartTimeMs)) {
			D.severe("Plane.phase(), myStartTimeMs is Float.NaN");
			return 1.1f;
		}
		float delta = (System.currentTimeMillis() - myStartTimeMs) / D.slowFactor / 1000;
		return delta * mySpeed / myRouteSegment.getLength();
	}
	
	/**
	 * Moves the start time back, e.g. phase 0.5 on a 500-unit route at speed 20 gives 12500 ms.
	 */
	public void setPhase (float phase) {
		long delta = (long)(myRouteSegment.getLength() / mySpeed * 1000 * phase);
		myStartTimeMs = System.currentTimeMillis() - delta;
		updateMotion();
	}
	
	public float getFlightPeriodMs () {
		return (mySpeed == 0 ? Float.NaN : myRouteSegment.getLength() / mySpeed * 1000); 
	}
	
	public void setPlay(boolean value)
	{
		if (myTimer.isRunning() != value) myTimer.setPlay(value);
	}

	/**
	 * Moves the start back by the body width and the end forward by the trace width along the
	 * segment's unit direction. Both widths use the inner container's current x scale. For
	 * (0,0)-(100,0) with a 15-wide body at scale 1, the route starts at (-15,0). A zero-length
	 * segment keeps the previous route.
	 */
	private void updateRoute()
	{
		float dplane = myBody.getWidth() * myPlane.getScaleX();
		float dx = myEntryExitSegment.getDx();
		float dy = myEntryExitSegment.getDy();
		float length = myEntryExitSegment.getLength();
		if (length == 0) return;
		myRouteSegment.setStart(myEntryExitSegment.start.x - dplane * dx / length, myEntryExitSegment.start.y - dplane * dy / length);
		float dtrace = myTrace.getWidth() * myPlane.getScaleX();
		myRouteSegment.setEnd(myEntryExitSegment.end.x + dtrace * dx / length, myEntryExitSegment.end.y + dtrace * dy / length);
	}
	
	final void updateMotion()
	{
		float phase = getPhase();
		DisplayObject plane = myPlane;
		// Normalizes the angle to 0..360, e.g. -30 becomes 330.
		float angle = (myEntryExitSegment.getAngle() + 360) % 360;
		
		plane.setScaleX(myScale);
		plane.setScaleY(myScale);
		// Headings between 90 and 270 degrees point left, so the plane is mirrored vertically to
		// stay upright.
		if (angle > 90 && angle < 270) plane.setScaleY(-plane.getScaleY());
		// Linear interpolation along the route by phase.
		plane.setX(myRouteSegment.start.x + myRouteSegment.getDx() * phase);
		plane.setY(myRouteSegment.start.y + myRouteSegment.getDy() * phase);
		plane.setRotation((float)Math.toRadians(angle));
	}

	public DisplayObjectContainer getSprite() {
		return mySprite;
	}

	/**
	 * Exposed so spawnPlane can stretch the trace before the route is computed.
	 */
	public Sprite getTrace() {
		return myTrace;
	}
}
