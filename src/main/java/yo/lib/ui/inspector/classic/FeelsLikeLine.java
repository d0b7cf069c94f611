/*
 * Shows the formatted feels-like value as a text row, hidden when the moment has no weather data.
 */
package yo.lib.ui.inspector.classic;

import rs.lib.font.TextField;
import rs.lib.pixi.DisplayObject;

import yo.lib.model.weather.WeatherUtil;
import yo.lib.model.weather.model.Weather;

public class FeelsLikeLine extends TabletInspectorLine {

	private TextField myTxt;

	@Override
	public void doAttach() {
		// Created once on first attach and reused after detach; update assumes it exists, which
		// holds because only attached lines are updated.
		if (myTxt == null) {
			myTxt = new TextField(myHost.fontStyle);
			myTxt.align = 0;
		}
	}

	@Override
	public void doDetach() {
	}

	@Override
	public void update() {
		Weather weather = myHost.getMomentModel().weather;
		boolean have = weather.have;
		// A hidden field keeps its previous text but takes no row in the inspector's layout.
		myTxt.setVisible(have);
		if (have) {
			String txt = WeatherUtil.formatFeelsLike(weather);
			myTxt.setText(txt);
		}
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
