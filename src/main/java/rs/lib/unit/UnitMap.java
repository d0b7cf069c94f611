/*
 * Defines conversion groups, one per aspect, each mapping unit ids to either the marker string
 * "base" or a Unit that converts to and from that base. UnitConverter reads groups by id and asks
 * which groups contain a unit; that reverse index is built lazily on first request and then
 * reused. A shared instance comes from geti().
 */
package rs.lib.unit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rs.lib.D;

public final class UnitMap {

    private final Map GROUPS;

    private static UnitMap ourInstance;

    private Map myUnitToGroupMap;

    private UnitMap() {
        if(null != ourInstance) {
            D.severe("UnitMap() called for the second time");
        }

        // Close to the 1.8 of the formula below, held at float precision.
        final double FAHRENHEIT_SCALE = 1.7999999523162841796875;

        GROUPS = new HashMap();

        {
            // C = (F - 32) / 1.8

            Map g = new HashMap();

            // Celsius is the base, so F to C uses toBase: 212 becomes (212 - 32) / 1.8 = 100.
            g.put("c", "base");
            g.put("f", new Unit() {

                @Override
                public double toBase(double value) {
                    return (value - 32) / FAHRENHEIT_SCALE;
                }

                @Override
                public double fromBase(double value) {
                    return FAHRENHEIT_SCALE * value + 32;
                }
            });
            GROUPS.put("temperature", g);
        }

        {


            Map g = new HashMap();
            g.put("m", "base");
            // A factor counts base units per unit: toBase turns 2 km into 2000 m.
            g.put("km", createFactorUnit(1000));

            g.put("foot", createFactorUnit(0.30480000376701355));
            g.put("mile", createFactorUnit(1609.3441162109375));

            GROUPS.put("distance", g);

        }

        {
            // mm -> in

            Map g = new HashMap();
            g.put("mm", "base");

            g.put("in", createFactorUnit(25.399999618530273));

            GROUPS.put("rain_rate", g);

        }

        {
            Map g = new HashMap();
            g.put("mps", "base");
            g.put("kph", createFactorUnit(0.27777779102325440));
            g.put("mph", createFactorUnit(0.44704002141952515));
            g.put("knot", createFactorUnit(0.514444470405578613281));
            g.put("beaufort", createBeaufort());

            GROUPS.put("wind_speed", g);

        }

        {
            Map g = new HashMap();

            // Both "mbar" and "hpa" are base, so converting between them leaves the value
            // unchanged.
            g.put("mbar", "base");
            g.put("mm", createFactorUnit(1.333223938941955566));
            g.put("hpa", "base");
            g.put("in", createFactorUnit(33.863887786865234375));

            GROUPS.put("pressure", g);
        }
    }


    /**
     * Returns null for a unit id that no group contains.
     */
    public List getUnitGroups(String u) {
        return (List)getUnitToGroupMap().get(u);
    }

    public Map getGroup(String id) {
        return (Map)GROUPS.get(id);
    }

    /**
     * Inverts GROUPS into unit id to list of group ids; "mm" and "in" each get two entries,
     * ordered by HashMap iteration.
     */
    private Map getUnitToGroupMap() {

        if (myUnitToGroupMap != null) return myUnitToGroupMap;

        myUnitToGroupMap = new HashMap();
        Set ks1 = GROUPS.keySet();

        for (Iterator it1 = ks1.iterator(); it1.hasNext();) {
            String groupId = (String)it1.next();
            Map m = (Map)GROUPS.get(groupId);
            Set ks2 = m.keySet();


            for (Iterator it2 = ks2.iterator(); it2.hasNext();) {
                String unitId = (String)it2.next();

                List ar = (List)myUnitToGroupMap.get(unitId);
                if (ar == null) {
                    ar = new ArrayList();
                    myUnitToGroupMap.put(unitId, ar);
                }

                ar.add(groupId);
            }
        }

        return myUnitToGroupMap;
    }


    /**
     * toBase multiplies by the factor and fromBase divides by it, so the two undo each other.
     */
    private static Object createFactorUnit(final double v) {
        return new Unit() {

            @Override
            public double toBase(double value) {
                return v * value;
            }

            @Override
            public double fromBase(double value) {
                return value / v;
            }
        };
    }



    /**
     * Beaufort is one-way: toBase always yields 0, and fromBase turns m/s into knots with the same
     * divisor as the knot factor, then steps through knot limits to a scale number. E.g. 5 m/s is
     * about 9.7 knots, at or under 10, giving 3; zero stays 0.
     */
    private static Unit createBeaufort() {
        return new Unit() {

            @Override
            public double toBase(double value) {
                return 0;
            }

            @Override
            public double fromBase(double value) {
                double kn = value / 0.5144445f;
                if (kn == 0) {
                    return 0;
                } else {
                    return kn <= 3.0?1.0D:(kn <= 6.0?2.0D:(kn <= 10.0?3.0D:(kn <= 15.0?4.0D:(kn <= 21.0?5.0D:(kn <= 27.0?6.0D:(kn <= 33.0?7.0D:(kn <= 40.0?8.0D:(kn <= 47.0?9.0D:(kn <= 55.0?10.0D:(kn <= 63.0?11.0D:12.0D))))))))));
                }
            }
        };
    }


    public static UnitMap geti() {
        if(null == ourInstance) {
            ourInstance = new UnitMap();
        }
        return ourInstance;
    }

}
