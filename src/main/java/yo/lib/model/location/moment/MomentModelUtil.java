/*
 * Builds localized sunrise, sunset and day-length labels from a moment model's day rise and set
 * times, using the lower-cased localized "Absent" text when a time is missing.
 */
package yo.lib.model.location.moment;

import java.util.Date;
import java.util.Locale;

import rs.lib.RsSystemContext;
import rs.lib.locale.RsLocale;
import rs.lib.time.TimeUtil;

public class MomentModelUtil {
	
	public static String formatSunrise(MomentModel m) {
		Date date = m.day.getSunRiseSetTime().getRiseTime();
		String s;
		if(date != null) s = RsSystemContext.geti().getTimeFormat().format(date, false, true);
		else s = RsLocale.get("Absent").toLowerCase(Locale.getDefault());
		return RsLocale.get("Sunrise") + " " + s;
	}
	
	public static String formatSunset(MomentModel m) {
		Date date = m.day.getSunRiseSetTime().getSetTime();
		String s;
		if(date != null) s = RsSystemContext.geti().getTimeFormat().format(date, false, true);
		else s = RsLocale.get("Absent").toLowerCase(Locale.getDefault());
		return RsLocale.get("Sunset") + " " + s;
	}
	
	public static String formatDayLength(MomentModel m) {
		String label = RsLocale.get("Day Length");
		Date dsunrise = m.day.getSunRiseSetTime().getRiseTime();
		Date dsunset = m.day.getSunRiseSetTime().getSetTime();
		String length;
		// Both times are needed; if either one is missing, the length is shown as Absent.
		if(dsunrise != null && dsunset != null) {
			float sunrise = dsunrise.getHours() * 60 + dsunrise.getMinutes();
			float sunset = dsunset.getHours() * 60 + dsunset.getMinutes();
			// Adding 1440 before the remainder keeps the length positive when sunset's clock time
			// is earlier than sunrise's: sunrise 22:00 (1320) and sunset 02:00 (120) give (1440 +
			// 120 - 1320) % 1440 = 240 minutes, which is 4 hours; sunrise 06:30 (390) and sunset
			// 20:15 (1215) give 825 minutes, which is 13.75 hours.
			float lengthMinutes = (1440f + sunset - sunrise) % 1440;
			float lengthHours = lengthMinutes / 60;
			length = TimeUtil.formatTimeInterval(lengthHours);
		}
		else length = RsLocale.get("Absent").toLowerCase(Locale.getDefault());
		return label + " " + length;
	}

}
