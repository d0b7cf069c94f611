package yo.lib.stage.sky.clouds;

import yo.lib.stage.sky.Sky;
import yo.lib.stage.sky.SkyPartBox;

/**
 * Holds the two cloud layers of the sky: the horizon strip behind and the cumulus field in front.
 * Each layer follows the sky model itself; this box only stretches them over the sky.
 */
public class CloudsBox extends SkyPartBox {
	public HorizonCloudsBox horizonClouds;
	public CumulusCloudsBox cumulusClouds;

	public CloudsBox(Sky sky) {
		super(sky);
		horizonClouds = new HorizonCloudsBox(sky);
		addChild(horizonClouds);
		cumulusClouds = new CumulusCloudsBox(sky);
		addChild(cumulusClouds);
	}

	/**
	 * The horizon clouds need only their atlas, which ClassicSky sets before this call.
	 */
	public void init() {
		cumulusClouds.init();
	}

	@Override
	protected void doLayout() {
		layoutExpandChildren();
	}
}
