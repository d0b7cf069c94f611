/*
 * Shows when the weather data was last updated, as text formatted from the moment model's weather.
 * The text field is created on first attach, update refills and recolors it, and onSchemeChange
 * recolors it only. A timer field is kept alongside the text field.
 */
package yo.lib.ui.inspector.phone;

import rs.lib.font.TextField;
import rs.lib.pixi.DisplayObject;
import rs.lib.util.Timer;

import yo.lib.model.weather.WeatherUtil;

public class UpdateTimePart extends PhoneInspectorPart {
	private TextField myTxt;
	/**
	 * Stopped both in doDetach and at the start of every update.
	 */
	private Timer myUpdateTimer = new Timer(1000L);
	
	@Override
	public void doAttach() {
		if (myTxt == null){
			myTxt = myHost.createSimpleTextField("[updateTime]");
		}
	}

	@Override
	public void doDetach() {
		myUpdateTimer.stop();
	}

	@Override
	public void update() {
		myUpdateTimer.stop();
		String s = WeatherUtil.formatUpdateTime(myHost.getMomentModel().weather);
		// Text and color are set together so a refresh also picks up the current scheme.
		myTxt.setText(s);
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
