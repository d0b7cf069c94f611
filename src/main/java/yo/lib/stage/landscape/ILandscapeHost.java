package yo.lib.stage.landscape;

import yo.lib.stage.model.YoStageModel;
import yo.lib.stage.sky.ClassicSky;

/**
 * The stage a landscape is attached to: it gives the landscape and its parts the stage model and
 * the shared sky.
 */
public interface ILandscapeHost {

	public YoStageModel getStageModel();

	public ClassicSky getClassicSky();
}
