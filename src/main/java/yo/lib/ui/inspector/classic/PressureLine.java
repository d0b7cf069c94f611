/*
 * Shows one inspector row with the pressure reading and a trend arrow. The row's controls are
 * built once in doAttach, and update fills them from the host's moment weather. update first
 * decides visibility from weather.have and the pressure error, then writes the value text and
 * turns the trend into an arrow angle, plus a fixed tint when the trend is steep. The arrow's tint
 * and alpha are kept in fields, so updateColor, which also runs on scheme change, reapplies the
 * chosen values instead of the plain host text color.
 */
package yo.lib.ui.inspector.classic;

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
import yo.lib.ui.weather.WeatherUi;

public class PressureLine extends TabletInspectorLine {

    /**
     * Thresholds are compared with the absolute trend. Above RISING (about 0.233) the arrow tilts
     * 25, and above RISING_RAPIDLY (about 0.667) it tilts 70.
     */
    private static float RISING = 0.7f / 3;
    private static float RISING_RAPIDLY = 2f / 3;
    private static float ANGLE_RISING = 25;
    private static float ANGLE_RISING_RAPIDLY = 70;

    private TextField myTxt;
    private ArrowControl myArrow;
    /**
     * The arrow tint that updateColor applies. update resets it to the host text color on each
     * call, and findArrowColor may then override it.
     */
    private int myArrowColor = 0xffffff;
    private float myArrowAlpha = 1;
    private RsFlowContainer myContainer;

    public PressureLine() {

    }

    public void doAttach() {
        // Controls are built only on the first attach; a later reattach reuses them.
        if (myContainer != null) return;

        float Dpi = Stage.getThreadInstance().getUiManager().dpiScale;
        HorizontalLayout layout = new HorizontalLayout();
        layout.setGap(Dpi * 15);
        myContainer = new RsFlowContainer(layout);

        myTxt = new TextField(myHost.fontStyle);
        myTxt.align = 0;
        myTxt.setWidth(400*Dpi);
        myContainer.addChild(myTxt);

        Sprite imageControl = YoLibrary.getThreadInstance().uiAtlas.createImage("arrow1");
        imageControl.filtering = 1;
        myArrow = new ArrowControl(imageControl);
        myArrow.setDirection((float)Math.PI / 6);
        myContainer.addChild(myArrow);
    }

    public void doDetach () {
    }

    public void update() {
        WeatherUi weatherUi = YoLibrary.getThreadInstance().weatherUi;
        Weather weather = myHost.getMomentModel().weather;
        Pressure pressure = weather.pressure;
        String title = RsLocale.get("Pressure");
        boolean visible = weather.have;
        boolean arrowVisible = false;
        String txt = "";
        String error = null;
        // Reset before branching, so a steep-trend tint from an earlier update does not stay once
        // the trend flattens.
        myArrowColor = myHost.getTextColor();
        myArrowAlpha = myHost.getTextAlpha();
        if (!visible) {
        }
        else {
            error = pressure.error;
            if (error != null) {
                // An error that weatherUi.skip accepts hides the whole row. Any other error is
                // shown as text, with no arrow.
                if (weatherUi.skip(error)) visible = false;
                else txt = weatherUi.formatErrorText(title, error);
            }
            else {
                txt = "";
            }
        }
        myContainer.setVisible(visible);

        if (!visible) return;

        // Only an error-free reading shows the value and arrow. A NaN trend keeps the arrow hidden
        // but still shows the value.
        if (error == null) {
            arrowVisible = visible;
            txt = title + " "+ WeatherUtil.formatPressureValue(weather);
            float trend = pressure.trend;
            if (Float.isNaN(trend)) arrowVisible = false;
            else {
                int arrowColor = findArrowColor(trend);
                if (arrowColor != -1) {
                    myArrowColor = arrowColor;
                    myArrowAlpha = 0.7f;
                }
                myArrow.setDirection(findArrowAngle(trend));
            }
        }
        myTxt.setText(txt);
        myContainer.invalidate();
        myArrow.setVisible(arrowVisible);
        updateColor();

    }

    /**
     * Returns the fixed color 0xDB1B1B when the absolute trend exceeds RISING_RAPIDLY, or -1 to
     * keep the host color. For example, trend -0.8 gives the color, while 0.5 gives -1.
     */
    private int findArrowColor (float trend) {
        return Math.abs(trend) > RISING_RAPIDLY ? 0xDB1B1B : -1;
    }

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
     * The trend's magnitude picks a tilt of 0, 25 or 70. A positive trend negates the tilt, and
     * then 90 is subtracted. For example, trend 0.5 gives 25, then -25, then -115; trend -1 gives
     * 70, then -20; trend 0.1 gives -90. A NaN trend is logged and returns NaN.
     */
    public static float findArrowAngle(float trend) {
        float angle;
        if (Float.isNaN(trend)) {
            D.severe("PressureArrow, trend is Float.NaN, trend=" + trend);
            angle = Float.NaN;
        }
        else {
            float a = 0;
            float t = Math.abs(trend);
            if (t > RISING_RAPIDLY) a = ANGLE_RISING_RAPIDLY;
            else if (t > RISING) a = ANGLE_RISING;

            if (trend > 0) a = -a;
            angle = a - 90;
        }
        return angle;

    }

    public DisplayObject getView() {
        return myContainer;
    }
}
