/*
 * Keeps a widget's clock text and AM/PM label in step with the moment model, redrawing through the
 * host each time a timer fires just past a minute boundary. doStart attaches the timer and
 * time-format listeners, doDispose detaches them and stops the timer. Each redraw calls
 * doUpdateRemoteViews, which writes the text and re-arms the timer, so the timer is only
 * rescheduled while the moment is live.
 */
package yo.widget;

import android.appwidget.AppWidgetManager;
import android.view.View;
import android.widget.RemoteViews;

import java.util.Date;

import rs.lib.RsSystemContext;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.time.Moment;
import rs.lib.time.TimeFormat;
import rs.lib.util.Timer;

import yo.app.lib.R;

public class ClockController extends WidgetPartController {
    /**
     * One-shot style timer, its delay is recomputed before each start so it lands just after the
     * next minute.
     */
    private Timer myTimer;

	public ClockController(WidgetController widgetController) {
		super(widgetController);
		myTimer = new Timer(1000);
	}

	@Override
	protected void doStart() {
        myTimer.onTick.add(onTick);
        RsSystemContext.geti().onTimeFormatChange.add(onTimeFormatChange );
	}

	@Override
	protected void doDispose() {
        myTimer.onTick.remove(onTick);
        RsSystemContext.geti().onTimeFormatChange.remove(onTimeFormatChange);
        myTimer.stop();
	}

	@Override
	protected void doUpdateRemoteViews(RemoteViews rv) {
        updateContent(rv);
        updateTimer();
	}

    private void updateContent(RemoteViews rv) {
        Moment m = myHost.getModel().getMomentModel().moment;
        TimeFormat tf = RsSystemContext.geti().getTimeFormat();
        Date d = m.requestLocalTime();
        // The AM/PM part is shown in its own view, so the clock text is asked for without it.
        String t = tf.format(d, false, false);
        rv.setTextViewText(R.id.clock, t);
        String ampm = tf.ampm(d);
        // An empty marker, as in 24-hour formats, hides the AM/PM view entirely.
        boolean hasAmPm = !"".equals(ampm);
        rv.setViewVisibility(R.id.ampm, hasAmPm ? View.VISIBLE : View.GONE);
        if (hasAmPm) rv.setTextViewText(R.id.ampm, ampm);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(myHost.getContext());
        appWidgetManager.updateAppWidget(myHost.getModel().getInfo().id, rv);
    }

    final void updateTimer() {
        Moment m = myHost.getModel().getMomentModel().moment;
        // Stopped first so a redraw never leaves a stale earlier schedule running; a non-live
        // moment leaves it stopped.
        myTimer.stop();
        if (m.isLive()) {
            Date d = m.requestLocalTime();
            long seconds = (60 - d.getSeconds());//seconds until start of a next minute
            long time = d.getTime();
            long difference = time % 1000;
            // Example at 12:00:45.300: seconds is 15, difference 300, delay 1000-300+100 = 800,
            // then plus 14*1000 gives 14800, firing at 12:01:00.100.
            long delay = 1000 - difference + 100;
            delay += (seconds - 1) * 1000;
            myTimer.setDelay(delay);
            myTimer.start();
        }
    }

    private EventListener onTimeFormatChange = new EventListener() {
        @Override
        public void onEvent(Event event) {
            // A time format change redraws at once, without waiting for the next minute.
            myHost.updateRemoteViews();
        }
    };

    private EventListener onTick = new EventListener() {
        @Override
        public void onEvent(Event event) {
            myHost.updateRemoteViews();
            updateTimer();
        }
    };
}
