/*
 * Parses a text description of a climate's seasons into an ordered list of SeasonMapItem entries
 * and answers which season a date falls in. parse builds the sequence, which every lookup then
 * reads, so a map made with null text has nothing to search. findSeasonIndex passes through a
 * small date-keyed cache to findSeasonIndexImpl. findClosestSeasonToDate looks at the neighbours
 * of a given index.
 */
package yo.lib.model.location.climate;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import rs.lib.D;
import rs.lib.QueueCache;
import rs.lib.time.TimeUtil;

public class SeasonMap {
	// description of a season map to get the current season from the given date.
	
	public static ArrayList SEASONS = new ArrayList();
	public static HashMap SEASON_NAMES = new HashMap();
	
	public static String SEASON_WINTER = "winter";
	public static String SEASON_SPRING = "spring";
	public static String SEASON_SUMMER = "summer";
	public static String SEASON_AUTUMN = "autumn";
	public static String SEASON_NAKED = "naked";
	static {
		SEASONS.add(SEASON_WINTER);
		SEASONS.add(SEASON_SPRING);
		SEASONS.add(SEASON_SUMMER);
		SEASONS.add(SEASON_AUTUMN);
		SEASONS.add(SEASON_NAKED);
		
		SEASON_NAMES.put(SEASON_WINTER, "Winter");
		SEASON_NAMES.put(SEASON_SPRING, "Spring");
		SEASON_NAMES.put(SEASON_SUMMER, "Summer");
		SEASON_NAMES.put(SEASON_AUTUMN, "Autumn");
		SEASON_NAMES.put(SEASON_NAKED, "Naked");
	}
	
	private String myText;
	private List mySequence;
	private String myName;
	
	/**
	 * Holds Float indexes keyed by the ISO string of their date. It is created on the first
	 * findSeasonIndex call.
	 */
	private QueueCache myDateToSeasonIndexCache;

	public SeasonMap(String text) {
		if (text != null) parse(text);
		myText = text;
	}
	
	/**
	 * Items are separated by "/", and each one is "month.day:seasonId", as in
	 * "3.1:spring/6.1:summer/9.1:autumn/12.1:winter". Only a single-item text may drop the colon,
	 * which gives one dateless item. Malformed items and unknown ids are logged and skipped, so
	 * the remaining items still parse.
	 */
	public void parse(String text) {
		myText = text;
		mySequence = new ArrayList();
		String[] items = text.split("/");
		int i = 0;
		Date prevDate = null;
		for (int ii = 0; ii < items.length; ii++) {
			String titem = items[ii];
			int j = titem.indexOf(":");
			if (j == -1) {
				if (items.length != 1) {
					D.severe("format error, column is missing, titem  " + titem);
					continue;
				}
				j = 0;
			}
			String tdate = (j != 0) ? titem.substring(0, j) : null;
			String seasonId = (j != 0) ? titem.substring(j + 1) : titem;
			if (!isValidSeasonId(seasonId)) {
				D.severe("seasonId is invalid, value: " + seasonId); 
				continue;
			}
			
			if (tdate != null) {
				j = tdate.indexOf(".");
				if (j == -1) {
					D.severe("format error, dot is missing, tdate  " + tdate);
					continue;
				}
				int month, day;
				try {
					month = Integer.valueOf(tdate.substring(0, j));
					day = Integer.valueOf(tdate.substring(j + 1));
				}
				catch(NumberFormatException ex) {
					D.severe("date format error, tdate  " + tdate);
					continue;
				}
				int year = 2013;
				Date date = new Date();
				// Only month and day are read from this date later. It counts days from
				// MS_1_JAN_2013, using the month offset plus day minus 1, then shifts by
				// timezoneOffset minutes and two hours.
				date.setTime(TimeUtil.MS_1_JAN_2013 + (TimeUtil.getMonthOffsetInDays(month, year) + (day - 1)) * TimeUtil.MS_IN_DAY + TimeUtil.timezoneOffset * 60000L + 2 * 60 * 60000L);
				SeasonMapItem item = new SeasonMapItem(date, seasonId);
				// i is the slot for the next item. When getDayDelta(prevDate, date) is zero or
				// more, the new item goes in front of the previous one. So for items A, B, C where
				// only B meets this case, the result is B, C, A.
				if (prevDate != null && TimeUtil.getDayDelta(prevDate, date) >= 0) i--; // for ordering
				mySequence.add(i, item);
				i++;
				prevDate = date;
			}
			else {
				SeasonMapItem item = new SeasonMapItem(null, seasonId);
				mySequence.add(item);
			}
			
		}
	}
	
	/**
	 * An empty sequence yields NaN. That value is pushed into the cache, but it is recomputed on
	 * the next call and becomes 0 on return. Once the cache holds more than two entries, its
	 * oldest entry is dropped before each push.
	 */
	public int findSeasonIndex(Date date) {
		QueueCache cache = myDateToSeasonIndexCache;
		if (cache == null) cache = myDateToSeasonIndexCache = new QueueCache(2);
		String key = TimeUtil.formatIsoDateAndTime(date, Float.NaN);
		Object cached = cache.getItem(key);
		float index = (cached instanceof Float) ? (Float)cached : Float.NaN;
		if (Float.isNaN(index)) {
			index = findSeasonIndexImpl(date);
			if (cache.getLength() > 2) cache.shift();
			cache.push(key, index);
		}
		return (int)index;
	}
	
	/**
	 * Returns the index just before the first item for which compareDatesSlow is negative, and an
	 * index of 0 wraps to the last item. With four items and a hit at 0, the result is 3. With no
	 * hit, the last index is returned.
	 */
	private float findSeasonIndexImpl(Date date) {
		List sequence = mySequence;
		if (sequence.size() == 0) {
			D.severe("SeasonMap.findSeasonIndex(), " + "season sequence is empty");
			return Float.NaN;
		}
		for (int i = 0; i < sequence.size(); i++) {
			SeasonMapItem item = (SeasonMapItem)sequence.get(i);
			long dateDelta = TimeUtil.compareDatesSlow(date, item.date, false);
			if (dateDelta < 0) {
				int foundIndex = (i - 1 + sequence.size()) % sequence.size();
				return foundIndex;
			}
		}
		return sequence.size() - 1; // if no item was found, then we are still at the last season
	}
	
	public int findSeasonIndexForId(String seasonId) {
		List sequence = mySequence;
		for (int i = 0; i < sequence.size(); i++) {
			SeasonMapItem item = (SeasonMapItem)sequence.get(i);
			if (item.seasonId.equals(seasonId)) return i;
		}
		return -1;
	}
	
	/**
	 * Returns whichever of the items before and after seasonIndex is fewer days from date by month
	 * and day, and a tie goes to the next item. With one item, that item is returned; with two,
	 * the previous one is returned. Returned items are copies that share the original Date.
	 */
	public SeasonMapItem findClosestSeasonToDate(int seasonIndex, Date date) {
		List sequence = getSequence();
		if (sequence == null) D.severe("season sequence is missing");
		if (sequence.size() == 0) {
			D.severe("season sequence is empty");
			return null;
		}
		if (sequence.size() == 1) {
			return new SeasonMapItem((SeasonMapItem)sequence.get(seasonIndex));
		}
		// With items at 3.1, 6.1, 9.1 and 12.1 and a seasonIndex of 0, the previous index wraps to
		// 3 and the next index is 1.
		int prevSeasonIndex = (seasonIndex - 1 + sequence.size()) % sequence.size();
		SeasonMapItem item = new SeasonMapItem((SeasonMapItem)sequence.get(prevSeasonIndex));
		if (sequence.size() == 2) return item;
		int nextSeasonIndex = (seasonIndex + 1) % sequence.size();
		SeasonMapItem nextSeasonItem = new SeasonMapItem((SeasonMapItem)sequence.get(nextSeasonIndex));
		Date prevDate = TimeUtil.clone(date);
		// The month and day are taken from the previous item; the year of "date" is kept.
		prevDate.setMonth(item.date.getMonth() );
		prevDate.setDate(item.date.getDate() );
		long prevDelta = TimeUtil.getDayDelta(date, prevDate);
		if (prevDelta < 0) {
			prevDate.setYear(prevDate.getYear() - 1);
			prevDelta = TimeUtil.getDayDelta(date, prevDate);
		}
		if (prevDelta < 0 || prevDelta > 366) D.severe("unexpected prevDelta value, prevDelta=" + prevDelta);
		// nextDate is the same object as prevDate and is reused only after prevDelta has been
		// taken.
		Date nextDate = prevDate;
		nextDate.setMonth(nextSeasonItem.date.getMonth() );
		nextDate.setDate(nextSeasonItem.date.getDate() );
		long nextDelta = TimeUtil.getDayDelta(nextDate, date);
		if (nextDelta < 0) {
			nextDate.setYear(nextDate.getYear() + 1);
			nextDelta = TimeUtil.getDayDelta(nextDate, date);
		}
		if (nextDelta < 0 || nextDelta > 366) D.severe("unexpected nextDelta value, nextDelta=" + nextDelta);
		
		if (prevDelta < nextDelta) return item;
		else return nextSeasonItem;
	}

	public String getText() {
		return  myText;
	}
	
	public List getSequence() {
		return mySequence;
	}
	
	public String getName() {
		return myName;
	}
	
	public void setName(String value) {
		myName = value;
	}
	
	/**
	 * The copy is parsed again from the text, and the name is not carried over.
	 */
	public SeasonMap clone() {
		return new SeasonMap(myText);
	}
	
	public static Boolean isValidSeasonId(String seasonId) {
		return SEASONS.contains(seasonId);
	}
	
	public String toString() {
		StringBuilder sb = new StringBuilder();
		if(myName != null) sb.append(myName).append(", ");
		for (Iterator iter = mySequence.iterator(); iter.hasNext(); ) {
			SeasonMapItem item = (SeasonMapItem)iter.next();
			if (sb.length() != 0) sb.append("/");
			sb.append(item.toString());
		}
		return sb.toString();
	}
}
