/*
 * Builds and caches localized month and day names in static lists, each translated once through
 * RsLocale on first request and reused afterwards. Short lists are derived from the long ones, and
 * two-letter day names come from translations, with short names as the fallback. Each getter first
 * calls the getter it depends on so that list exists. Lists run January to December and Sunday to
 * Saturday, so one index names the same month or day in every list.
 */
package rs.lib.locale;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rs.lib.D;

public class TimeLocale {
	
	public static List ourLongDayNames;
	public static List ourShortDayNames;
	public static List ourTwoLetterDayNames;
	
	private static List ourLongMonthNames;
	private static List ourShortMonthNames;
	
	/**
	 * Fixed English values: the shortest and longest name getters return these as they stand, not
	 * measured from the translated lists.
	 */
	private static String ourShortestMonthName = "May";
	private static String ourLongestMonthName = "December";
	
	public static String ourShortestDayName = "Wed";
	public static String ourLongestDayName ="Wednesday";
	
	
	public static List getLongMonthNames() {
		
		if(ourLongMonthNames != null){
			return ourLongMonthNames;
		}
		
		ourLongMonthNames = new ArrayList();
		
		ourLongMonthNames.add(RsLocale.get("January"));
		ourLongMonthNames.add(RsLocale.get("February"));
		ourLongMonthNames.add(RsLocale.get("March"));
		ourLongMonthNames.add(RsLocale.get("April"));
		ourLongMonthNames.add(RsLocale.get("May"));
		ourLongMonthNames.add(RsLocale.get("June"));
		ourLongMonthNames.add(RsLocale.get("July"));
		ourLongMonthNames.add(RsLocale.get("August"));
		ourLongMonthNames.add(RsLocale.get("September"));
		ourLongMonthNames.add(RsLocale.get("October"));
		ourLongMonthNames.add(RsLocale.get("November"));
		ourLongMonthNames.add(RsLocale.get("December"));
		
		return ourLongMonthNames;
		
	}
	
	
	
	public static String getLongestMonthName() {
		getLongMonthNames();
		return ourLongestMonthName;
	}
	
	
	
	/**
	 * Each short name is the first three characters of the translated long name, so "September"
	 * gives "Sep". The long list is fetched before the cache check because the loop reads it.
	 */
	public static List getShortMonthNames() {
		List longMonthNames = getLongMonthNames();
		if(ourShortMonthNames != null){
			return ourShortMonthNames;
		}
		
		ourShortMonthNames =  new ArrayList();
		
		String name;
		for (Iterator iterator = longMonthNames.iterator(); iterator.hasNext();) {
			name = (String) iterator.next();
			// Names of three characters or fewer are kept whole.
			if(name.length()>3){
				name = name.substring(0,3);
			}
			ourShortMonthNames.add(name);
		}
		
		return ourShortMonthNames;
	}
	
	
	
	public static String getShortestMonthName() {
		getShortMonthNames();
		return ourShortestMonthName;
	}

	
	
	
	public static List getLongDayNames() {
		if(ourLongDayNames != null){
			return ourLongDayNames;
		}
		
		ourLongDayNames = new ArrayList();
		
		ourLongDayNames.add(RsLocale.get("Sunday"));
		ourLongDayNames.add(RsLocale.get("Monday"));
		ourLongDayNames.add(RsLocale.get("Tuesday"));
		ourLongDayNames.add(RsLocale.get("Wednesday"));
		ourLongDayNames.add(RsLocale.get("Thursday"));
		ourLongDayNames.add(RsLocale.get("Friday"));
		ourLongDayNames.add(RsLocale.get("Saturday"));
		
		return ourLongDayNames;
		
	}
	
	
	
	public static String getLongestDayName() {
		getLongDayNames();
		return ourLongestDayName;
	}
	
	
	
	/**
	 * The loop reads ourLongDayNames directly, so the getLongDayNames call above must come first
	 * or the field could still be null.
	 */
	public static List getShortDayNames() {
		getLongDayNames();
		
		if(ourShortDayNames != null){
			return ourShortDayNames;
		}
		
		
		ourShortDayNames = new ArrayList();

		for (Iterator iterator = ourLongDayNames.iterator(); iterator.hasNext();) {
			String name = (String) iterator.next();
			// Names of three characters or fewer are kept whole.
			String shortName = name.length() > 3 ? name.substring(0, 3) : name;
			ourShortDayNames.add(shortName);
		}
		return ourShortDayNames;
	}
	
	
	
	
	public static String getShortestDayName() {
		getShortDayNames();
		return ourShortestDayName;
	}
	
	
	
	/**
	 * In beta builds, a call before any locale is set fails fast rather than building and caching
	 * the list at that point.
	 */
	public static List getTwoLetterDayNames() {
		if (D.beta && !RsLocale.isLocaleSet()) {
			throw new RuntimeException("RsLocale is not set");
		}
		getShortDayNames();
		
		if(ourTwoLetterDayNames != null){
			return ourTwoLetterDayNames;
		}
		
		
		ourTwoLetterDayNames = new ArrayList();

		ourTwoLetterDayNames.add(RsLocale.get("Su"));
		ourTwoLetterDayNames.add(RsLocale.get("Mo"));
		ourTwoLetterDayNames.add(RsLocale.get("Tu"));
		ourTwoLetterDayNames.add(RsLocale.get("We"));
		ourTwoLetterDayNames.add(RsLocale.get("Th"));
		ourTwoLetterDayNames.add(RsLocale.get("Fr"));
		ourTwoLetterDayNames.add(RsLocale.get("Sa"));
		
		// missing translations fall back to the first two letters of the short name
		for(int i = 0; i < ourShortDayNames.size();i++){
			String day = (String) ourShortDayNames.get(i);
			if(ourTwoLetterDayNames.get(i)==null){
				String letter = day.substring(0, 2);
				ourTwoLetterDayNames.set(i, letter);
			}
		}

		return ourTwoLetterDayNames;
	}
	

}
