/*
 * A base for inspector rows. attach stores the host, lets the subclass build its views, adds the
 * view to the container and fills it. detach reverses this: it removes the view from its current
 * parent and clears the host. Subclasses can use myHost only between attach and detach.
 */
package yo.lib.ui.inspector.classic;

import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;

import yo.lib.YoLibrary;
import yo.lib.model.yodata.YoDataEntity;
import yo.lib.ui.weather.WeatherUi;

public abstract class TabletInspectorLine {

    protected ClassicInspector myHost;

    public TabletInspectorLine () {
    }

    /**
     * The order matters. doAttach comes first because getView returns views built there, and
     * update comes last so content is filled once the view is in the container.
     */
    public void attach(ClassicInspector host, DisplayObjectContainer container) {
        myHost = host;
        doAttach();
        container.addChild(getView());
        update();
    }

    public void detach () {
        doDetach();
        DisplayObject view = getView();
        // The view must have a parent that is a DisplayObjectContainer, as attach gives it.
        // Calling detach without attach fails on the null parent.
        DisplayObjectContainer p = (DisplayObjectContainer)view.parent;
        p.removeChild(view);
        myHost = null;
    }

    public boolean isAttached () {
        return myHost != null;
    }

    public abstract void doAttach();

    public abstract void doDetach();

    public abstract void update ();

    public abstract DisplayObject getView();

    public void onSchemeChange() {

    }

    protected int getParamColor(YoDataEntity param) {
        return getParamColor(param, -1);
    }

    /**
     * A defaultColor of -1 means use 0xffffff. Any error except "notProvided" gives the fixed
     * color 14818589. A "pws"-sourced parameter gets 0x2643 when highlightPwsParams is set. For
     * example, the error "notProvided" keeps the default.
     */
    protected int getParamColor(YoDataEntity param, int defaultColor) {
        int color = defaultColor != -1 ? defaultColor : 0xffffff;
        if (param.error != null) {
            if (!"notProvided".equals(param.error))
                color = 14818589;
        }
        else {
            if (myHost.getMomentModel().weather.isExpired()) {
            }
            WeatherUi ui = YoLibrary.getThreadInstance().weatherUi;
            if ("pws".equals(param.source) && ui.highlightPwsParams)
                color = 0x2643;

        }
        return color;
    }

    /**
     * Returns NaN for no highlight. Expired weather takes precedence over a "pws" source.
     */
    protected float getParamHighlightColor(YoDataEntity param) {
        float color = Float.NaN;
        if (myHost.getMomentModel().weather.isExpired())
            color = 0x813d01;
        else {
            if ("pws".equals(param.source))
                color = 0x2643;
        }
        return color;
    }
}
