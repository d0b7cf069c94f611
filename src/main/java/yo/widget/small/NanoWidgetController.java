/*
 * Draws the smallest widget by reusing MiniWidgetController with another layout and an empty text
 * hook, so only the background, sky icon, temperature and tap action get written.
 */
package yo.widget.small;

import android.content.Context;
import android.widget.RemoteViews;

import yo.app.lib.R;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.weather.model.Weather;
import yo.widget.WidgetInfo;

/**
 * The smallest widget: temperature and sky icon only.
 */
public class NanoWidgetController extends MiniWidgetController {

	public NanoWidgetController(Context context, WidgetInfo info) {
		super(context, info);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.nano_widget_layout;
	}

	/**
	 * Left empty so that no location name or description is set on the nano layout.
	 */
	@Override
	protected void updateTexts(RemoteViews rv, LocationInfo info, Weather weather) {
	}
}
