/*
 * Keeps a widget's date text (day name, day of month, short month) current and redraws it through
 * the host once a day. doStart attaches the tick listener, doDispose detaches it and stops the
 * timer. Each redraw writes the text and re-arms the timer, which is only rescheduled while the
 * moment is live.
 */
package yo.widget;

import android.appwidget.AppWidgetManager;
import android.widget.RemoteViews;

import java.util.Date;

import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.locale.RsLocale;
import rs.lib.locale.TimeLocale;
import rs.lib.time.Moment;
import rs.lib.time.TimeUtil;
import rs.lib.util.Timer;

import yo.app.lib.R;

public class DateController extends WidgetPartController {
	private EventListener onTick = new EventListener() {
		
		@Override
		public void onEvent(Event event) {
			// Redraws, then schedules the following day's tick.
			myHost.updateRemoteViews();
			updateTimer();
		}
	};
	private Timer myTimer;

    public DateController(WidgetController widgetController) {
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

    private void updateContent(RemoteViews rv) {
        Moment m = myHost.getModel().getMomentModel().moment;
        Date d = m.requestLocalTime();
        // Date.getDay() gives 0 to 6 and getMonth() 0 to 11, used directly as list indexes.
        String sDay = (String) TimeLocale.getTwoLetterDayNames().get(d.getDay());
        String sDate = d.getDate() + "";
        String sMonth = (String) TimeLocale.getShortMonthNames().get(d.getMonth());
        String sDayMonthYear = TimeUtil.formatDateTextParts(sDay, sMonth, sDate, RsLocale.getLocaleLang(RsLocale.getLocale()));
        rv.setTextViewText(R.id.date, sDayMonthYear);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(myHost.getContext());
        appWidgetManager.updateAppWidget(myHost.getModel().getInfo().id, rv);
    }

    final void updateTimer() {
        Moment m = myHost.getModel().getMomentModel().moment;
        // Stopped before rescheduling so only one pending tick exists; a non-live moment stays
        // unscheduled.
        myTimer.stop();
        if (m.isLive()) {
            Date d = m.requestLocalTime();
            long time = d.getTime();
            // The offset is multiplied by 60000, so it is taken in minutes and turned into
            // milliseconds.
            long off = TimeUtil.timezoneOffset * 60 * 1000;
            time -= off;
            long millis = TimeUtil.MS_IN_DAY;
            long correction = time % millis;
            // Example: if the shifted time sits 86340000 ms into its day, correction is 86340000
            // and delay is 60000+100, firing 100 ms past the next day boundary.
            long delay = millis - correction + 100;
            myTimer.setDelay(delay);
            myTimer.start();
        }
    }
}
