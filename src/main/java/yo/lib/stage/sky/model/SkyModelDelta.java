package yo.lib.stage.sky.model;

import yo.lib.stage.model.YoStageModelDelta;

/**
 * The change set that SkyModel dispatches. Flags from several requests are merged until validate
 * runs; stageDelta is the stage model change that caused it, if any.
 */
public final class SkyModelDelta {
	public YoStageModelDelta stageDelta;
	public boolean all = false;
	public boolean size = false;
	public boolean location = false;
	public boolean mist = false;

	@Override
	public String toString() {
		String s = "";
		if(all) s += "\nall";
		if(size) s += "\nsize";
		if(location) s += "\nlocation";
		if(mist) s += "\nmist";
		if(stageDelta != null) s += "\nstageDelta..." + "\n" + stageDelta;
		return s;
	}
}
