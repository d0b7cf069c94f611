/*
 * Shows how long ago the weather was updated and redraws it each time that age crosses a whole
 * minute. doUpdateRemoteViews writes the text and re-arms the timer; the timer's tick redraws
 * through the host and schedules itself again.
 */
package yo.widget;

import android.widget.RemoteViews;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.util.Timer;

import yo.app.lib.R;
import yo.lib.model.weather.WeatherUtil;
import yo.lib.model.weather.model.Weather;

public class UpdateTimeController extends WidgetPartController {
    private EventListener onTick = new EventListener() {

        @Override
        public void onEvent(Event event) {
            myHost.updateRemoteViews();
            updateTimer();
        }
    };
    private Timer myTimer;

    public UpdateTimeController(WidgetController widgetController) {
        super(widgetController);
        myTimer = new Timer(1000);
    }

    @Override
    protected void doStart() {
        myTimer.onTick.add(onTick);
    }

    @Override
    protected void doDispose() {
        myTimer.onTick.remove(onTick);
        myTimer.stop();
    }

    @Override
    protected void doUpdateRemoteViews(RemoteViews rv) {
        updateContent(rv);
        updateTimer();
    }

    final void updateTimer() {
        Weather w = myHost.getModel().getMomentModel().weather;
        myTimer.stop();
        // An age of -1 leaves the timer stopped, so no redraws are scheduled until something else
        // triggers one.
        long age = WeatherUtil.getWeatherAgeSec(w);
        if (age != -1) {
            long nextUpdateOverflowSec = age % 60;
            // Example: age 125 s gives overflow 5, so the tick comes in 56 s, at age 181, one
            // second past the 180 s minute mark.
            long nextUpdateSec = 60 - nextUpdateOverflowSec + 1;
            myTimer.setDelay(nextUpdateSec * 1000);
            myTimer.start();
        }
    }

    private void updateContent(RemoteViews rv) {
        Weather w = myHost.getModel().getMomentModel().weather;
        String t = WeatherUtil.formatUpdateTime(w);
        rv.setTextViewText(R.id.update_time, t);
    }

}
