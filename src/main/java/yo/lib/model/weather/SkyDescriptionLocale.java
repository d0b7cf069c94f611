/*
 * Translates sky description text, a comma-separated list of English weather phrases, into
 * localized text through RsLocale. Each phrase is split into an intensity prefix, a further
 * prefix, a core phenomenon, a postfix and an "In Vicinity" descriptor. Each part is looked up
 * separately and the parts are put back together in a fixed order. Results are memoized per input
 * string in a static map, and the lookup tables are built on first use and then reused.
 */
package yo.lib.model.weather;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import rs.lib.D;
import rs.lib.locale.RsLocale;

public class SkyDescriptionLocale {

    /**
     * Memoizes each result, including the one for null, so the token parsing runs once per
     * distinct text.
     */
    public static String get(String text) {
        String ret = (String) ourTextToLocalMap.get(text);
        if ( ret == null ) {
            ret = getImpl(text);
            ourTextToLocalMap.put(text, ret);
        }
        return ret;
    }

    /**
     * Tokens are localized in order and joined with ", ". For example, "Fog, Light Rain" gives
     * localized "Fog", then a comma, then localized "Light Rain".
     */
    private static String getImpl(String text) {
        if ( text == null )
            return text;

        String[] tokens = text.split(",");
        String ret = "";
        for (int i = 0; i < tokens.length; i++) {
            String token = getLocalToken(tokens[i]);
            if ( !"".equals(ret) )
                ret += ", ";
            ret += token;
        }
        return ret;
    }

    /**
     * Example: "Light Rain Showers In Vicinity" loses "Light" (qualifier0), then "In Vicinity"
     * (descriptor), then "Showers" (qualifier2, key "Shower"), leaving "Rain" as the phenomenon.
     * The output is Light, Rain, Shower and In Vicinity in their localized forms, in that order.
     */
    private static String getLocalToken(String token) {
        String ret = token.trim();
        String modifier;

        Map prefix0 = getPrefix0Map();
        modifier = null;
        // At most one prefix is stripped per table. A match needs only a leading string match, not
        // a word boundary. When no translation exists, the English prefix is kept.
        Iterator iter = prefix0.keySet().iterator();
        while ( iter.hasNext() ) {
            String prefix = (String) iter.next();
            if ( ret.indexOf(prefix) == 0 ) {
                modifier = RsLocale.get((String) prefix0.get(prefix));
                if ( modifier == null )
                    modifier = prefix;
                ret = ret.substring(prefix.length()).trim();
                break;
            }
        }
        String qualifier0 = modifier;

        Map prefix = getPrefixMap();
        modifier = null;
        iter = prefix.keySet().iterator();
        while ( iter.hasNext() ) {
            String _prefix = (String) iter.next();
            if ( ret.indexOf(_prefix) == 0 ) {
                modifier = RsLocale.get((String) prefix.get(_prefix));
                if ( modifier == null )
                    modifier = _prefix;
                ret = ret.substring(_prefix.length()).trim();
                break;
            }
        }
        String qualifier = modifier;

        // The descriptor counts only when it ends the token.
        int ix = ret.lastIndexOf(ourLastDescriptor);
        String descriptor = null;
        if ( ix == ret.length()-ourLastDescriptor.length() && ix != -1 ) {
            descriptor = RsLocale.get(ourLastDescriptorKey);
            ret = ret.substring( 0, ix ).trim();
        }

        // "Snow Showers" is a phenom of its own, its postfix is kept
        if ( !"Snow Showers".equals(ret) ) {
            Map postfix = getPostfixMap();
            modifier = null;
            iter = postfix.keySet().iterator();
            while ( iter.hasNext() ) {
                String postfixToken = (String) iter.next();
                ix = ret.lastIndexOf(postfixToken);
                // The ix != 0 test keeps a token that is only a postfix, such as "Showers", whole,
                // so it is looked up as a phenomenon. Unlike the prefixes, a postfix with no
                // translation leaves qualifier2 null and is dropped from the output.
                if ( ix == ret.length()-postfixToken.length() && ix != -1 && ix != 0 ) {
                    modifier = RsLocale.get((String) postfix.get(postfixToken));
                    ret = ret.substring( 0, ix ).trim();
                    break;
                }
            }
        }
        String qualifier2 = modifier;

        // An unknown phenomenon is logged and kept as English text. A known key with no
        // translation is also kept in English.
        Map phenom = getPhenomMap();
        String key = (String) phenom.get(ret);
        if ( key != null ) {
            String phenomLocale = RsLocale.get(key);
            if ( phenomLocale != null )
                ret = phenomLocale;
        }
        else
            D.severe("LocalSkyDescription. Unexpected phenom: \""+"\", token: \""+ret+"\", key="+key);
        String result = ret;

        // Assembly order is intensity, prefix, phenomenon, postfix, descriptor, separated by
        // single spaces.
        String out = (qualifier0 != null ? qualifier0 + " " : "");
        out += (qualifier != null ? qualifier + " " : "");
        out += result;
        if ( qualifier2 != null )
            out += " " + qualifier2;
        if ( descriptor != null )
            out += " " + descriptor;
        return out;
    }
    /**
     * Serves both as the text matched at the end of a token and as the locale key used for it.
     */
    public static String ourLastDescriptor = "In Vicinity";
    public static String ourLastDescriptorKey = "In Vicinity";
    /**
     * Cache from input text to localized output, filled by get().
     */
    public static HashMap ourTextToLocalMap = new HashMap();

        public static Map getPrefix0Map() {
        Map ret;
        if ( ourPrefix0 == null ) {
            ret = new HashMap();
            ret.put("Light", "Light");
            ret.put("Heavy", "Heavy");
            ourPrefix0 = ret;
        }
        else
            ret = ourPrefix0;
        return ret;
    }
    public static Map ourPrefix0;

        public static Map getPrefixMap() {
        Map ret;
        if ( ourPrefix == null ) {
            ret = new HashMap();
            ret.put("Shallow", "Shallow");
            ret.put("Partial", "Partial");
            ret.put("Patches", "Patches");
            ret.put("Freezing", "Freezing");
            ret.put("Blowing", "Blowing");
            ret.put("Low Drifting", "Low Drifting");
            ourPrefix = ret;
        }
        else
            ret = ourPrefix;
        return ret;
    }
    public static Map ourPrefix;

        public static Map getPostfixMap() {
        Map ret;
        if ( ourPostfix == null ) {
            ret = new HashMap();
            ret.put("Showers", "Shower");
            ret.put("Drizzle", "Drizzle");
            ourPostfix = ret;
        }
        else
            ret = ourPostfix;
        return ret;
    }
    public static Map ourPostfix;

        /**
         * Maps phenomenon text to a locale key. Several texts share a key, such as "Overcast" and
         * "Cloudy", or "Thunderstorm Rain" and "Rain And Thunder".
         */
        public static Map getPhenomMap() {
        Map ret;
        if ( ourPhenom == null ) {
            ret = new HashMap();
            ret.put("Clear", "Clear");
            ret.put("Fair", "Fair");
            ret.put("Cloudy", "Cloudy");
            ret.put("Overcast", "Cloudy");
            ret.put("Rain", "Rain");
            ret.put("Sleet", "Sleet");
            ret.put("Snow", "Snow");
            ret.put("Showers", "Shower");
            ret.put("Hail", "Hail");
            ret.put("Thunderstorm", "Thunderstorm");
            ret.put("Fog", "Fog");
            ret.put("Mist", "Mist");
            ret.put("Smoke", "Smoke");
            ret.put("Sand", "Sand");
            ret.put("Haze", "Haze");
            ret.put("Spray", "Spray");
            ret.put("Drizzle", "Drizzle");
            ret.put("Snow And Thunder", "Snow And Thunder");
            ret.put("Thunderstorm Rain", "Rain And Thunder");
            ret.put("Sleet Showers", "Sleet Showers");
            ret.put("Snow Showers", "Snow Showers");
            ret.put("Partly Cloudy", "Partly Cloudy");
            ret.put("Mostly Cloudy", "Mostly Cloudy");
            ret.put("Showers With Thunder", "Shower With Thunder");
            ret.put("Rain And Thunder", "Rain And Thunder");
            ret.put("Snow Grains", "Snow Grains");
            ret.put("Ice Crystals", "Ice Crystals");
            ret.put("Ice Pellets", "Ice Pellets");
            ret.put("Small Hail", "Small Hail");
            ret.put("Unknown Precipitation", "Unknown Precipitation");
            ret.put("Volkanic Ash", "Volkanic Ash");
            ret.put("Widespread Dust Haze", "Widespread Dust Haze");
            ret.put("Well Developed Dust / Sand Whirls", "Sand Whirls");
            ret.put("Scattered Clouds", "Scattered Clouds");
            ourPhenom = ret;
        }
        else
            ret = ourPhenom;
        return ret;
    }
    public static Map ourPhenom;

}
