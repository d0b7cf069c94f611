/*
 * Holds the geometry and color state of a sky area and turns the sun and moon positions from the
 * moment model into screen points, sizes and colors. It listens to the stage model's change
 * signal. Each stage change, and each setter that changes location, size or scale, adds flags to
 * one pending SkyModelDelta through requestDelta. The deferred validate action later dispatches
 * that delta once on onChange. The sky gradient is built lazily from the sun elevation, covered
 * with the mist cover's alpha gradient, and cached until astro, weather, air or mist data changes;
 * dispose detaches the stage listener.
 */
package yo.lib.stage.sky.model;

import java.util.ArrayList;

import rs.lib.D;
import rs.lib.astro.HorizontalPosition;
import rs.lib.color.AlphaColor;
import rs.lib.color.ColorUtil;
import rs.lib.event.DeltaEvent;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.graph.GradientControlPoint;
import rs.lib.graph.GradientUtil;
import rs.lib.pixi.Point;
import rs.lib.thread.DeferredAction;

import yo.lib.model.location.moment.MomentModel;
import yo.lib.stage.model.YoStageModel;
import yo.lib.stage.model.YoStageModelDelta;

public final class SkyModel {
    public static final float HORIZON_DISTANCE = 7000;
	
	public static final float TOP_DISTANCE = 2000;
	public static int TOP_OVERCAST_COLOR = 0xacc3d6;
	public static int BOTTOM_OVERCAST_COLOR = 0xb4c3cd;
	public static float DEFAULT_WIDTH = 1024;
	public static float DEFAULT_SUN_DIAMETER = 22;
	private static float SUN_INVISIBLE_ELEVATION = -2;
	private static float DEFAULT_VERTICAL_ANGLE = 40;

	/**
	 * Shared top-to-bottom overcast gradient, built once by initStatic on first request.
	 */
	private static ArrayList OVERCAST_GRADIENT;
	/**
	 * Pending change flags gathered since the last dispatch; null when nothing is pending.
	 */
	SkyModelDelta myDelta;
	/**
	 * Cached sky gradient; null means getGradient must rebuild it on next use.
	 */
	ArrayList myGradient;

    public String name;
	/**
	 * Every stage change creates or reuses the pending delta and records the stage delta in it,
	 * even when neither branch below applies.
	 */
	private EventListener onStageModelChange = new EventListener() {
		public void onEvent(Event e) {
			YoStageModelDelta sd = (YoStageModelDelta)((DeltaEvent)e).delta;
			SkyModelDelta d = SkyModel.this.requestDelta();
			d.stageDelta = sd;

			// The gradient is built from the sun elevation, so a full or astro change drops the
			// cache.
			if (sd.all || (sd.momentModelDelta != null && sd.momentModelDelta.astro)) {
				myGradient = null;
			}

			// Weather or air changes set the mist flag and also reset the gradient, because mist
			// alpha is baked into it.
			if (sd.weather || sd.air) {
				d.mist = true;
				myGradient = null;
			}
		}
	};


	public YoStageModel stageModel;
	public MomentModel momentModel;
	public Signal onChange;
	private DeferredAction myValidateAction;
	private Runnable validate = new Runnable() {
		public void run()
		{
			if (myDelta == null) return;
			DeltaEvent e = new DeltaEvent("change", myDelta);
			// The delta is cleared before dispatch, so a requestDelta call made by a listener
			// starts a fresh delta and invalidates the deferred action again instead of writing
			// into the one being dispatched.
			myDelta = null;
			onChange.dispatch(e);
		}
	};
	public  boolean useHackScreenGap = true;
	private AlphaColor myTempAlphaColor = new AlphaColor();

	private float myX = 0;
	private float myY = 0;
	private float myWidth = 400;
	private float myHeight = 400;
	
	/**
	 * Width in pixels that a full 360 degrees of sun azimuth spans; NaN means the plain sky width
	 * is used.
	 */
	private float mySunAzimuthWidth = Float.NaN;
	/**
	 * Degrees of elevation shown between the bottom of the sky and topY.
	 */
	private float myVerticalAngle;
	private float myDistance = 10000;
	private float myScale = 1;
	private float myTopY = 0;
	private SunLevelToSkyGradientInterpolator mySunLevelToSkyGradientInterpolator = new SunLevelToSkyGradientInterpolator();
	private SkyMistCover myMistCover;

	public SkyModel(YoStageModel stage) {
		stageModel = stage;
		momentModel = stage.momentModel;
		onChange = new Signal();
		myValidateAction = new DeferredAction(validate, "SkyModel.validate()");
		myVerticalAngle = DEFAULT_VERTICAL_ANGLE;
		myMistCover = new SkyMistCover(this);
		stage.onChange.add(onStageModelChange);
	}
	
	public void dispose()
	{
		stageModel.onChange.remove(onStageModelChange);
		myMistCover.dispose();
	}
	
	public float getSunScreenElevation()
	{
		return (float)adaptPlanetElevationForScreen(momentModel.astro.sunMoonState.sunPosition.elevation);
	}

	public float getMoonScreenElevation()
	{
		return (float)adaptPlanetElevationForScreen(momentModel.astro.sunMoonState.moonPosition.elevation);
	}

	/**
	 * Elevations up to three quarters of the vertical angle pass through unchanged; higher ones
	 * are compressed into the last quarter, so 90 degrees maps exactly to the vertical angle. With
	 * the default angle 40 the limit is 30, and an elevation of 60 becomes 30 + 10 * 30 / 60 = 35.
	 * Negative elevations are not changed.
	 */
	private double adaptPlanetElevationForScreen(double elevation)
	{
		if (elevation > 90)
		{
			D.severe("elevation > 90, value=" + elevation);
			elevation = 90;
		}
		float maxVisibleElevation = 3 * myVerticalAngle / 4;
		float visibleElevation = 1 * myVerticalAngle / 4;
		if (elevation > maxVisibleElevation)
		{
			elevation = maxVisibleElevation
					+ visibleElevation * (elevation - maxVisibleElevation) / (90 - maxVisibleElevation);
		}
		
		return elevation;
	}
	
	/**
	 * Returns null when the width is NaN or the sun position is missing; otherwise x comes from
	 * the azimuth and y from the compressed screen elevation.
	 */
	public Point getSunPoint()
	{
		Point r = null;
		
		if (Float.isNaN(myWidth))
		{
			D.severe("getSunLocation(), this.width instanceof NaN");
			return r;
		}
		else {
			HorizontalPosition sunp = momentModel.astro.sunMoonState.sunPosition;
			if (sunp == null)
			{
				D.severe("SkyModel.get-sunPoint(), sunp missing");
				return r;
			}
			double azimuth = sunp.azimuth;
			double el = getSunScreenElevation();
			
			r = new Point();
			r.x = getSunXForAsimuth((float)azimuth);
			r.y = elevationToY(el);
		}
		
		return r;
	}

	/**
	 * Only a completed overcast transition, phase exactly 1, counts as covered.
	 */
	public boolean isCoveredWithClouds()
	{
		return momentModel.weather.sky.getOvercastTransitionPhase() == 1;
	}
	
	public boolean isSunVisible()
	{
		// The sun stays visible down to a screen elevation of -2 degrees, slightly below the
		// horizon line.
		return !isCoveredWithClouds() && getSunScreenElevation() >= SUN_INVISIBLE_ELEVATION;
	}
	
	public int getSunColor()
	{
		float el = getSunScreenElevation();
		return (Integer)SunColorInterpolator.instance.get(el);
	}	
	
	public float getSunDiameter()
	{
		float el = getSunScreenElevation();
		Float v = (Float)SunDiameterInterpolator.instance.get(el);
		return v;
	}
	
	public Point getMoonPoint()
	{
		Point r = null;
		
		HorizontalPosition p = momentModel.astro.sunMoonState.moonPosition;

		if (p == null)
			return r;
		
		double azimuth = p.azimuth;
		float el = getMoonScreenElevation();
		
		r = new Point();
		r.x = this.getMoonXForAsimuth(azimuth);
		r.y = elevationToY(el);
		
		return r;
	}

	/**
	 * Maps azimuth 0..360 to a horizontal fraction, shifted by 180 degrees when latitude is not
	 * above 0. Azimuth 90 gives 0.25 in the north and 270 / 360 = 0.75 in the south. Returns NaN
	 * when the width or the location info is missing.
	 */
	private float getSunXForAsimuth(float azimuth) {
		float r = Float.NaN;
		
		if (Float.isNaN(myWidth))
		{
			D.severe("getSunXForAsimuth(), getWidth() is undefined");
		} else {
			if (momentModel.location.getInfo() == null)
			{
				D.severe("getSunXForAsimuth(), Location.info missing");
			}
			else {
				
				float factor;
				if (momentModel.location.getInfo().getEarthPosition().getLatitude() > 0) {
					factor = azimuth / 360;
				}
				else {
					factor = ((azimuth + 180) % 360) / 360;
				}

				// A set sun azimuth width is centered on the sky: width 1000, azimuth width 2000
				// and factor 0.5 give 0.5 * 2000 + (1000 - 2000) / 2 = 500.
				float skyWidth = myWidth;
				if (!Float.isNaN(mySunAzimuthWidth))
					skyWidth = mySunAzimuthWidth;
				
				
				r = factor * skyWidth + (myWidth - skyWidth) / 2;
			}
		}
		
		return r;
	}
	
	/**
	 * Uses the same hemisphere mapping as the sun, but over the plain sky width, ignoring the sun
	 * azimuth width.
	 */
	private float getMoonXForAsimuth(double azimuth2) {
		double r;
		
		// Unlike the sun, this path does not check for a NaN width.
		if (momentModel.location.getInfo() == null) {
			D.severe("getMoonXForAsimuth(), Location.info missing");
			return Float.NaN;
		}
		if (momentModel.location.getInfo().getEarthPosition().getLatitude() > 0) {
			r = myWidth * azimuth2 / 360;
		}
		else {
			r = myWidth * ((azimuth2 + 180) % 360) / 360;
		}
		
		return (float)r;
	}
	
	/**
	 * Uses the true sun elevation, not the screen elevation. The result stays in myGradient until
	 * an astro, weather, air or mist change resets it.
	 */
	public ArrayList getGradient()
	{
		if (myGradient != null)
			return myGradient;
		
		double el = momentModel.astro.sunMoonState.sunPosition.elevation;
		
		
		ArrayList src = (ArrayList)mySunLevelToSkyGradientInterpolator.getCopy((float)el);
		myGradient = src;
		
		ArrayList mistGradient = myMistCover.getAlphaGradient();
		
		if (mistGradient != null) {
			// Each control point's color is covered in place by the mist color sampled at the same
			// ratio, weighted by that sample's alpha.
			for (GradientControlPoint cp : (ArrayList<GradientControlPoint>)myGradient) {
				GradientUtil.getLinearAlphaColor(mistGradient, cp.ratio, myTempAlphaColor);
				cp.color = ColorUtil.applyAlphaCover(cp.color, myTempAlphaColor.alpha, myTempAlphaColor.color);
				
			}
		}
		
		return myGradient;
	}

	/**
	 * Throws for ratios outside 0..255. Returns the first point's color when the ratio is at or
	 * below it, otherwise blends the two points around it; for points at 0 and 255 and ratio 51, k
	 * is 0.2. Returns -1 when every point's ratio is below the given one.
	 */
	public int findGradientColorForRatio(int ratio) {
		if (ratio < 0 || ratio > 255) {
			throw new RuntimeException("ratio is out of range, ratio=" + ratio);
		}
		
		ArrayList points = getGradient();
		GradientControlPoint firstEdge = (GradientControlPoint)points.get(0);
		
        GradientControlPoint prev = null;
        for (Object o: points) {
        	GradientControlPoint e = (GradientControlPoint)o;
        	
        	if (ratio <= e.ratio) {
        		int r;
        		// When prev exists, e.ratio is always greater than prev.ratio here, since an equal
        		// prev would already have matched, so repeated ratios never divide by zero.
        		if (prev == null) {
        			r = e.color;
        		}
        		else {
					// Float division: the blend factor k runs from 0 at prev to 1 at e.
					float k = (ratio - prev.ratio) / (e.ratio - prev.ratio);
					r = ColorUtil.tintColor(prev.color, e.color, k);
        		}
        		return r;
        	}
        	prev = e;
        }
        
        // -1 means no control point had a ratio at or above the given one.
        return -1;
	}

	/**
	 * Only a real change marks the location flag.
	 */
	public void setLocation(float x, float y) {
		if (myX == x && myY == y) return;
		myX = x;
		myY = y;
		requestDelta().location = true;
	}

	/**
	 * Invalid sizes are logged but still stored. A real change marks the size flag and invalidates
	 * the mist cover.
	 */
	public void setSize(float width, float height) {
		if (Float.isNaN(width) || width <= 0) {
		    D.severe("SkyModel.setSize(), unexpected width=" + width);
		}
		
		if (Float.isNaN(height) || height <= 0) {
		    D.severe("SkyModel.setSize(), unexpected height=" + height);
		}
		
		if (myWidth != width || myHeight != height) {
			myWidth = width;
			myHeight = height;
			requestDelta().size = true;
			myMistCover.invalidate();
		}
	}
	
	/**
	 * Linear map: elevation 0 gives y = height and the vertical angle gives topY; negative
	 * elevations land below the bottom. With height 400, topY 0 and angle 40, elevation 20 gives y
	 * = 200. If topY is at or below the height, every elevation maps to the bottom.
	 */
	private float elevationToY(double elevation) {
		double sun_y = myHeight - Math.max(0, myHeight - myTopY) * (elevation / myVerticalAngle);
		return (float)sun_y;
	}	 

	public float getMoonDiameter() {
		double el = getMoonScreenElevation();
		Float v = (Float)MoonDiameterInterpolator.instance.get((float)el);
		return v;	}

	/**
	 * Return sky color at the point of location of the moon
	 */
	public int createMoonDarkColor() {
		double el = getMoonScreenElevation();
		int color = getSkyColor((float)el);
		return color;
	}

	/**
	 * Normalizes the elevation's y by the height, clamps it to 0..1 and scales it to a gradient
	 * ratio, so the top of the sky reads ratio 0. Elevation 20 with height 400, topY 0 and angle
	 * 40 gives y 200 and ratio 127.5.
	 */
	public int getSkyColor(float el) {
		float sun_y = elevationToY(el);

		float t = sun_y / myHeight;
		if (t < 0) t = 0;
		else if (t > 1) t = 1;
		t = t * 255;
	
		// myTempAlphaColor is a scratch object shared with getGradient, so the color is read out
		// of it at once.
		AlphaColor gi = GradientUtil.getLinearAlphaColor(getGradient(), t, myTempAlphaColor);
		int r = gi.color;
		
		return r;
	}

	public float getVerticalAngle() {
		return myVerticalAngle;
	}

	/**
	 * Values outside 10..90 are logged and ignored; no delta is requested.
	 */
	public void setVerticalAngle(float value) {
		if (value < 10 || value > 90) {
			D.severe("SkyPart, setVerticalAngle(), the angle instanceof invalid, angle=" + value);
			return;
		}
		myVerticalAngle = value;
	}

	/**
	 * Exponential in the elevation and clamped to 0..1. At 0 it gives about 0.045529 * e^-0.2 ≈
	 * 0.037, and near elevation 1 it reaches 1.
	 */
	public static float getSunCoverAlpha(float elevation) {
	    return (float)Math.min(1, Math.max(0, 0.045529f * (float)Math.exp(3.2894 * elevation - 0.2)));
	}

	public static ArrayList getOvercastGradient() {
		initStatic();
		return OVERCAST_GRADIENT;
	}

	/**
	 * A scale change is reported through the size flag.
	 */
	public void setScale(float value) {
		if (myScale == value) return;
		myScale = value;
		requestDelta().size = true;
	}
	
	public float getScale() {
		return myScale;
	}

	/**
	 * Built from the TOP_ and BOTTOM_OVERCAST_COLOR values current at first call; later changes to
	 * those public fields do not reach an already built gradient.
	 */
	private static ArrayList initStatic() {
		if (OVERCAST_GRADIENT != null) return OVERCAST_GRADIENT;

		ArrayList r = new ArrayList();
		r.add(new GradientControlPoint(TOP_OVERCAST_COLOR, 0));
		r.add(new GradientControlPoint(BOTTOM_OVERCAST_COLOR, 255));
		OVERCAST_GRADIENT = r;

		return r;
	}

	public float getX() {
		return myX;
	}


	public float getY() {
		return myY;
	}


	public float getWidth() {
		return myWidth;
	}


	public float getHeight() {
		return myHeight;
	}

	public SkyMistCover getMistCover() {
		return myMistCover;
	}

	/**
	 * Marks the mist flag and drops the cached gradient, because mist alpha is baked into it.
	 */
	void invalidateMist() {
		SkyModelDelta d = requestDelta();
		d.mist = true;
		myGradient = null;
	}


	/**
	 * Asks the deferred action, whose runnable is validate, to apply.
	 */
	public void apply() {
		myValidateAction.apply();
	}

	/**
	 * Reuses the pending delta, so several changes before validation merge into one dispatched
	 * event; each call invalidates the deferred action again.
	 */
	public SkyModelDelta requestDelta() {
		if (myDelta == null) myDelta = new SkyModelDelta();
		myValidateAction.invalidate();
		return myDelta; 
	}

	/**
	 * Converts sky-local coordinates in place: the point is scaled by myScale and then offset by
	 * the sky location.
	 */
	public void skyPointToLandscape(Point pt) {
		pt.x = myX + myScale * pt.x;
		pt.y = myY + myScale * pt.y;
	}

	public float skyDistanceToLandscape(float v) {
		return myScale * v;
	}

	public void setDistance(float value) {
		if (myDistance == value) return;
		myDistance = value;
	}

	public float getDistance() {
		return myDistance;
	}

	/**
	 * Only stored: elevationToY reads it on its next call, and no delta is raised.
	 */
	public void setTopY(float value) {
		if (myTopY == value) return;
		myTopY = value;
	}
	
	public float getTopY() {
		return myTopY;
	}

	public void setSunAzimuthWidth(float value) {
		if (mySunAzimuthWidth == value) return;
		mySunAzimuthWidth = value;
	}
}
