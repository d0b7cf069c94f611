/*
 * Shows the host moment's sunrise and sunset times as two icon labels side by side. doAttach
 * builds the labels once. update formats each time and then re-lays out and recolors the
 * container; a missing time shows the localized "Absent" word instead.
 */
package yo.lib.ui.inspector.classic;

import java.util.Date;
import java.util.Locale;

import rs.lib.RsSystemContext;
import rs.lib.controls.IconLabel;
import rs.lib.controls.RsFlowContainer;
import rs.lib.controls.layout.HorizontalLayout;
import rs.lib.font.TextField;
import rs.lib.locale.RsLocale;
import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.Sprite;
import rs.lib.pixi.Stage;

import yo.lib.YoLibrary;

public class SunRiseSetLine extends TabletInspectorLine {

    private IconLabel mySunriseLabel;
    private IconLabel mySunsetLabel;
    private RsFlowContainer myContainer;

    public SunRiseSetLine() {

    }

    public void doAttach () {
        // Controls are built only on the first attach; a later reattach reuses them.
        if (myContainer != null) return;

        float Dpi = Stage.getThreadInstance().getUiManager().dpiScale;
        HorizontalLayout layout = new HorizontalLayout();
        layout.setGap(Dpi*20);
        myContainer = new RsFlowContainer(layout);

        // The gap between each icon and its text, separate from the 20-unit gap between the two
        // labels.
        float space = Dpi*8;
        TextField txt = new TextField(myHost.fontStyle);
        txt.align = 0;
        txt.setWidth(150 * Dpi);
        Sprite ico = YoLibrary.getThreadInstance().uiAtlas.createImage("sunrise");
        mySunriseLabel = new IconLabel(ico, txt);
        myContainer.addChild(mySunriseLabel);
        mySunriseLabel.setGap(space);
        ((HorizontalLayout)mySunriseLabel.getLayout()).setVerticalAlign(2);

        txt = new TextField(myHost.fontStyle);
        txt.align = 0;
        txt.setWidth(150 * Dpi);
        ico = YoLibrary.getThreadInstance().uiAtlas.createImage("sunset");
        mySunsetLabel = new IconLabel(ico, txt);
        myContainer.addChild(mySunsetLabel);
        mySunsetLabel.setGap(space);
        ((HorizontalLayout)mySunsetLabel.getLayout()).setVerticalAlign(2);
    }

    public void doDetach () {

    }

    public void update() {
        Date time = myHost.getMomentModel().day.getSunRiseSetTime().getRiseTime();
        // A null rise time shows the localized "Absent", lowercased with the default locale,
        // instead of a formatted time.
        String txt = time != null ? RsSystemContext.geti().getTimeFormat().format(time, false, true) : RsLocale.get("Absent").toLowerCase(Locale.getDefault());
        mySunriseLabel.setText(txt);

        time = myHost.getMomentModel().day.getSunRiseSetTime().getSetTime();
        txt = time != null ? RsSystemContext.geti().getTimeFormat().format(time, false, true) : RsLocale.get("Absent").toLowerCase(Locale.getDefault());
        mySunsetLabel.setText(txt);
        // Invalidated after both texts change, so the container lays out again with the new
        // widths.
        myContainer.invalidate();
        updateColor();
    }

    public void onSchemeChange() {
        updateColor();
    }

    /**
     * Both labels take the same host text color and alpha.
     */
    private void updateColor() {
        int c = myHost.getTextColor();
        float a = myHost.getTextAlpha();
        mySunriseLabel.setColor(c);
        mySunriseLabel.setAlpha(a);
        mySunsetLabel.setColor(c);
        mySunsetLabel.setAlpha(a);
    }

    public DisplayObject getView() {
        return myContainer;
    }
}
