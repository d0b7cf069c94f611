/*
 * Owns the static star field (StarSheet) and the shooting star layer, and sets their visibility
 * and opacity. A sky change that affects everything or the mist reruns update(). A light-only
 * change just resets the sheet's alpha. update() hides the sheet under cloud cover and otherwise
 * derives an alpha from the sun's elevation. updateLight() multiplies that alpha by the mist
 * factor at the box bottom.
 */
package yo.lib.stage.sky.star;

import rs.lib.color.AlphaColor;
import rs.lib.event.DeltaEvent;

import yo.lib.stage.sky.Sky;
import yo.lib.stage.sky.SkyPartBox;
import yo.lib.stage.sky.model.SkyModelDelta;

public class StarBox extends SkyPartBox {
	/**
	 * Sun elevations in degrees: at or above 1 the stars are hidden, at or below -15 they are at
	 * full strength.
	 */
	private static final float INVISIBLE_SUN_ELEVATION = 1;
	private static final float STRONG_VISIBLE_SUN_ELEVATION = -15;
	private StarSheet mySheet;
	private float myAlpha = 1;
	private AlphaColor myTempAlphaColor = new AlphaColor();
	public ShootingStarBox shootingBox;
	public StarBox(Sky sky) {
		super(sky);
		
		mySheet = new StarSheet();
		mySheet.setTexture(sky.getYoStage().getCoreTextures().starTextureTask.getTexture());
		mySheet.setVisible(false);
		mySheet.setEnabled(isContentVisible());
		mySheet.play = isPlay();
		addChild(mySheet);
		
		shootingBox = new ShootingStarBox(sky);
		addChild(shootingBox);
	}
	
	@Override
	protected void doSkyChange(DeltaEvent e) {
		// Changes are ignored while hidden; doContentVisible runs update() when the content shows
		// again.
		if (!isContentVisible()) return;
		SkyModelDelta delta = (SkyModelDelta)e.delta;
		if (delta.all || delta.mist) {
			update();
		}
		else if (delta.stageDelta != null) {
			if (delta.stageDelta.light) updateLight();
		}
	}

	private void update() {
		boolean visible = true;
		
        if (getSkyModel().isCoveredWithClouds()) {
            visible = false;
        }

		// Under clouds only the sheet is hidden; the shooting layer's visibility is left as it
		// was.
		if (!visible) {
			mySheet.setVisible(visible);
			return;
		}
		updateAlpha();


		// Both layers share the sun-based visibility.
		visible = myAlpha > 0;
		
		mySheet.setVisible(visible);
		shootingBox.setVisible(visible);
	
		if (visible) {
			updateLight();
		}
	}


	@Override
	protected void doLayout() {
		layoutExpandChildren();
		int width = (int)getWidth();
		int height = (int)getHeight();
		mySheet.setSize(width, height);
	}

	@Override
	protected void doContentVisible(boolean visible) {
		mySheet.setEnabled(visible);
		if (visible) update();
	}



	@Override
	protected void doContentPlay(boolean value) {
		mySheet.play = value;
	}

	private void updateLight() {
		// The mist is sampled at the bottom of the box (y = height).
		float mistCoverY = getHeight();
		AlphaColor m = getSkyModel().getMistCover().getAlphaColorForY(mistCoverY, myTempAlphaColor);

		mySheet.setAlpha((1 - m.alpha) * myAlpha);	

	}
	private void updateAlpha() {

		myAlpha = findAlpha();
	}
	private float findAlpha() {
		float alpha = 1;

		float sunElevation = (float)getSkyModel().stageModel.getAstro().sunMoonState.sunPosition.elevation;
		if (sunElevation >= INVISIBLE_SUN_ELEVATION) {
			alpha = 0;
		}
		else if (sunElevation <= STRONG_VISIBLE_SUN_ELEVATION) alpha = 1;
		else {
			// Linear between the two limits: elevation -7 gives (1 + 7) / 16 = 0.5, -15 gives 1
			// and 1 gives 0.
			alpha *= (1 - sunElevation) / (INVISIBLE_SUN_ELEVATION - STRONG_VISIBLE_SUN_ELEVATION);
		}
				
		
		return alpha;
	}
}
