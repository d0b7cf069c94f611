/*
 * Maps unit ids to display postfixes: getPostfixMap builds a table of unit id to a localization
 * key or degree string, and getPostfix resolves the entry through RsLocale.
 */
package rs.lib.unit;

import java.util.HashMap;

import rs.lib.D;
import rs.lib.locale.RsLocale;

public class Units {

    public static final String DEGREE = "\u00b0";

    private static HashMap ourPostfixMap;

    /**
     * Ids absent from the table fall back to fixed strings for "in", "c" and "f"; any other id is
     * logged and yields an empty string.
     */
    public static String getPostfix(String unitId) {
        String r = null;

        String s = (String)getPostfixMap().get(unitId);
        if (s != null) {

            r = RsLocale.get(s);
        } else if (unitId.equals("in")) {
            r = "\"";
        } else if (unitId.equals("c")) {
            r = "\u00b0C";
        }else if (unitId.equals("f")) {
            r = "\u00b0F";
        } else {
            D.severe("Units.getPostfix(), postix not found, unitId=" + unitId);
            r = "";
        }

        return r;
    }

    /**
     * Returns the raw table entry, not localized, or null for an unknown id.
     */
    public static String getShortName(String unitId) {
        return (String)getPostfixMap().get(unitId);
    }

    /**
     * Built on first use and kept in a static field for later calls.
     */
    private static HashMap getPostfixMap() {

        if (ourPostfixMap == null) {

            HashMap m = new HashMap();

            m.put("c", "\u00b0C");
            m.put("f", "\u00b0F");
            m.put("mm", "id_unit_short_millimetres");
            m.put("cm", "id_unit_short_centimetres");
            m.put("m", "id_unit_short_metres");
            m.put("km", "id_unit_short_kilometres");
            m.put("foot", "id_unit_short_feet");
            m.put("mile", "id_unit_short_miles");
            m.put("mph", "id_unit_short_miles_per_hour");
            m.put("kph", "id_unit_short_kilometres_per_hour");
            m.put("mps", "id_unit_short_metres_per_second");
            m.put("knot", "id_unit_short_knots");
            m.put("beaufort", "id_unit_short_beaufort");
            m.put("mbar", "id_unit_short_millibar");
            m.put("kpa", "id_unit_short_kilopascal");
            m.put("hpa", "id_unit_short_hectopascal");
            m.put("in", "id_unit_short_inches");

            ourPostfixMap = m;
        }

        return ourPostfixMap;
    }
}
