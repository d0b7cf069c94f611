/*
 * A minimal landscape with a fixed id and name whose root holds only a classic sky part. It
 * reports full sunshine whatever the cloud brightness values, and its disposal has nothing extra
 * to release.
 */
package yo.lib.stage.landscape;

import yo.lib.stage.YoStage;
import yo.lib.stage.sky.ClassicSkyLandscapePart;

public class StubLandscape extends Landscape {
	public static final String ID = "com.yowindow.sky";
	private static final String NAME = "Sky";
	private ClassicSkyLandscapePart mySkyPart;
	
	public StubLandscape(YoStage stage) {
		info = new LandscapeInfo();
		info.setId(ID);
		info.setName(NAME);
		name = "StubLandscape";
		// The id and name must be set on info before init receives it.
		init(stage, info);
	}
	
	@Override
	protected void doInit() {
		mySkyPart = new ClassicSkyLandscapePart("sky");
		getRootPart().add(mySkyPart);
	}
	
	@Override
	protected float doGetSunShineThroughLevel(float cloudExposureBrightness, float cloudGroupingBrightness, float cloudDensityBrightness) {
		return 1.0f;
	}
	
	@Override
	public String toString() {
		return "StubLandscape";
	}	

	@Override
	protected void doDispose() {
	}
}
