/*
 * Produces the sky's mist colour for a vertical position. It builds a two-point alpha gradient
 * from the air model's mist colour at distances 2000 and 7000, placed at ratios 0 and 255. The
 * gradient is cached until a stage change flagged all or air invalidates it. getAlphaColorForY
 * clamps y to the sky height, scales it to 0 to 255, and interpolates, giving null whenever mist
 * is not shown. dispose detaches the stage listener.
 */
package yo.lib.stage.sky.model;

import java.util.ArrayList;

import rs.lib.D;
import rs.lib.color.AlphaColor;
import rs.lib.event.DeltaEvent;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.graph.GradientControlPoint;
import rs.lib.graph.GradientUtil;

import yo.lib.stage.model.AirModel;
import yo.lib.stage.model.ILandscapeModel;
import yo.lib.stage.model.YoStageModelDelta;

public final  class SkyMistCover {

	public SkyMistCover(SkyModel model) {

		mySkyModel = model;
		mySkyModel.stageModel.onChange.add(onStageChange);
		ArrayList list = new ArrayList();
		// These two points are reused and overwritten in place each time getAlphaGradient
		// recomputes.
		list.add(new GradientControlPoint(0x0ffffff, 0f, 0f));
		list.add(new GradientControlPoint(0x0ffffff, 255f, 0f));
		myGradient = list;
	}
	
	public void dispose() {
		mySkyModel.stageModel.onChange.remove(onStageChange);
	}
		
	private EventListener onStageChange = new EventListener() {
		
		@Override
		public void onEvent(Event event) {
			YoStageModelDelta delta = (YoStageModelDelta) ((DeltaEvent)event).delta;
			
			// Other kinds of stage change leave the cached gradient untouched.
			if(delta.all || delta.air)
				invalidate();
		}
	};
	
	private AlphaColor myTempAlphaColor = new AlphaColor();
	private SkyModel mySkyModel;
	
	private boolean myGradientValid = false;
	private ArrayList myGradient;
	public ArrayList getAlphaGradient() {		
		// The null result propagates through getAlphaColorForRatio and getAlphaColorForY.
		if(!toShowMist()) return null;

		if(!myGradientValid) {
			myGradientValid = true;			
			
			ArrayList ar = myGradient;
			
			AirModel am = mySkyModel.stageModel.air;
			// Mist at distance 2000 sets ratio 0, the top when y is 0, and mist at 7000 sets ratio
			// 255, the bottom.
			am.distanceMistAlphaColor(2000, myTempAlphaColor);
			GradientControlPoint p1 = (GradientControlPoint)ar.get(0);
			p1.color = myTempAlphaColor.color;
			p1.ratio = 0.0f;
			p1.alpha = myTempAlphaColor.alpha;
			
			am.distanceMistAlphaColor(7000, myTempAlphaColor);
			GradientControlPoint p2 = (GradientControlPoint)ar.get(1);
			p2.color = myTempAlphaColor.color;
			p2.ratio = 255.0f;
			p2.alpha = myTempAlphaColor.alpha;
			
		}
		
		return myGradient;
	}
	
	private AlphaColor getAlphaColorForRatio(float ratio, AlphaColor dstAlphaColor) {
		ArrayList ar = getAlphaGradient();
		if(ar == null) return null;
		AlphaColor ac = GradientUtil.getLinearAlphaColor(ar, ratio, dstAlphaColor);
		if(ac != null) return ac;
		
		D.severe("SkyMistCover.getAlphaColorForRatio(), alpha-gradient point not found, ratio=" + ratio+ ", gradient array...\n" + ar);
		// On lookup failure the error is logged and a fresh white colour with alpha 0 is returned
		// instead of dstAlphaColor.
		ac = new AlphaColor(0x0ffffff, 0f);

		return ac;
	}

	public AlphaColor getAlphaColorForY(float y) {
		return getAlphaColorForY(y, null);
	}

	public AlphaColor getAlphaColorForY(float y, AlphaColor dstAlphaColor) {
		float height = this.mySkyModel.getHeight();
		// For example, with height 500, y 250 gives ratio 127.5, and y -10 is clamped to ratio 0.
		if(y < 0) y = 0;
		else if(y > height) y = height;

		float ratio = y/height * 255;
		return getAlphaColorForRatio(ratio, dstAlphaColor);
	}
	
	private boolean toShowMist() {
		ILandscapeModel lsm = mySkyModel.stageModel.getLandscapeModel();
		// Without a landscape model mist is shown; otherwise it is shown only when the landscape
		// wants sky mist but not its own mist.
		if(lsm == null) return true;
		
		boolean wantMist = lsm.wantMist();
		
		if(lsm.wantSkyMist() && !wantMist)
			return true;
		
		return false;	
	}
	
	public void invalidate() {
		myGradientValid = false;
		// Also tells the sky model that its mist must be rebuilt.
		mySkyModel.invalidateMist();
	}

}
