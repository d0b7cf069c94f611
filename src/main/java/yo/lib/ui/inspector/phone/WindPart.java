/*
 * Shows the current wind as a WindView with a speed line, a state line and a direction arrow.
 * update reads the wind from the host's moment model, decides which of the three pieces are
 * visible and what they say, then recolors them and invalidates the view so its layout runs again.
 * The view is created on first attach, so update and onSchemeChange must only be called after
 * that. Calm or variable wind shows a state word alone; a fixed direction shows speed with units,
 * a direction label and the arrow.
 */
package yo.lib.ui.inspector.phone;

import rs.lib.locale.RsLocale;
import rs.lib.pixi.DisplayObject;
import rs.lib.unit.UnitManager;
import rs.lib.unit.Units;

import yo.lib.model.weather.WeatherUtil;
import yo.lib.model.weather.model.Weather;
import yo.lib.model.weather.model.Wind;

public class WindPart extends PhoneInspectorPart {

	public WindView myView;

	@Override
	public void doAttach() {
		if (myView == null) {
			myView = new WindView(myHost);
		}
	}

	@Override
	public void doDetach() {
	}


	@Override
	public void onSchemeChange() {
		updateColor();
	}

	@Override
	public void update() {
		String speedTxt = "";
		String stateTxt = "";
		// Stays NaN unless a fixed direction is read below.
		float degrees = Float.NaN;

		Weather weather = myHost.getMomentModel().weather;
		Wind wind = weather.wind;
		float speed = wind.speed.getValue();
		
		// Wind is shown only when the wind has no error and the weather reports data; otherwise
		// all three pieces are hidden.
		boolean gotWind = wind.error == null && weather.have;
		
		boolean arrowOn = false;
		if (gotWind) {
			myView.stateTxt.setVisible(true);
			
			if (wind.speed.calm) {
				stateTxt = RsLocale.get("Calm");
				myView.speedTxt.setVisible(false);
			}
			else {
				speedTxt = UnitManager.geti().formatAspect("wind_speed", Math.abs(speed), false);
				float gustsSpeed = wind.gustsSpeed.getValue();
				// Gusts are added only when known and differing from the speed by more than 0.01;
				// for example speed 5 and gusts 9 give "5-9".
				if (!Float.isNaN(gustsSpeed) && (Math.abs(Math.abs(speed) - Math.abs(gustsSpeed)) > 0.01)) {
					String gustsSpeedString = UnitManager.geti().formatAspect("wind_speed", Math.abs(gustsSpeed), false);
					// When both values format to the same text, say 5.0 and 5.02 both giving "5",
					// nothing is appended, so "5-5" never appears.
					if (gustsSpeedString == null ? speedTxt != null : !gustsSpeedString.equals(speedTxt)) speedTxt += "-" + gustsSpeedString;
				}
				
				String speedUnit = UnitManager.geti().getUnitSystem().getUnit("wind_speed");
				
				// A variable direction shows only the word "Variable"; the speed text built above
				// is then left unused.
				if (wind.direction.variable) {
					stateTxt = RsLocale.get("Variable");
					myView.speedTxt.setVisible(false);
				}
				else {
					degrees = wind.direction.getValue();
					// Degrees are converted to radians for the arrow, so 90 becomes about 1.571.
					myView.arrow.setDirection((float)(degrees * Math.PI / 180));
					stateTxt = WeatherUtil.formatWindDirection(degrees, true, false);
					speedTxt += " " + Units.getPostfix(speedUnit);
					myView.speedTxt.setText(speedTxt);
					myView.speedTxt.setVisible(true);
					arrowOn = true;
				}
			}
			myView.stateTxt.setText(stateTxt);
		}
		else {
			myView.speedTxt.setVisible(false);
			myView.stateTxt.setVisible(false);
		}
		
		// The arrow is visible only on the fixed-direction path.
		myView.arrow.setVisible(arrowOn);

		updateColor();

		// Visibility and text changes affect sizes, so layout must be redone.
		myView.invalidate();
	}
	
	private void updateColor() {
		int textColor = myHost.getTextColor();
		float textAlpha = myHost.getTextAlpha();
		
		myView.arrow.getImage().setColor(textColor);
		myView.arrow.getImage().setAlpha(textAlpha);
		myView.speedTxt.setColor(textColor);
		myView.speedTxt.setAlpha(textAlpha);
		myView.stateTxt.setColor(textColor);
		myView.stateTxt.setAlpha(textAlpha);
	}

	@Override
	public DisplayObject getView() {
		return myView;
	}

}
