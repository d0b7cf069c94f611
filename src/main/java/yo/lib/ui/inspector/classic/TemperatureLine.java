/*
 * Shows the moment's temperature in the host's temperature font. The text field is built once on
 * the first attach and is refreshed and recolored on each update.
 */
package yo.lib.ui.inspector.classic;

import rs.lib.font.TextField;
import rs.lib.pixi.DisplayObject;

import yo.lib.model.weather.WeatherUtil;

public class TemperatureLine extends TabletInspectorLine {

    private TextField myTxt;

    public TemperatureLine() {

    }
    
    public void doAttach() {
        // The field is kept across reattach, so its font comes from the host of the first attach.
        if (myTxt != null) return;
        myTxt = new TextField(myHost.temperatureFontStyle);
    }

    public void doDetach () {

    }

    public void update() {
        String txt = WeatherUtil.formatTemperature(myHost.getMomentModel().weather, false);
        myTxt.setText(txt);
        updateColor();
    }

    public void onSchemeChange() {
        updateColor();
    }

    private void updateColor() {
        myTxt.setColor(myHost.getTextColor());
        myTxt.setAlpha(myHost.getTextAlpha());
    }

    public DisplayObject getView() {
        return myTxt;
    }
}
