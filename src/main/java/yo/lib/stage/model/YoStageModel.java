/*
 * Derives the stage state from a master MomentModel and republishes its changes as one batched
 * YoStageModelDelta. The constructor subscribes to the moment model's change signal, and each
 * moment change first updates the thunder, light and air submodels, then merges flags into the
 * pending delta. Both requestDelta and the setters for landscape, view direction and fun mark that
 * delta and invalidate myValidateAction. When the deferred validate runs, it sends the delta as a
 * "change" event on onChange. The class also turns the current light and air cover into an
 * eight-float color transform, and dispose must be called to detach from the moment model.
 */
package yo.lib.stage.model;

import rs.lib.D;
import rs.lib.color.ColorModelConverter;
import rs.lib.color.ColorUtil;
import rs.lib.color.HslColor;
import rs.lib.event.DeltaEvent;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.sound.RsSoundManager;
import rs.lib.thread.DeferredAction;
import rs.lib.time.Moment;
import rs.lib.time.Ticker;

import yo.lib.model.location.Location;
import yo.lib.model.location.moment.MomentAstro;
import yo.lib.model.location.moment.MomentDay;
import yo.lib.model.location.moment.MomentModel;
import yo.lib.model.location.moment.MomentModelDelta;
import yo.lib.model.weather.model.Weather;
import yo.lib.stage.landscape.monitors.NewYearMonitor;
import yo.lib.stage.sky.model.SkyModel;

public class YoStageModel {
	public static float DEFAULT_VIEW_ANGLE = 180;
	public static int MOON_LIGHT_COLOR = 0xdbd8a2;
	/**
	 * Counter shared by all instances; each constructor increments it and copies it into uin, so
	 * the first model gets 1.
	 */
	private static long ourUin = 0;
	public String name;
	private EventListener onMomentModelChange = new EventListener () {
		@Override
		public void onEvent(Event e) {
		DeltaEvent de = (DeltaEvent)e;
		onMomentModelChange(de);
	}};
	private Runnable validate = new Runnable() {
		
		@Override
		public void run() {
			// Reads myDelta into a local and sets myDelta to null before dispatching, so a
			// listener that calls requestDelta during dispatch starts a fresh delta instead of
			// changing the one being delivered.
			YoStageModelDelta delta = myDelta;
			if(delta == null) {
				D.severe("YoStageModel.validate(), myDelta instanceof null");
				return;
			}
			delta.model = YoStageModel.this;
			myDelta = null;
			DeltaEvent e = new DeltaEvent("change", delta);
			onChange.dispatch(e);		
		}
	};
	public String clipDir = "clip";
	
	private boolean myIsFun = true;
	
	/**
	 * Pending change record, null when nothing has been requested since the last validate.
	 */
	YoStageModelDelta myDelta = null;
	private boolean myIsPlay = false;
	private float myViewDirection = DEFAULT_VIEW_ANGLE;
	/**
	 * unique identification number.
	 */
	public long uin = 0;

	
	public Ticker ticker;
	/**
	 *  Master moment model, holds current location, time and weather.
	 */
	public MomentModel momentModel;
	public RsSoundManager soundManager;
	public Moment moment; 
	public Signal onChange;
	public Signal onPlayChange;
	public ThunderModel thunder;
	public AirModel air;
	public LightModel light;
	private ILandscapeModel myLandscapeModel;
	public NewYearMonitor newYearMonitor;
	
	private DeferredAction myValidateAction;
	private SkyModel mySkyModel;
	/**
	 * Scratch HSL value reused by findColorTransform on each call and overwritten by colorToHsl.
	 */
	private HslColor myTempHsl = new HslColor();
	
	public YoStageModel (MomentModel momentModel) {
		this(momentModel, null);
	}
	
	public YoStageModel (MomentModel momentModel, RsSoundManager soundManager ) {
		ourUin++;
		uin = ourUin;
		ticker = new Ticker();
		
		this.momentModel = momentModel;
		this.soundManager = soundManager;
		moment = momentModel.moment;
		onChange = new Signal();
		onPlayChange = new Signal();
		// Subscribes now, but the initial sync at the end needs thunder, air, light and
		// myValidateAction to exist first, because onMomentModelChange and requestDelta use them.
		this.momentModel.onChange.add(onMomentModelChange);
		thunder = new ThunderModel(this);
		air = new AirModel(this);
		light = new LightModel(this);
		myLandscapeModel = null;
		newYearMonitor = new NewYearMonitor(this);
		
		myValidateAction = new DeferredAction(validate, "YoStageModel.validate()");
		MomentModelDelta mmd = new MomentModelDelta();
		mmd.all = true;
		// Synthetic delta with all set brings the submodels in line with the current moment and
		// queues a first full change; mySkyModel is still null at this point.
		onMomentModelChange(new DeltaEvent("change", mmd));
		mySkyModel = new SkyModel(this);
		mySkyModel.useHackScreenGap = false;
		
	}
	
	/**
	 * Clears myValidateAction, mySkyModel and ticker, so later calls to requestDelta, the setters
	 * or apply would fail on a null reference.
	 */
	public void dispose() {
		newYearMonitor.dispose();
		newYearMonitor = null;
		momentModel.onChange.remove(onMomentModelChange);
		thunder.dispose();
		air.dispose();
		light.dispose();
		myValidateAction.dispose();
		myValidateAction =  null;
		
		mySkyModel.dispose();
		mySkyModel=  null;
		
		ticker.dispose();
		ticker =  null;
	}
	
	/**
	 * Returns before touching any submodel or delta while the location has no info. Thunder is
	 * updated first, and the overcast sheet and mist color are refreshed before light and air
	 * handle the change. delta.all is only ever set to true here, so an earlier full change in the
	 * same pending delta survives.
	 */
	final void onMomentModelChange(DeltaEvent e) {
		if(momentModel.location.getInfo() == null) return;
		thunder.onMomentModelChange(null);
		light.invalidateOvercastSheetLight();
		air.updateMistColor();
		light.onMomentModelChange();
		air.onMomentModelChange();
		MomentModelDelta mmd = (MomentModelDelta)e.delta;
		YoStageModelDelta delta = requestDelta();
		if(mmd.all) delta.all = true;
		delta.momentModelDelta = mmd;
		delta.weather = mmd.weather;
		delta.day = mmd.day;
	}
	
	/**
	 * Refreshes mist color before light and air react to thunder; it requests no delta itself.
	 */
	void onThunderChange() {
		air.updateMistColor();
		light.onThunderChange();
		air.onThunderChange();
	}
	
	/**
	 * Compares references, so passing the current instance again changes nothing and queues
	 * nothing.
	 */
	public void setLandscapeModel(ILandscapeModel model) {
		
		if(myLandscapeModel != model) {
			myLandscapeModel = model;
			requestDelta().all = true;
		}
	}
	
	public ILandscapeModel getLandscapeModel() {
		return myLandscapeModel;
	}
	
	/**
	 * A NaN speed becomes 0; the result is signed by whether the wind blows across the view to one
	 * side or the other.
	 */
	public float getWindSpeed2d() {
		float speed = getWeather().wind.speed.getValue();
		if(Float.isNaN(speed)) speed = 0;
		float windSign = computeWindSpeedSign();
		if(Float.isNaN(windSign)) {
			D.severe("wind sign instanceof missing");
		} else {
			speed *= windSign;  
		}
		return speed;
	}
	
	private float computeWindSpeedSign() {
		float windDirection = getWeather().wind.direction.getValue();
		// Adding 360 keeps the dividend non-negative for directions in 0..360, since Java % keeps
		// the dividend's sign. Example with view 180: wind 90 gives d1 = 270 and d = 90, so the
		// sign is 1; wind 270 gives d1 = 90 and d = -90, so the sign is -1.
		float d1 = (windDirection - this.myViewDirection + 360) % 360;
		float d = (d1 - 180);
		return d >= 0 ? 1 : -1; 
	}

	public void setViewDirection(float value) {
		if(myViewDirection != value) {
			myViewDirection = value;
			requestDelta().all = true;
		}
	}
	
	public void setFun(boolean value) {
		if(myIsFun != value) {
			myIsFun = value;
			requestDelta().all = true;
		}
		
	}
	
	public boolean getFun() {
		return myIsFun;
	}
	
	public float getViewDirection() {
		return myViewDirection;
	}
	
	/**
	 * Defaults to the "ground" aspect and a white tint.
	 */
	public void findColorTransform(float[] ct, float distance) {
		findColorTransform(ct, distance, "ground");
	}
	
	public void findColorTransform(float[] ct, float distance, String aspect) {
		findColorTransform(ct, distance, aspect, 0xffffff);
	}

	
	/**
	 * Writes into ct the transform for an object at the given distance. airCover is ARGB, with its
	 * alpha in the top byte.
	 */
	public void findColorTransform(float[] ct, float distance, String aspect, int tint) {
		int lightColorModel = 0xffffff;
		float overcast = getWeather().sky.getOvercastTransitionPhase();
		boolean isFlash = thunder.isFlash();
		
		int airCover = air.findDistanceAirCover(distance);
		// During a flash the light stays white. The air cover is rebuilt from white combined with
		// the air color by its cover alpha, and its alpha becomes the larger of the cover alpha
		// and the flash phase.
		if(isFlash) {
			float lightPhase = thunder.findFlashCoverAlpha();
			float coverAlpha = (airCover >> 24 & 0xff)/255f;
			airCover = ColorUtil.buildColor24(
					ColorUtil.applyAlphaCover(lightColorModel, coverAlpha, airCover & 0xffffff), 
					Math.max(coverAlpha, lightPhase)
			);
		} else {
			// The "light" aspect keeps white light; every other aspect takes the ambient light,
			// multiplied by tint only when tint is not white.
			if(!"light".equals(aspect)) {
				if(tint == 0xffffff)
					lightColorModel = light.getAmbientLightColor();
				else
					lightColorModel = ColorUtil.multiply(tint, light.getAmbientLightColor());
				// Scales HSL lightness by the reflection ratio, using the overcast ratio when the
				// sky is overcast, and caps it at 1.
				if("air_snow".equals(aspect)) {
					float lightMul = LightModel.DEFAULT_AIR_SNOW_REFLECTION_RATIO;
					if(getWeather().sky.isOvercast()) 
						lightMul = LightModel.OVERCAST_AIR_SNOW_REFLECTION_RATIO;
					
					myTempHsl = ColorModelConverter.colorToHsl(lightColorModel, myTempHsl);
					float newL = lightMul * myTempHsl.getL();
					newL = Math.min(1, newL);
					myTempHsl.setL(newL);
					lightColorModel = ColorModelConverter.hslToColor(myTempHsl);
				} else if ("snow".equals(aspect)) {	
					myTempHsl = ColorModelConverter.colorToHsl(lightColorModel, myTempHsl);
					float newL = Math.min(1, myTempHsl.getL() * LightModel.DEFAULT_SNOW_REFLECTION_RATIO);
					myTempHsl.setL(newL);
					lightColorModel = ColorUtil.tintColor(ColorModelConverter.hslToColor(myTempHsl),
									 lightColorModel, overcast);
				}
				
			}
		}
		
		fillVectorWithLightAndCover(ct, lightColorModel, airCover);
	}
	
	private static void fillVectorWithLightAndCover(float[] ct, int lightColorModel, int airCover) {
		fillVectorWithLightAndCover(ct, lightColorModel, airCover, 1);
	}
	
	/**
	 * ct needs at least 8 slots. Slots 0..2 scale the light channels by alpha*(1 -
	 * coverAlpha*alpha)/256, slot 3 is alpha, slots 4..6 are the cover channels times
	 * coverAlpha*alpha/255, and slot 7 is 0. Example: white light with cover alpha 128 and alpha 1
	 * gives coverAlpha 0.5 and ct[0] = 0.5/256*255 ≈ 0.498.
	 */
	private static void fillVectorWithLightAndCover(float[] ct, int lightColorModel, int airCover, float alpha) {
		float coverAlpha = (airCover >> 24 & 0xff)/256f;
		float un = alpha * ( 1 - coverAlpha * alpha)/256;
		ct[0] = un * (lightColorModel >> 16 & 0xff);
		ct[1] = un * (lightColorModel >> 8 & 0xff);
		ct[2] = un * (lightColorModel & 0xff);
		ct[3] = alpha;
		
		float cu = coverAlpha * alpha / 255;
		
		ct[4] = cu * (airCover >> 16 & 0xff);
		ct[5] = cu * (airCover >> 8 & 0xff);
		ct[6] = cu * (airCover & 0xff);
		ct[7] = 0;
	}

	/**
	 * Applies the moment model first, then the pending validate action.
	 */
	public void apply() {
		momentModel.apply();
		myValidateAction.apply();
	}
	
	/**
	 * Creates the delta only if none is pending, so calls before validate runs all return the same
	 * object and their flags add up; each call invalidates the validate action again.
	 */
	public YoStageModelDelta requestDelta() {
		if(myDelta == null) myDelta = new YoStageModelDelta();
		myValidateAction.invalidate();
		return myDelta;
	}
	
	/**
	 * onPlayChange fires with a null event before the ticker and thunder are switched.
	 */
	public void setPlay(boolean value) {
		if(myIsPlay != value) {
			myIsPlay = value;
			onPlayChange.dispatch(null);
			ticker.setPlay(value);
			thunder.setPlay(value);
		}
	}
	
	public boolean isPlay() {
		return myIsPlay;
	}
	
	public Location getLocation() {
		return momentModel.location;
	}
	
	public Weather getWeather() {
		return momentModel.weather;
	}
	

	
	public MomentDay getDay() {
		return momentModel.day;
	}
	
	public MomentAstro getAstro() {
		return momentModel.astro;
	}
	
	public SkyModel getSkyModel() {
		return mySkyModel;
	}
	
	@Override
	public String toString() {
		String s = super.toString();
		s += ", name=" + name;
		
		return s;
	}
}
