/*
 * Holds per-aspect display precision: for each aspect id, a map from view unit id to a UnitFormat,
 * which getDecimalDigitCount reads when UnitManager formats a value.
 */
package rs.lib.unit;

import java.util.HashMap;

public class AspectViewMap {

    private HashMap myMap;

    public AspectViewMap() {

        myMap = new HashMap();

        HashMap hm = new HashMap();
        hm.put("km",  new UnitFormat(1));
        hm.put("mile",  new UnitFormat(1));

        myMap.put(Aspects.DISTANCE, hm);


        hm = new HashMap();
        hm.put("kpa",  new UnitFormat(1));
        hm.put("in",  new UnitFormat(2));

        myMap.put(Aspects.PRESSURE, hm);

        hm = new HashMap();
        hm.put("in",  new UnitFormat(2));
        hm.put("kpa",  new UnitFormat(1));
        hm.put("hpa",  new UnitFormat(1));
        hm.put("mm",  new UnitFormat(1));

        // Keyed by the literal "pressure_trend" rather than an Aspects constant, so a trend in hpa
        // gets one digit while plain pressure in hpa, unlisted under PRESSURE, gets zero.
        myMap.put("pressure_trend", hm);

        hm = new HashMap();
        hm.put("mm",  new UnitFormat(1));
        hm.put("in",  new UnitFormat(2));

        myMap.put(Aspects.RAIN_RATE, hm);
    }

    /**
     * Returns 0 when the aspect or unit is unlisted or the format keeps its -1 default; e.g.
     * (PRESSURE, "in") gives 2, (PRESSURE, "mbar") gives 0.
     */
    public int getDecimalDigitCount(String aspect, String viewUnitId) {
        int result = 0;

        HashMap hm = (HashMap)myMap.get(aspect);
        if (hm == null) return result;

        UnitFormat uf = (UnitFormat)hm.get(viewUnitId);
        if (uf == null) return result;


        result = uf.decDigits;
        if (result == -1) result = 0;
        return result;
    }
}
