/*
 * Shows the weather update time as fixed-width text in the small font. update formats the time
 * from the host's weather and recolors it. The one-second timer is stopped both on detach and at
 * the start of each update.
 */
package yo.lib.ui.inspector.classic;

import rs.lib.font.TextField;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.Stage;
import rs.lib.util.Timer;

import yo.lib.model.weather.WeatherUtil;

public class UpdateTimeLine extends TabletInspectorLine {

    private TextField myTxt;
    private Timer myUpdateTimer = new Timer(1000);
    
    public UpdateTimeLine() {

    }

    public void doAttach() {
        // The field is built only on the first attach; a later reattach reuses it.
        if (myTxt != null) return;

        float Dpi = Stage.getThreadInstance().getUiManager().dpiScale;

        myTxt = new TextField(myHost.smallFontStyle);
        // The fixed width is 550 units scaled by DPI, so it adjusts with screen density.
        myTxt.setWidth(550*Dpi);

        myTxt.align = 0;
    }

    public void doDetach () {
        myUpdateTimer.stop();
    }

    public void update() {
        myUpdateTimer.stop();
        String txt = WeatherUtil.formatUpdateTime(myHost.getMomentModel().weather);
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
