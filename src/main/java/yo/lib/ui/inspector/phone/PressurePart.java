/*
 * Shows the pressure value with a trend arrow whose tilt and colour depend on how fast the
 * pressure changes. doAttach builds the text and arrow once. update fills them from the host's
 * moment weather, and updateColor applies the colours both on update and on a scheme change.
 */
package yo.lib.ui.inspector.phone;

import rs.lib.D;
import rs.lib.controls.RsFlowContainer;
import rs.lib.controls.layout.HorizontalLayout;
import rs.lib.font.TextField;
import rs.lib.locale.RsLocale;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.Sprite;
import rs.lib.pixi.Stage;

import yo.lib.YoLibrary;
import yo.lib.model.weather.WeatherUtil;
import yo.lib.model.weather.model.Pressure;
import yo.lib.model.weather.model.Weather;
import yo.lib.ui.ArrowControl;

public class PressurePart extends PhoneInspectorPart {
	/**
	 * A trend magnitude above these thresholds tilts the arrow by ANGLE_RISING or
	 * ANGLE_RISING_RAPIDLY degrees.
	 */
	public static float RISING = 0.23333333F;
	public static float RISING_RAPIDLY = 0.6666667F;
	public static float ANGLE_RISING = 25.0f;
	public static float ANGLE_RISING_RAPIDLY = 70.0f;
	private RsFlowContainer myContainer;
	private TextField myTxt;
	private ArrowControl myArrow;
	private int myArrowColor = 0xffffff;
	private float myArrowAlpha = 1f;

	public void doAttach() {
		// The views are built only on the first attach and are reused after a detach.
		if (myContainer == null) {
			float dpiScale = Stage.getThreadInstance().getUiManager().dpiScale;
			HorizontalLayout layout = new HorizontalLayout();
			layout.setVerticalAlign(2);
			myContainer = new RsFlowContainer(layout);
			myContainer.name = "pressure";
			Sprite image = YoLibrary.getThreadInstance().uiAtlas.createImage("arrow1");
			image.filtering = 1;
			myTxt = myHost.createSimpleTextField("[pressure]");
			myContainer.addChild(myTxt);
			myArrow = new ArrowControl(image);
			myArrow.setPivotX(-5 * dpiScale);
			myArrow.setPivotY(-5 * dpiScale);
			myContainer.addChild(myArrow);
		}
	}

	public void doDetach() {
	}

	public void update() {
		boolean hasArrow = false;
		Weather weather = myHost.getMomentModel().weather;
		Pressure pressure = weather.pressure;
		String txt = RsLocale.get("Pressure") + " ";
		// Arrow colour and alpha default to the host's text values and are stored in fields so
		// that updateColor can apply them again later.
		myArrowColor = myHost.getTextColor();
		myArrowAlpha = myHost.getTextAlpha();
		// Missing weather or a pressure error shows "?" and hides the arrow; a NaN trend also
		// leaves the arrow hidden.
		if (pressure.error != null || !weather.have) {
			txt += "?";
		} else {
			txt += WeatherUtil.formatPressureValue(weather);
			float trend = pressure.trend;
			if (!Float.isNaN(trend)) {
				// A change faster than RISING_RAPIDLY in either direction recolours the arrow to
				// 0xf52d07 at alpha 0.7.
				if (Math.abs(trend) > RISING_RAPIDLY) {
					myArrowColor = 0xf52d07;
					myArrowAlpha = 0.7f;
				}
				myArrow.setDirection((float) (findArrowAngle(trend) * Math.PI / 180));
				hasArrow = true;
			}
		}
		myTxt.setText(txt);
		myArrow.setVisible(hasArrow);
		updateColor();
		myContainer.invalidate();
	}

	@Override
	public void onSchemeChange() {
		updateColor();
	}

	private void updateColor() {
		myTxt.setColor(myHost.getTextColor());
		myTxt.setAlpha(myHost.getTextAlpha());
		myArrow.getImage().setColor(myArrowColor);
		myArrow.getImage().setAlpha(myArrowAlpha);
	}

	/**
	 * A rising trend subtracts the offset and a falling one adds it, then 90 is subtracted: trend
	 * 0.5 gives -25 - 90 = -115, trend -0.8 gives 70 - 90 = -20, and magnitudes up to RISING stay
	 * at -90. A NaN trend is logged and returned as NaN.
	 */
	public static float findArrowAngle(float trend) {
		float angle;
		if (Float.isNaN(trend)) {
			D.severe("PressureArrow, trend is Float.NaN, trend=" + trend);
			angle = Float.NaN;
		} else {
			float absTrend = Math.abs(trend);
			float angleOffset;
			if (absTrend > RISING_RAPIDLY) {
				angleOffset = ANGLE_RISING_RAPIDLY;
			} else {
				if (absTrend > RISING) {
					angleOffset = ANGLE_RISING;
				} else {
					angleOffset = 0;
				}
			}
			angle = trend > 0 ? -angleOffset : angleOffset;
			angle -= 90;
		}

		return angle;
	}

	public DisplayObject getView() {
		return myContainer;
	}
}
