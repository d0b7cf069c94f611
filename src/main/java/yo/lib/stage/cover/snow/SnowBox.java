/*
 * Draws a snow layer over the stage through one SnowSheet child, created lazily the first time
 * content becomes visible. Each weather or full change recomputes visibility, density, mode, wind
 * speed and light color from the stage model. A change that touches only light just recopies the
 * color. Layout sizes the sheet to the box and centres it.
 */
package yo.lib.stage.cover.snow;

import rs.lib.D;
import rs.lib.color.CtvUtil;
import rs.lib.event.DeltaEvent;

import yo.lib.model.YoStyles;
import yo.lib.model.weather.model.Precipitation;
import yo.lib.stage.StagePartBox;
import yo.lib.stage.YoStage;
import yo.lib.stage.model.YoStageModelDelta;

public class SnowBox extends StagePartBox {
	private SnowSheet mySheet;
	/**
	 * Scratch vector that findColorTransform fills; only its first three entries (RGB) are copied
	 * into the sheet.
	 */
	private float[] lightVector;

	public SnowBox(YoStage yostage) {
		super(yostage);
		lightVector = CtvUtil.createVector();
	}

	@Override
	protected void doDispose() {
		if (mySheet != null) {
			if (!mySheet.isDisposed()) {
				mySheet.dispose();
			}
			// Clearing the field lets a later doContentVisible(true) build a fresh sheet.
			mySheet = null;
		}
	}

	@Override
	protected void doStageChange(DeltaEvent e) {
		YoStageModelDelta yoModelDelta = (YoStageModelDelta)e.delta;
		// A delta carrying both weather and light goes through update, which itself calls
		// reflectLight while snowing.
		if(yoModelDelta.all || yoModelDelta.weather) {
			update();
		}
		else if(yoModelDelta.light) {
			reflectLight();
		}
	}

	@Override
	protected void doLayout() {
		mySheet.setSize((int)getWidth(), (int)getHeight());
		mySheet.setX(getWidth()/2);
		mySheet.setY(getHeight()/2);
	}
	
	@Override
	protected void doContentVisible(boolean v) {
		if (!v) {
			mySheet.setEnabled(false);
		}
		else {
			if (mySheet == null) {
				mySheet = new SnowSheet(myYoStage.getCoreTextures().snowTextureTask.getTexture());
				// The new sheet starts hidden so that update decides visibility from
				// precipitation; becoming visible there invalidates the sheet and schedules its
				// geometry.
				mySheet.setVisible(false);
				mySheet.setEnabled(isContentVisible());
				mySheet.setPlay(myIsContentPlay);
				addChild(mySheet);
			}
			update();
			mySheet.setEnabled(true);
		}
	}
	@Override
	protected void doContentPlay(boolean v) {
		mySheet.setPlay(v);
	}
	
	private void update() {
		Precipitation precipitation = getModel().momentModel.weather.sky.precipitation;
		// Hail is drawn with the same snow sheet.
		boolean isSnowing = precipitation.isSnow() || precipitation.isHail();
		mySheet.setVisible(isSnowing);
		if (isSnowing) {
			String intensity = precipitation.intensity;
			if (intensity == null) {
				D.severe("Snow intensity is missing");
				// A missing intensity falls back to the "regular" key of the density table.
				intensity = "regular";
			}
			float density = (Float) YoStyles.SNOW_DENSITIES.get(intensity);
			if (Float.isNaN(density)) {
				D.severe("SnowBox.update(), invalid intensity. intensity = \"" + intensity + "\"");
				// A NaN density from the table falls back to half density.
				density = 0.5f;
			}
			mySheet.setDensity(density);
			mySheet.setMode(precipitation.mode);
			mySheet.setWindSpeedMs(findSnowWindSpeed());
			// The color is refreshed only while snowing, so a hidden sheet is not recolored.
			reflectLight();
		}
	}
	
	private void reflectLight() {
		getModel().findColorTransform(lightVector, 0, "air_snow");
		// getColorVector returns the sheet's own array, so these writes reach the next render
		// directly; alpha stays as it was.
		float[] sheetLightVector = mySheet.getColorVector();
		sheetLightVector[0] = lightVector[0];
		sheetLightVector[1] = lightVector[1];
		sheetLightVector[2] = lightVector[2];
	}
	
	private float findSnowWindSpeed() {
		float windSpeed = getModel().getWindSpeed2d();
		if(Float.isNaN(windSpeed)) {
			D.severe("SnowView.findSnowWindSpeed(), wind speed is unknown.");
			// Unknown wind falls back to 5 m/s.
			windSpeed = 5;
		}
		return windSpeed;
	}
}
