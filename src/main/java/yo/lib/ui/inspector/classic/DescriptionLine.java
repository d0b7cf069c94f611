/*
 * Shows the formatted weather description as a text row, hidden when the moment has no weather, so
 * the inspector's layout gives its row to the next line.
 */
package yo.lib.ui.inspector.classic;

import rs.lib.font.TextField;
import rs.lib.pixi.DisplayObject;

import yo.lib.model.weather.WeatherUtil;
import yo.lib.model.weather.model.SkyDescription;
import yo.lib.model.weather.model.Weather;

public class DescriptionLine extends TabletInspectorLine {

	private TextField myTxt;

	@Override
	public void doAttach() {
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
		SkyDescription skyDescription = weather.sky.description;	
		boolean have = weather.have;
		// Without weather the old text stays in place, but the field is hidden.
		if (have) {
			String txt = WeatherUtil.formatDescription(weather);
			myTxt.setText(txt);
		}
		myTxt.setVisible(have);
		updateColor();
	}

	@Override
	public void onSchemeChange() {
		updateColor();
	}

	/**
	 * Colors come from the host on each update and on scheme change, so a scheme switch needs no
	 * new text.
	 */
	private void updateColor() {
		myTxt.setColor(myHost.getTextColor());
		myTxt.setAlpha(myHost.getTextAlpha());
	}

	@Override
	public DisplayObject getView() {
		return myTxt;
	}

}
