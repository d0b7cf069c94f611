/*
 * Record of what changed in one stage update. It is filled through YoStageModel.requestDelta and
 * delivered as the delta of the "change" event. Each instance takes the next value of a counter
 * shared by all deltas, and toString lists the set flags one per line.
 */
package yo.lib.stage.model;

import yo.lib.model.location.moment.MomentModelDelta;

public final class YoStageModelDelta {
	private static float ourUin = 0;
	public YoStageModel model;
	public MomentModelDelta momentModelDelta;
	public boolean all = false;
	public boolean light = false;
	public boolean weather = false;
	public boolean air = false;
	public boolean day = false;
	public boolean landscape = false;
	public float uin = 0; 
	
	public YoStageModelDelta() {
		ourUin++;
		uin = ourUin;
	}
	
	@Override
	public String toString() {
		String s = "";
		if(all) s += "\nall";
		if(momentModelDelta != null) s += "\nmomentModelDelta..." + "\n" + momentModelDelta;
		if(weather) s += "\nweather";
		if(air) s += "\nair";
		if(day) s += "\nday";
		if(light) s += "\nlight";
		return s;
	}
}
