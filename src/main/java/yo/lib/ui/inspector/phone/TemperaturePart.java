/*
 * Shows the current temperature in the host's temperature font, formatted from the moment model's
 * weather. The text field is created on first attach, update fills it and recolors it, and
 * onSchemeChange recolors it only.
 */
package yo.lib.ui.inspector.phone;

import rs.lib.font.TextField;
import rs.lib.pixi.DisplayObject;

import yo.lib.model.weather.WeatherUtil;

public class TemperaturePart extends PhoneInspectorPart {
	public TextField myTxt;
	
	@Override
	public void doAttach() {
		// Created once; update needs this to have run first.
		if (myTxt == null){
			myTxt = new TextField(myHost.temperatureFontStyle);
		}
	}

	@Override
	public void doDetach() {
	}

	@Override
	public void update() {
		// The whole weather object is passed and WeatherUtil decides the text.
		String tempString = WeatherUtil.formatTemperature(myHost.getMomentModel().weather, false);
		myTxt.setText(tempString);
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
