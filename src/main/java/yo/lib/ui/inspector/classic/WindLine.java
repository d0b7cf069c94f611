/*
 * Shows the wind row: a text field, a direction arrow and a direction label, all built once in
 * doAttach and filled in update from the host weather. update chooses among five outcomes: hidden,
 * error text, calm, speed with a variable direction, and speed with an arrow and direction label.
 * The title appears in the error, calm and variable texts but is dropped when the arrow and
 * direction label are shown. All three controls share the host text color.
 */
package yo.lib.ui.inspector.classic;

import java.util.Locale;

import rs.lib.controls.RsFlowContainer;
import rs.lib.controls.layout.HorizontalLayout;
import rs.lib.font.TextField;
import rs.lib.locale.RsLocale;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.Sprite;
import rs.lib.pixi.Stage;
import rs.lib.unit.UnitManager;
import rs.lib.unit.Units;

import yo.lib.YoLibrary;
import yo.lib.model.weather.WeatherUtil;
import yo.lib.model.weather.model.Weather;
import yo.lib.model.weather.model.Wind;
import yo.lib.ui.ArrowControl;
import yo.lib.ui.weather.WeatherUi;

public class WindLine extends TabletInspectorLine {

    private TextField myTxt;
    private TextField myStateTxt;
    private ArrowControl myArrow;
    private RsFlowContainer myContainer;
    public WindLine() {

    }

    public void doAttach() {
        // Controls are built only on the first attach; a later reattach reuses them.
        if (myContainer != null) return;

        float Dpi = Stage.getThreadInstance().getUiManager().dpiScale;

        HorizontalLayout layout = new HorizontalLayout();
        layout.setGap(Dpi*15);
        layout.setVerticalAlign(2);
        myContainer = new RsFlowContainer(layout);

        myTxt = new TextField(myHost.fontStyle);
        myTxt.align = 0;
        myContainer.addChild(myTxt);

        Sprite imageControl = YoLibrary.getThreadInstance().uiAtlas.createImage("arrow1");
        imageControl.filtering = 1;
        myArrow = new ArrowControl(imageControl);
        myArrow.setDirection((float)Math.PI / 6);
        myContainer.addChild(myArrow);

        myStateTxt = new TextField(myHost.fontStyle);
        myStateTxt.align = 0;
        myContainer.addChild(myStateTxt);

    }

    public void doDetach () {
    }

    public void onSchemeChange() {
        updateColor();
    }

    public void update() {
        WeatherUi weatherUi = YoLibrary.getThreadInstance().weatherUi;
        String title = RsLocale.get("Wind");
        Weather weather = myHost.getMomentModel().weather;
        Wind wind = weather.wind;
        // The speed is read before the visibility check, so wind.speed is read even when there is
        // no weather.
        float speed = wind.speed.getValue();
        boolean visible = weather.have;
        boolean arrowVisible = false;
        String txt = "";
        String error = null;
        if (!visible) {

        }
        else {

            error = wind.error;

            if (error != null) {
                // An error that weatherUi.skip accepts hides the row. Any other error is shown as
                // text, and the arrow and direction label stay hidden.
                if (weatherUi.skip(error)) visible = false;
                else txt = weatherUi.formatErrorText(title, error);
            }
            else {
                txt = "";
            }
        }
        myContainer.setVisible(visible);

        if (!visible) return;

        // The direction label is hidden by default; only the directional case shows it again.
        myStateTxt.setVisible(false);
        if (error == null) {
            if (wind.speed.calm)
                txt = title+":  "+ RsLocale.get("Calm");
            else {
                // The absolute value is shown, so a negative speed displays as its magnitude.
                String speedTxt = UnitManager.geti().formatAspect("wind_speed", Math.abs(speed), false);

                float speed2 = wind.gustsSpeed.getValue();
                // A gust range is appended only when the gust is known and differs from the speed
                // by more than 0.01. For example, speed 5 and gust 9 give "5-9", while gust 5.005
                // gives just "5", each formatted by UnitManager.
                if (!Float.isNaN(speed2) && Math.abs(Math.abs(speed) - Math.abs(speed2)) > 0.01) {
                    speedTxt += "-" + UnitManager.geti().formatAspect("wind_speed", Math.abs(speed2), false);
                }

                String unit = UnitManager.geti().getUnitSystem().getUnit("wind_speed");
                String postfix = Units.getPostfix(unit);
                txt = title+"  "+speedTxt+ " " + postfix;

                myStateTxt.setVisible(false);
                if (wind.direction.variable)
                    txt +=" "+RsLocale.get("Variable").toLowerCase(Locale.getDefault());
                else {
                    myStateTxt.setVisible(true);

                    //:arrow
                    float dir = wind.direction.getValue();

                    // Always true here, because the method has already returned when the row is
                    // hidden.
                    arrowVisible = visible;
                    if (arrowVisible) {
                        // Degrees are converted to radians; for example, 90 becomes about 1.571.
                        float rad = (float)(dir * Math.PI / 180);
                        myArrow.setDirection(rad);
                    }
                    //:wind direction
                    txt = speedTxt + " " + postfix;
                    String dirTxt = WeatherUtil.formatWindDirection(dir, true, false);
                    myStateTxt.setText(dirTxt);
                }
            }
        }
        myTxt.setText(txt);
        myContainer.invalidate();
        myArrow.setVisible(arrowVisible);
        updateColor();
    }

    /**
     * The arrow, the text and the direction label all take the host color and alpha, with no trend
     * tint as in the pressure row.
     */
    private void updateColor() {
        int c = myHost.getTextColor();
        float a = myHost.getTextAlpha();
        myArrow.getImage().setColor(c);
        myArrow.getImage().setAlpha(a);
        myTxt.setColor(c);
        myTxt.setAlpha(a);
        myStateTxt.setColor(c);
        myStateTxt.setAlpha(a);
    }

    public DisplayObject getView() {
        return myContainer;
    }
}
