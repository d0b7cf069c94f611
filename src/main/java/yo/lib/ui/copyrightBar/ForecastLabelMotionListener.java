/*
 * Handles touch events on the provider label. On a release over the label it reads the forecast's
 * weather link and queues a task on the main thread controller to open its URL. A link whose URL
 * is null is logged instead, and no link at all does nothing.
 */
package yo.lib.ui.copyrightBar;

import rs.lib.D;
import rs.lib.RsSystemContext;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.pixi.RsMotionEvent;

import yo.lib.model.weather.model.WeatherLink;

class ForecastLabelMotionListener implements EventListener {
		
    final CopyrightBar bar;

    ForecastLabelMotionListener(CopyrightBar _bar) {
        this.bar = _bar;
    }

    public void onEvent(Event e){
        RsMotionEvent me = (RsMotionEvent)e;
        if(me.isUp() && bar.myProviderLabel.isHit()){
        	WeatherLink link = bar.myLocation.weather.forecast.getWeatherLink();
        	if(link != null){
               	String url = link.getUrl();
               	if(url == null) {
               		D.severe("url missing");
               		return;
               	}
               	OpenForecastUrlTask task = new OpenForecastUrlTask(this, url);
               	RsSystemContext.geti().mainThreadController.queueEvent(task);
        	}
        }
	}
}
