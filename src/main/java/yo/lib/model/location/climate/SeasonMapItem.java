/*
 * Pairs an optional date with a season id and prints as zero-padded "month.day:seasonId", or just
 * the id when the date is null. The copy constructor shares the same Date object.
 */
package yo.lib.model.location.climate;

import java.util.Date;

import rs.lib.time.TimeUtil;

public class SeasonMapItem {
	public Date date;
	public String seasonId;
	
	public SeasonMapItem(SeasonMapItem item2) {
		date = item2.date;
		seasonId = item2.seasonId;
	}
	
	public SeasonMapItem(Date date, String seasonId) {
		this.date = date;
		this.seasonId = seasonId;
	}

	public String toString() {
		return ((date != null) ? (formatDate(date) + ":") : "") + seasonId;
	}
	

	private String formatDate(Date date) {
		return TimeUtil.zeroPad(date.getMonth() + 1) + "." + TimeUtil.zeroPad(date.getDate());
	}

}
