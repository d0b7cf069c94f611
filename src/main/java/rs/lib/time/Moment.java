/*
 * Holds a point in time as a GMT Date plus a float time zone in hours, either live (GMT fetched
 * from TimeUtil.createGmt on each request) or fixed to the stored GMT. Setters mark it invalid,
 * and apply dispatches onChange once and marks it valid again, so several changes can be batched
 * into one notification. Some setters call apply themselves; setGmt, setTimeZone and setLocalLock
 * leave that to the caller.
 */
package rs.lib.time;

import java.util.Date;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import rs.lib.D;
import rs.lib.event.Signal;
import rs.lib.xml.XmlUtil;

public class Moment {

	public static final String DAY = "day";
	public static final String NIGHT = "night";

	public Signal onChange;

	private Date myGmt;
	private Date myLocalTime;
	private float myTimeZone;
	/**
	 * DAY or NIGHT after setLocalDay or setLocalNight; null after goLive, setGmt, setLocalTimeMs
	 * and setLocalRealHour.
	 */
	private String myDayPart;
	private boolean myLocalLock;
	private boolean myIsLive = true;
	private boolean myIsValid;

	public Moment() {
		this(null);
	}

	public Moment(Date gmt) {
		myGmt = new Date();
		myLocalTime = new Date();
		myTimeZone = 0;
		myDayPart = null;
		myLocalLock = false;
		myIsValid = true;
		// A passed Date is kept by reference, so later setters such as setGmt write into the
		// caller's object.
		if (gmt != null)
			myGmt = gmt;
		onChange = new Signal();
	}

	public void goLive() {
		if (myIsLive == false) {
			myIsLive = true;
			myDayPart = null;
			invalidate();
			apply();
		}
	}

	public boolean isLive() {
		return myIsLive;
	}

	public void setTimeZone(float v) {
		if (Float.isNaN(v)) {
			D.severe("Moment.set-timeZone(), v=" + v);
			return;
		}
		if (myTimeZone == v)
			return;
		invalidateAll();
		// With the lock on and a fixed time, GMT moves by the zone difference so local time stays
		// put; going from zone 2 to 3 subtracts one hour from GMT.
		if (myLocalLock && myIsLive == false) {
			float delta = myTimeZone - v;
			myGmt.setTime(myGmt.getTime() + (long) (delta * 60 * 60000));
		}
		myTimeZone = v;
		if (myDayPart != null) {
			// update GMT to fulfill the same local
			updateGmtWithLocalMs(myLocalTime.getTime());
		}
	}

	public float getTimeZone() {
		return myTimeZone;
	}

	public void setLocalLock(boolean v) {
		if (myLocalLock == v)
			return;
		invalidate();
		myLocalLock = v;
	}

	public boolean getLocalLock() {
		return myLocalLock;
	}

	public void setGmt(Date v) {
		if (v == null) {
			D.severe("Unexpected gmt == null");
			return;
		}
		// Goes fixed and drops the day part before the equality test, so passing the current GMT
		// still leaves the Moment fixed; only a different value invalidates.
		myIsLive = false;
		myDayPart = null;
		if (myGmt.getTime() == v.getTime())
			return;
		myGmt.setTime(v.getTime());
		invalidate();
	}

	public Date createGmt() {
		// The fixed case returns a clone, so callers may modify the result.
		return myIsLive ? TimeUtil.createGmt() : (Date) myGmt.clone();
	}

	public Date getGmt() {
		return myGmt;
	}

	public Date requestGmt() {
		// Unlike createGmt, the fixed case returns the internal Date itself, so modifying it
		// changes this Moment.
		return myIsLive ? createGmt() : myGmt;
	}

	public void setLocalTime(Date v) {
		setLocalTimeMs(v.getTime());
	}

	public void setLocalTimeMs(long ms) {
		updateGmtWithLocalMs(ms); // in effect even if "invalid"
		myIsLive = false;
		myDayPart = null;
		apply();
	}

	public long getLocalTimeMs() {
		return requestGmt().getTime() + (long) (myTimeZone * TimeUtil.MS_IN_HOUR);
	}

	public void updateGmtWithLocalMs(long localMs) {
		// Comparing against requestGmt means a live Moment compares against the clock; when equal,
		// nothing is written or invalidated. Live mode is not changed here.
		long gmtMs = localMs - (long) (myTimeZone * TimeUtil.MS_IN_HOUR);
		if (requestGmt().getTime() == gmtMs)
			return;
		myGmt.setTime(gmtMs);
		invalidate();
	}

	public Date createLocalTime() {
		return TimeUtil.toLocalTime(createGmt(), myTimeZone);
	}

	public Date getLocalTime() {
		// update local
		long ms = myGmt.getTime() + (long) (myTimeZone * TimeUtil.MS_IN_HOUR);
		myLocalTime.setTime(ms);
		return myLocalTime;
	}

	public Date requestLocalTime() {
		return myIsLive ? createLocalTime() : getLocalTime();
	}

	public Date createLocalDate() {
		Date date = createLocalTime();
		TimeUtil.floorToDate(date);
		return date;
	}

	/**
	 * Moves the local time to the date of v, keeping the time of day.
	 * @param v
	 */
	public void setLocalDate(Date v) {
		long timezoneOffset = TimeUtil.timezoneOffset * 1000L * 60;
		long localMs = requestLocalTime().getTime();
		long d = v.getTime();
		// Keeps the time of day of the current local time and takes the day from v, both measured
		// after removing TimeUtil.timezoneOffset (scaled as minutes). No apply follows, so
		// onChange waits for the caller.
		localMs = (long) ((((localMs - timezoneOffset) % TimeUtil.MS_IN_DAY) + Math.floor((d - timezoneOffset) / TimeUtil.MS_IN_DAY) * 8.64E07) + timezoneOffset);
		updateGmtWithLocalMs(localMs);
		myIsLive = false;
	}

	public void setLocalDay(Date v) {
		long localMs = TimeUtil.getDateMs(v) + 1000L * 60 * 60 * 15;
		// Skips the update when already fixed at this part and time; != compares references, which
		// holds because only the DAY and NIGHT constants or null are ever stored.
		if (myIsLive || myDayPart != Moment.DAY || myLocalTime.getTime() != localMs) {
			myLocalTime.setTime(localMs);
			updateGmtWithLocalMs(localMs);
			myIsLive = false;
			myDayPart = Moment.DAY;
			invalidate();
		}
	}

	public void setLocalNight(Date v) {
		long localMs = TimeUtil.getDateMs(v) + 1000L * 60 * 60 * 15;
		if (myIsLive || myDayPart != Moment.NIGHT || myLocalTime.getTime() != localMs) {
			myLocalTime.setTime(localMs);
			updateGmtWithLocalMs(localMs);
			myDayPart = Moment.NIGHT;
			myIsLive = false;
			invalidate();
		}
	}

	public String getDayPart() {
		return myDayPart;
	}

	public Date getRawGmt() {
		return myGmt;
	}

	public void setLocalRealHour(float v) {
		if (myIsLive)
			myGmt = TimeUtil.createGmt();
		Date lt = TimeUtil.toLocalTime(myGmt, myTimeZone);
		TimeUtil.floorToDate(lt);
		long ms = (long) Math.floor(v * TimeUtil.MS_IN_HOUR);
		// Hours at or beyond 24 are clamped to the last millisecond of the day, so 25.0 gives
		// MS_IN_DAY - 1.
		if (ms >= TimeUtil.MS_IN_DAY)
			ms = TimeUtil.MS_IN_DAY - 1;
		lt.setTime(lt.getTime() + ms);
		TimeUtil.toGmt(myGmt, myTimeZone);
		myIsLive = false;
		myDayPart = null;
		invalidate();
		apply();
	}

	public float getLocalRealHour() {
		// Local ms less TimeUtil.timezoneOffset (scaled as minutes), modulo MS_IN_DAY, divided by
		// MS_IN_HOUR; half past eight gives 8.5.
		long l = (requestLocalTime().getTime() - TimeUtil.timezoneOffset * 60 * 1000L) % TimeUtil.MS_IN_DAY;
		return l / (float) TimeUtil.MS_IN_HOUR;
	}

	public Node toXmlNode(String name) {
		Document xml;
		try {
			xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException e){
			D.severe("Moment.toXmlNode(), error creating document: " + e.getMessage());
			return null;
		}
		Element node = xml.createElement(name);
		String v;
		if(myIsLive == false) {
			v = TimeUtil.formatIsoDateAndTime(myGmt, Float.NaN);
			node.setAttribute("gmt", v);
		}

		v = Float.toString(getTimeZone());
		node.setAttribute("timeZone", v);

		v = Boolean.toString(getLocalLock());
		node.setAttribute("localLock", v);

		return node;
	}

	public void readXml(Element node) {

		Date gmt = TimeUtil.parseIsoDateAndTime(node.getAttribute("gmt"));
		// Live mode is restored exactly when the gmt attribute does not parse to a date.
		myIsLive = gmt == null;
		if(gmt != null) myGmt.setTime(gmt.getTime());
		
		// Read as float, so fractional zones such as 5.5 are kept.
		float timeZone = XmlUtil.getNumber(node, "timeZone");
		// The zone is set while the previous lock state still applies, because setLocalLock runs
		// after it.
		setTimeZone(timeZone);
		
		boolean localLock = XmlUtil.getBoolean(node, "localLock", false);
		setLocalLock(localLock);
	}
	
	public void assign(Moment moment) {
		if(moment == null) {
			D.severe("Moment.assign(), moment missing");
			return;
		}
		// equals ignores local time, day part and lock, so a Moment differing only in those is not
		// copied.
		if(equals(moment))  return;
		if(myGmt != null) myGmt.setTime(moment.myGmt.getTime());
		myLocalTime.setTime(moment.myLocalTime.getTime());
		myIsLive = moment.myIsLive;
		myDayPart = moment.myDayPart;
		myTimeZone = moment.myTimeZone;
		myLocalLock = moment.myLocalLock;
		myIsValid = false;
		apply();
	}
	
	public boolean equals(Object other) {
		Moment moment = (Moment) other;
		boolean equal = true;
		if(myIsLive == moment.myIsLive) {
			// Two live Moments in the same zone count as equal whatever their stored GMT.
			if(myIsLive && myTimeZone == moment.myTimeZone) {
				// both live in the same time zone
			} else {
				if((myGmt == null) != (moment.myGmt == null)) {
					equal = false;
				} else if (myGmt != null && (myGmt.getTime() != moment.myGmt.getTime())) {
					equal = false;
				}
				if(myTimeZone != moment.myTimeZone) equal = false;
			}
		} else {
			equal = false;
		}
		return equal;
	}
		
	public boolean apply() {
		boolean change = false;
		if(myIsValid == false) {
			change = true;
			myIsValid = true;
			onChange.dispatch(null);
		}
		return change;
	}
	
	public String toString() {
		StringBuilder s = new StringBuilder();
		if(isLive()) s.append("live\n");
		s.append("gmt=").append(createGmt()).append('\n');
		s.append("local=").append(createLocalTime()).append('\n');
		s.append("timeZone=").append(getTimeZone()).append('\n');
		if(getLocalLock()) s.append("localLock\n");
		s.append("dayPart=").append(myDayPart).append('\n');
		return s.toString();
	}

	public boolean findIsToday() {
		Date todayDate = TimeUtil.createLocalTime(getTimeZone());
		Date ld = requestLocalTime();
		long dayDelta = TimeUtil.getDayDelta(ld, todayDate);
		return dayDelta == 0;
	}

	public boolean findIsTomorrow() {
		Date todayDate = TimeUtil.createLocalTime(getTimeZone());
		Date ld = requestLocalTime();
		todayDate.setTime(todayDate.getTime() + TimeUtil.MS_IN_DAY);
		long dayDelta = TimeUtil.getDayDelta(ld, todayDate);
		return dayDelta == 0;
	}

	private Date myTodayDate;
	private float myTodayExpiredMs;
	private void invalidate() {
		myIsValid = false;
	}

	public void invalidateAll() {
		invalidate();
		myTodayDate = null;
	}

	public boolean isValid() {
		return myIsValid;
	}

	public boolean isToday() {
		long dayDelta = TimeUtil.getDayDelta(requestLocalTime(), requestTodayDate());
		return dayDelta == 0;
	}

	/**
	 * Caches today's local date until the next local midnight, measured by the system clock,
	 * unless invalidateAll (or a time zone change) clears it.
	 */
	public Date requestTodayDate() {
		if(Float.isNaN(myTodayExpiredMs) == false) {
			if(myTodayExpiredMs <= System.currentTimeMillis()) {
				myTodayDate = null;
			}
		}
		if(myTodayDate == null) {
			myTodayDate = TimeUtil.createLocalTime(myTimeZone);
			long timezoneOffset = TimeUtil.timezoneOffset;
			// delta is the ms left until the next local midnight: MS_IN_DAY minus the time of day,
			// which is the remainder less TimeUtil.timezoneOffset as minutes; 18:00 gives 6 hours.
			long delta = TimeUtil.MS_IN_DAY - (myTodayDate.getTime() % TimeUtil.MS_IN_DAY - timezoneOffset * 60 * 1000);
			
			myTodayExpiredMs = System.currentTimeMillis() + delta;
			// Floored only after the expiry is computed, since the delta needs the time of day.
			TimeUtil.floorToDate(myTodayDate);
		}
		return myTodayDate;
	}

}
