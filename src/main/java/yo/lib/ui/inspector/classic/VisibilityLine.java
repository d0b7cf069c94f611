/*
 * Shows formatted visibility as one text field that is hidden when there is no weather. The field
 * is built once, then filled and recolored in update.
 */
package yo.lib.ui.inspector.classic;

import rs.lib.font.TextField;
import rs.lib.pixi.DisplayObject;

import yo.lib.model.weather.WeatherUtil;
import yo.lib.model.weather.model.Weather;

public class VisibilityLine extends TabletInspectorLine {

    private TextField myTxt;

    public VisibilityLine() {

    }

    public void doAttach() {
        if (myTxt != null) return;
        // The field is kept across reattach and takes its font from the first host.
        myTxt = new TextField(myHost.fontStyle);
        myTxt.align = 0;
    }

    public void doDetach () {
    }

    public void update() {

        Weather weather = myHost.getMomentModel().weather;
        boolean visible = weather.have;
        // With no weather the field is hidden and its old text is kept; it is only recolored.
        myTxt.setVisible(visible);

        if (visible) {
            String txt = WeatherUtil.formatVisibility(weather);
            myTxt.setText(txt);
        }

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
