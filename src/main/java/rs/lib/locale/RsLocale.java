/*
 * Keeps a static registry of string tables, keyed by locale id and filled by readJson. Lookups try
 * the current locale, then "en", and finally fall back to the key itself. format fills {n}
 * placeholders from arguments. Other helpers map system locale ids to language codes, classify
 * them, and list the supported ids with display names.
 */
package rs.lib.locale;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rs.lib.D;

public class RsLocale {
	/**
	 * Maps each locale id to a key-to-string Map. readJson replaces any table already stored under
	 * the same id.
	 */
	private static HashMap ourLocaleMap = new HashMap();
	private static String ourSystemLocale = "en_US";
	private static boolean ourIsLocaleSet;
	private static String ourLocale = "en";
	private static Map ourLocaleIdToNameMap;
	public static Map findLocale(String id) { return (Map)ourLocaleMap.get(id); }
	
	public static String get(String key) {
		String r = getRaw(key);
		return !TextUtils.isEmpty(r) ? r : key;
	}

	/**
	 * Empty strings count as missing, so an empty translation falls back to "en". Gives null when
	 * neither table has the key.
	 */
	public static String getRaw(String key) {
		String s = null;
		Map map = (Map)ourLocaleMap.get(ourLocale);
		if (map != null) s = (String)map.get(key);
		if (TextUtils.isEmpty(s)) {
			map = (Map)ourLocaleMap.get("en");
			if (map != null) s = (String)map.get(key);
		}
		return s;
	}

	/**
	 * The pattern is scanned one character at a time. A "{" starts a sequence, digits collect the
	 * index, and "}" emits args[index]. For example, "Hi {0}, {1}" with A and B gives "Hi A, B". A
	 * digit outside braces is copied as is. A non-digit after "{" ends the sequence, so "{x}"
	 * gives "x}".
	 */
	public static String format(String key, String... args) {
		String pattern = get(key);
		StringBuilder sb = new StringBuilder();

		String indexToken = "";
		int len = pattern.length();
		int indexChar = 0;
		boolean isInFormatSequence = false;
		for (int i = 0; i < len; i++) {
			String token = pattern.substring(i, i + 1);
			indexChar = -1;
			try {
				indexChar = Integer.parseInt(token);
			} 
			catch (NumberFormatException e) { }

			if (isInFormatSequence) {
				if (indexChar != -1) {
					indexToken += indexChar;
					continue;
				}
				else if ("}".equals(token)) {
					int index = -1;
					try {
						index = Integer.parseInt(indexToken);
					}
					catch (NumberFormatException e) {	}
					// An empty or out-of-range index, as in "{}" or "{5}" with one argument, is
					// logged. The whole brace group is then dropped from the output.
					if (index < 0 || index+1 > args.length) {
						D.severe("Unexpected index value, index=" + index + ", arguments.length=" + args.length + ", key=" + key);
						isInFormatSequence = false;
						continue;
					}

					String arg = args[index];
					sb.append(arg);
					indexToken = "";
					isInFormatSequence = false;
					continue;
				}
			}
			if ("{".equals(token)) {
				isInFormatSequence = true;
				indexToken = "";
			}
			else {
				sb.append(token);
				isInFormatSequence = false;
			}
		}
		return sb.toString();
	}
	
	/**
	 * isLocaleSet reports true after this call, whatever value was passed.
	 */
	public static void setLocale(String locale) {
		ourLocale = locale;
		ourIsLocaleSet = true;
	}
	
	public static String getLocale() {
		return ourLocale;
	}
	
	public static void setSystemLocale(String value) {
		ourSystemLocale = value;
	}

	public static String getSystemLocale() {
		return ourSystemLocale;
	}
	/**
	 * Takes the two letters only when "-" sits at index 2: "pt-BR" gives "pt", while "en_US",
	 * "chs" and null come back unchanged.
	 */
	public static String getLocaleLang(String lr) {
		if (lr == null || lr.equals("") || lr.indexOf("-") != 2) {
			return lr;
		}

		return lr.substring(0, 2);
	}
	
	/**
	 * Tries the full id, then its language part: "de-AT" gives "de". An id missing from the name
	 * map in both forms, such as "xx-YY", gives null.
	 */
	public static String pickLocaleId(String localeId) {
		Map map = getLocaleIdToNameMap();
		String name = (String)map.get(localeId);
		if (name == null) {
			localeId = getLocaleLang(localeId);
			name = (String)map.get(localeId);
			if (name == null) {
				localeId = null;
			}
		}
		
		return localeId;
	}
	
	public static void readJson(String localeId, JSONObject localeJson) throws JSONException {
		Map locale = parseLocaleJson(localeJson);
		ourLocaleMap.put(localeId, locale);
	}
	
	/**
	 * Only string values are kept, so nested objects, numbers and booleans in the locale JSON are
	 * skipped.
	 */
	private static Map parseLocaleJson(JSONObject json) throws JSONException {
		HashMap locale = new HashMap();
		Iterator keys = json.keys();
		while (keys.hasNext()) {
			String key = (String)keys.next();
			Object value = json.get(key);
			if (value instanceof String) {
				locale.put(key, (String)value);
			}
		}
		return locale;
	}	

    /**
     * This is an exact match on the hyphen form, so the default system locale "en_US" does not
     * match.
     */
    public static boolean isUsEnglish() {
        return "en-US".equals(getSystemLocale());
    }

    public static boolean isUkEnglish() {
        String str = getSystemLocale();
        return "en-UK".equals(str) || "en-GB".equals(str);
    }

    /**
     * Case is ignored, so "RU-ru" reduces to "RU", then lowercases to "ru" and returns true.
     */
    public static boolean isCisLanguage() {
        boolean result = false;
        String locale = getLocaleLang(getSystemLocale());
        if (locale != null) {
            String cisLocale = locale.toLowerCase(Locale.getDefault());
            result = "ru".equals(cisLocale) || "uk".equals(cisLocale);
        }
        return result;
    }

    public static boolean isFinnish() {
        String l = getLocaleLang(getSystemLocale());
        return l == null ? false : "fi".equals(l.toLowerCase(Locale.getDefault()));
    }

	public static boolean isLocaleSet() {
		return ourIsLocaleSet;
	}
	
	/**
	 * The map is built on the first call and cached. Being a HashMap, its iteration order does not
	 * follow the order of the puts.
	 */
	public static Map getLocaleIdToNameMap() {
		if (ourLocaleIdToNameMap == null) {
			Map map = new HashMap();
			//popular languange first
			map.put("en", "English");
			map.put("es", "Español");
			
			map.put("bg", "Български");
			map.put("id", "Bahasa Indonesia");
			map.put("bs", "Bosanski");
			map.put("ca", "Català");
			map.put("et", "Eesti");
			map.put("eu", "Euskara");
			map.put("nl", "Nederlands");
			map.put("de", "Deutsch");
			map.put("sk", "Slovak");
			map.put("cs", "Čeština");
			map.put("da", "Dansk");
			map.put("fr", "Français");
			map.put("pl", "Polski");
			map.put("hu", "Magyar");
			map.put("sv", "Svenska");
			map.put("it", "Italiano");
			map.put("ja", "日本語");
			map.put("ko", "한국어");
			map.put("no", "Norsk (Bokmål)");
			map.put("el", "Ελληνικά");
			map.put("chs", "中文 (简体)");
			map.put("cht", "中文 (繁體)");
			map.put("tr", "Türkçe");
			map.put("hr", "Hrvatski");
			map.put("sr", "Српски");
			map.put("mk", "Македонски");			
			map.put("si", "Slovenčina"); //sl
			map.put("ru", "Русский");
			map.put("uk", "Українська");
			map.put("ro", "Română");
			map.put("pt", "Português"); //pt-BR or pt-PT!!!
			map.put("fi", "Suomi");
			map.put("sq", "Shqip");
			map.put("lv", "Latviešu");
			map.put("lt", "Lietuvių");
			ourLocaleIdToNameMap = map;
			
		}
		return ourLocaleIdToNameMap;
	}

}
