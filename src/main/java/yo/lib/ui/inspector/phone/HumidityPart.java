/*
 * Shows the formatted humidity of the moment model's weather in one text field that the host
 * creates on first attach; update writes text then colour, a scheme change only colour.
 */
package yo.lib.ui.inspector.phone;

import rs.lib.font.TextField;
import rs.lib.pixi.DisplayObject;

import yo.lib.model.weather.WeatherUtil;

/**
 * Create and show humidity text view
 *
 */
public class HumidityPart extends PhoneInspectorPart {
	private TextField myTxt;

	public void doAttach() {
		if (myTxt == null) {
			myTxt = myHost.createSimpleTextField("[humidity]");
		}
	}

	public void doDetach() {

	}

	public void update() {
		String s = WeatherUtil.formatHumidity(myHost.getMomentModel().weather);
		myTxt.setText(s);
		updateColor();
	}

	public void onSchemeChange() {
		updateColor();
	}

	/**
	 * Colour and alpha are read from the host on each call rather than stored here.
	 */
	private void updateColor() {
		myTxt.setColor(myHost.getTextColor());
		myTxt.setAlpha(myHost.getTextAlpha());
	}

	public DisplayObject getView() {
		return myTxt;
	}
}
