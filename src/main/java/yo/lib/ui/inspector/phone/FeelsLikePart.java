/*
 * Shows the formatted 'feels like' value of the moment model's weather in one text field, created
 * by the host on first attach; update must follow attach because it writes to that field.
 */
package yo.lib.ui.inspector.phone;

import rs.lib.font.TextField;
import rs.lib.pixi.DisplayObject;

import yo.lib.model.weather.WeatherUtil;

/**
 * Create and show 'feels like' text view
 *
 */
public class FeelsLikePart extends PhoneInspectorPart {
	private TextField myTxt;

	public void doAttach() {
		if (myTxt == null) {
			myTxt = myHost.createSimpleTextField("[feelsLike]");
		}
	}

	public void doDetach() {

	}

	public void update() {
		String s = WeatherUtil.formatFeelsLike(myHost.getMomentModel().weather);
		myTxt.setText(s);
		updateColor();
	}

	public void onSchemeChange() {
		updateColor();
	}

	/**
	 * Both update and scheme changes come here to take the host's current colour and alpha.
	 */
	private void updateColor() {
		myTxt.setColor(myHost.getTextColor());
		myTxt.setAlpha(myHost.getTextAlpha());
	}

	public DisplayObject getView() {
		return myTxt;
	}
}
