/*
 * Shows the formatted dew point of the moment model's weather in a single text field; the host
 * creates the field on first attach, and update writes to it, so attach must come first.
 */
package yo.lib.ui.inspector.phone;

import rs.lib.font.TextField;
import rs.lib.pixi.DisplayObject;

import yo.lib.model.weather.WeatherUtil;

/**
 * Create and show dew point text view
 *
 */
public class DewPointPart extends PhoneInspectorPart {
	private TextField myTxt;

	public void doAttach() {
		if (myTxt == null) {
			myTxt = myHost.createSimpleTextField("[humidity]");
		}
	}

	public void doDetach() {

	}

	public void update() {
		String s = WeatherUtil.formatDewPoint(myHost.getMomentModel().weather);
		myTxt.setText(s);
		updateColor();
	}

	public void onSchemeChange() {
		updateColor();
	}

	/**
	 * Shared by update and scheme changes to reapply the host's text colour and alpha.
	 */
	private void updateColor() {
		myTxt.setColor(myHost.getTextColor());
		myTxt.setAlpha(myHost.getTextAlpha());
	}

	public DisplayObject getView() {
		return myTxt;
	}
}
