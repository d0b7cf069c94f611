/*
 * Picks the UI colour scheme: a fixed day scheme while the sun's elevation is at least -2.5,
 * otherwise a night scheme whose backgrounds come from the sky gradient, blended toward an
 * overcast cloud colour. start subscribes to stage model changes and applies the scheme once. Each
 * update builds a key from the day or night state and the night background, and it pushes the
 * scheme to the UI manager only when that key changes. The night map is updated in place with the
 * derived colours before it is applied.
 */
package yo.app.view;

import java.util.HashMap;

import rs.lib.color.AlphaColor;
import rs.lib.color.ColorModelConverter;
import rs.lib.color.ColorUtil;
import rs.lib.color.HslColor;
import rs.lib.controls.UiManager;
import rs.lib.event.EventListener;
import rs.lib.pixi.Stage;
import rs.lib.util.RsUtil;

import yo.lib.model.location.moment.MomentModel;
import yo.lib.model.weather.model.Weather;
import yo.lib.stage.model.YoStageModel;

public class UiSchemeController {
	private EventListener onStageModelChange = new StageModelChangeListener(this);
	/**
	 * The key of the last applied scheme; it is null until the first update, so the first update
	 * always applies.
	 */
	private String mySchemeKey;
	/**
	 * A scratch object reused by each update.
	 */
	HslColor myTempHsl = new HslColor();
	private AlphaColor myTempAlphaColor = new AlphaColor();
	private HashMap myDayScheme;
	private HashMap myNightScheme;
	private YoStageModel myStageModel;
	private Stage myStage;

	public UiSchemeController (Stage stage, YoStageModel sm) {
		myStage = stage;
		myStageModel = sm;
		
		HashMap scheme = new HashMap();
		scheme.put("textColor", 0xffffff);
		scheme.put("textAlpha", 1f);
		
		scheme.put("temperatureTextColor", 0x303030);
		scheme.put("temperatureTextAlpha", 1f);
		
		scheme.put("backgroundAlpha", 0.55f);
		scheme.put("backgroundColor", 0x7D7D7D);

		scheme.put("selectedBackgroundAlpha", 0.55f);
		scheme.put("selectedBackgroundColor", 0xaaaaaa);

		myDayScheme = scheme;

		scheme = new HashMap();
		scheme.put("textColor", 0xeeeeee);
		scheme.put("textAlpha", 0.6f);
		
		scheme.put("temperatureTextColor", 0xeeeeee);
		scheme.put("temperatureTextAlpha", 0.6f);
		
		scheme.put("backgroundAlpha", 0.7f);
		scheme.put("backgroundColor", 0);

		scheme.put("selectedBackgroundAlpha", 0.7f);
		scheme.put("selectedBackgroundColor", 0x202020);

		myNightScheme = scheme;
	}
	
	public void dispose () {
		myStageModel.onChange.remove(onStageModelChange);
	}

	public void start () {
		myStageModel.onChange.add(onStageModelChange);
		updateScheme();
	}

	final void updateScheme () {
		MomentModel mm = myStageModel.momentModel;
		Weather w = mm.weather;
		YoStageModel sm = myStageModel;

		float nightLimit = -2.5f;
		boolean isNight = mm.astro.sunMoonState.sunPosition.elevation < nightLimit;
		String key = isNight ? "night" : "day";

		int bgColor = 0, selectedBgColor = 0xffffff;
		if (isNight) {
			
			float overcastPhase = w.sky.getOvercastTransitionPhase();
			// The cloud colour stays white unless some overcast phase is present.
			int cloudColor = 0xffffffff;
			if (overcastPhase != 0) cloudColor = ColorUtil.multiply(0xeff1f2, sm.light.getOvercastSheetLightColor());
			
			int skyColor = 0xffffffff;
			// The sky colour is only computed when the sky is not fully overcast.
			if (overcastPhase != 1) {
				int c = sm.getSkyModel().findGradientColorForRatio(127);
	
				float satMax = 1f;
				float satBase = 0.4f; 
				float lightMax = 0.30f;
				float satLevelMin = 0.15f;
				float satLevelMax = 0.2f;
				ColorModelConverter.colorToHsl(c, myTempHsl);
				float s = myTempHsl.getS();
				float l = myTempHsl.getL();
				// Lightness is capped at 0.30.
				if (l > lightMax) myTempHsl.setL(lightMax);
				// saturation limit falls from satMax to satBase between the two lightness levels
				float sat;
				if (l <= satLevelMin) sat = s;
				else if (l >= satLevelMax) sat = satBase;
				else sat = (satBase - satMax) * (l - satLevelMin) / (satLevelMax - satLevelMin) + satMax;
				sat *= satMax;
				// Saturation can only be lowered, never raised.
				if (sat < myTempHsl.getS()) myTempHsl.setS(sat);
				skyColor = ColorModelConverter.hslToColor(myTempHsl);
			}
			
			bgColor = ColorUtil.tintColor(skyColor, cloudColor, overcastPhase);
			// The night key includes the background colour, so any change to it reapplies the
			// scheme.
			key += "-sky-" + ColorUtil.format(bgColor);

			ColorModelConverter.colorToHsl(bgColor, myTempHsl);
			// The selected background is 0.07 lighter, capped at 1, e.g. lightness 0.20 becomes
			// 0.27.
			myTempHsl.setL(Math.min(myTempHsl.getL() + 0.07f, 1f));
			selectedBgColor = ColorModelConverter.hslToColor(myTempHsl);
		}
		
		// The day key never changes, so the day scheme is applied only when the sun passes the
		// limit.
		if (RsUtil.equal(mySchemeKey, key)) return;
		mySchemeKey = key;

		UiManager um = myStage.getUiManager();
		HashMap scheme = isNight ? myNightScheme : myDayScheme;
		
		if (isNight) {
			// Only the night map is changed; the day map keeps its fixed values.
			scheme.put("backgroundColor", bgColor);
			scheme.put("selectedBackgroundColor", selectedBgColor);
		}
		
		um.setScheme(scheme);
		um.schemeUpdated();
	}
}
