/*
 * Shows the weather description of the host's moment model in one text field, created by the host
 * on first attach and reused afterwards; update sets the text and then the colour, while a scheme
 * change only recolours.
 */
package yo.lib.ui.inspector.phone;

import rs.lib.font.TextField;
import rs.lib.pixi.DisplayObject;

import yo.lib.model.weather.WeatherUtil;
import yo.lib.model.weather.model.Weather;

/**
 * Create and show description text view
 *
 */
public class DescriptionPart extends PhoneInspectorPart {
	private TextField myTxt;

	public void doAttach() {
		if (myTxt == null) {
			myTxt = myHost.createSimpleTextField("[description]");
		}
	}
	
	public void doDetach() {
		
	}
	
	public void update() {
		Weather w = myHost.getMomentModel().weather;
		myTxt.setText(WeatherUtil.formatDescription(w));
		updateColor();
	}

	public void onSchemeChange() {
		updateColor();
	}
	
	/**
	 * Colour and alpha both come from the host, so each refresh follows the current scheme.
	 */
	private void updateColor() {
		myTxt.setColor(myHost.getTextColor());
		myTxt.setAlpha(myHost.getTextAlpha());	
	}
	
	public DisplayObject getView() {
		return myTxt;
	}
}
