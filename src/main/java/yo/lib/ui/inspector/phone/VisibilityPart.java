/*
 * Shows visibility from the moment model's weather as a single text field. The field is created on
 * first attach, update refills and recolors it, and onSchemeChange recolors it only.
 */
package yo.lib.ui.inspector.phone;

import rs.lib.font.TextField;
import rs.lib.pixi.DisplayObject;

import yo.lib.model.weather.WeatherUtil;

public class VisibilityPart extends PhoneInspectorPart {
	private TextField myTxt;
	
	@Override
	public void doAttach() {
		if (myTxt == null){
			// Created once and kept, since doDetach does nothing.
			myTxt = myHost.createSimpleTextField("[visibility]");
		}
	}

	@Override
	public void doDetach() {
	}

	@Override
	public void update() {
		// Formatting, including empty or missing values, is left to WeatherUtil.
		String text = WeatherUtil.formatVisibility(myHost.getMomentModel().weather);
		myTxt.setText(text);
		updateColor();
	}

	@Override
	public void onSchemeChange() {
		updateColor();
	}

	private void updateColor() {
		myTxt.setColor(myHost.getTextColor());
		myTxt.setAlpha(myHost.getTextAlpha());
	}
	
	@Override
	public DisplayObject getView() {
		return myTxt;
	}

}
