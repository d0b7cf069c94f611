/*
 * Owns the preset unit systems, tracks the selected one and formats values for display.
 * formatAspect treats its input as being in the CWF system's unit for the aspect, converts it with
 * UnitConverter into the selected system's unit, takes the digit count from AspectViewMap and adds
 * sign and unit postfix. Selecting a system moves a relay listener onto it, so its change events,
 * like the switch itself, fire this manager's onChange. A shared instance comes from geti().
 */
package rs.lib.unit;

import java.util.ArrayList;
import java.util.HashMap;

import rs.lib.D;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.locale.RsLocale;
import rs.lib.util.MathUtil;
import rs.lib.util.RsUtil;

public class UnitManager {

    public static final String SYSTEM_CWF = "cwf";
    public static final String SYSTEM_US = "us";
    public static final String SYSTEM_METRIC = "metric";
    public static final String SYSTEM_UK = "uk";
    public static final String SYSTEM_FINLAND = "finland";
    public static final String SYSTEM_RUSSIA = "russia";
    public static final String SYSTEM_CUSTOM = "custom";

    private static UnitManager ourInstance;

    /**
     * Dispatched with null on a switch of system and when the selected system reports its own
     * change.
     */
    public Signal onChange;

    private UnitSystem myUnitSystem;

    private ArrayList myUnitSystems;

    private HashMap myUnitSystemsMap;

    /**
     * The field initializer runs before the constructor body, so the lookup there finds the US
     * preset; createMyUnitSystems must already have filled the map.
     */
    private String myUnitSystemId = SYSTEM_US;

    private AspectViewMap myAspectViewMap;

    private EventListener onUnitSystemChange = new EventListener() {
        @Override
        public void onEvent(Event e) {
            onChange.dispatch(null);
        }
    };

    public UnitManager() {
        createMyUnitSystems();
        myAspectViewMap = new AspectViewMap();
        myUnitSystem = (UnitSystem)myUnitSystemsMap.get(myUnitSystemId);
        onChange = new Signal();
    }

    public String formatAspect(String aspect, float value) {
        return formatAspect(aspect, value, true, null);
    }

    public String formatAspect(String aspect, float value, boolean withPostfix) {
        return formatAspect(aspect, value, withPostfix, null);
    }

    /**
     * A null viewUnitId defaults to the selected system's unit for the aspect. Example:
     * temperature 20 in "c" shown in "f" converts to 68; temperature has no digit entry, so digits
     * is 0.
     */
    public String formatAspect(String aspect, float value, boolean withPostfix, String viewUnitId) {
        // pressure trend uses the pressure units, but keeps its own digit format
        String unitAspect = RsUtil.equal(aspect, "pressure_trend") ? Aspects.PRESSURE : aspect;



        // The CWF system supplies the storage unit, the unit the incoming value is taken to be in.
        UnitSystem systemCwf = (UnitSystem)myUnitSystemsMap.get(SYSTEM_CWF);

        if (viewUnitId == null) viewUnitId = myUnitSystem.getUnit(unitAspect);

        String storageUnitId = systemCwf.getUnit(unitAspect);

        float result = UnitConverter.geti().convert(storageUnitId, viewUnitId, value);


        // Digits are keyed by the original aspect, so "pressure_trend" in hpa gets one digit
        // although pressure in hpa gets none.
        int digits = myAspectViewMap.getDecimalDigitCount(aspect, viewUnitId);
        // The sign is judged on the value rounded to the shown precision, while the magnitude is
        // formatted from the absolute value.
        float sign = Math.round(result) > 0 ? 1 : -1;
        if (digits > 0) {
            sign = Math.round(result * Math.pow(10, digits)) > 0 ? 1 : -1;
        }


        String value2 = MathUtil.format(Math.abs(result), digits);


        // With zero digits a value that rounds to zero, such as -0.4, prints as "0" with no sign.
        if (digits == 0) {
            if (Math.round(result) == 0) {
                sign = 0;
                value2 = "0";
            }
        }

        // When aspect is the Aspects.TEMPERATURE constant, negatives get "-", positives get "+"
        // only if showPlusSign allows, and the suffix is degree F for view unit "f", else degree
        // C.
        if (aspect == Aspects.TEMPERATURE) {
            if (sign > 0) {
                value2 = (myUnitSystem.showPlusSign() ? "+" :"") + value2;
            } else if (sign < 0) {
                value2 = "-" + value2;
            }

            if (withPostfix) {
                value2 += RsUtil.equal(viewUnitId, "f") ? Units.DEGREE + "F" : Units.DEGREE + "C";
            }
        } else {
            if (withPostfix) {
                // When viewUnitId is the "in" literal, no space goes before the postfix.
                String space = viewUnitId == "in" ? "" : " ";
                String postfix = Units.getPostfix(viewUnitId);
                value2 += space + postfix;
            }
        }


        return value2;
    }

    /**
     * Re-selecting the current id returns early with no event; an unknown id is logged and leaves
     * the selection unchanged.
     */
    public UnitSystem selectUnitSystem(String id) {
        if (myUnitSystemId == id) {
            return myUnitSystem;
        }

        UnitSystem system = (UnitSystem)myUnitSystemsMap.get(id);
        if (system == null) {
            D.severe("UnitSystem not found");
            return myUnitSystem;
        }

        // The relay listener moves from the old system to the new one before onChange fires, so
        // only the selected system's changes are forwarded.
        myUnitSystem.onChange.remove(onUnitSystemChange);
        myUnitSystemId = id;
        myUnitSystem = system;
        myUnitSystem.onChange.add(onUnitSystemChange);
        onChange.dispatch(null);

        return myUnitSystem;
    }

    public UnitSystem getUnitSystem() {
        return (UnitSystem)myUnitSystemsMap.get(myUnitSystemId);
    }

    public UnitSystem getUnitSystem(String id) {
        return (UnitSystem)myUnitSystemsMap.get(id);
    }

    /**
     * Builds the seven presets, each mapping all five aspects to a unit id, then indexes them by
     * id. Custom starts with the same units as CWF; Russia alone is created with a "location"
     * pressure level.
     */
    private void createMyUnitSystems() {
        myUnitSystems = new ArrayList();

        HashMap aspectMap = new HashMap();
        aspectMap.put(Aspects.TEMPERATURE, "c");
        aspectMap.put(Aspects.WIND_SPEED, "mps");
        aspectMap.put(Aspects.PRESSURE, "mbar");
        aspectMap.put(Aspects.DISTANCE, "m");
        aspectMap.put(Aspects.RAIN_RATE, "mm");

        UnitSystem system = new UnitSystem(SYSTEM_CWF, "CWF", aspectMap);

        myUnitSystems.add(system);

        aspectMap = new HashMap();
        aspectMap.put(Aspects.TEMPERATURE, "f");
        aspectMap.put(Aspects.WIND_SPEED, "mph");
        aspectMap.put(Aspects.PRESSURE, "in");
        aspectMap.put(Aspects.DISTANCE, "mile");
        aspectMap.put(Aspects.RAIN_RATE, "in");

        system = new UnitSystem(SYSTEM_US, "USA", aspectMap);

        myUnitSystems.add(system);

        aspectMap = new HashMap();
        aspectMap.put(Aspects.TEMPERATURE, "c");
        aspectMap.put(Aspects.WIND_SPEED, "kph");
        aspectMap.put(Aspects.PRESSURE, "hpa");
        aspectMap.put(Aspects.DISTANCE, "km");
        aspectMap.put(Aspects.RAIN_RATE, "mm");

        system = new UnitSystem(SYSTEM_METRIC, "Metric", aspectMap);

        myUnitSystems.add(system);

        aspectMap = new HashMap();
        aspectMap.put(Aspects.TEMPERATURE, "c");
        aspectMap.put(Aspects.WIND_SPEED, "mph");
        aspectMap.put(Aspects.PRESSURE, "mbar");
        aspectMap.put(Aspects.DISTANCE, "mile");
        aspectMap.put(Aspects.RAIN_RATE, "mm");

        system = new UnitSystem(SYSTEM_UK, "UK", aspectMap);

        myUnitSystems.add(system);


        aspectMap = new HashMap();
        aspectMap.put(Aspects.TEMPERATURE, "c");
        aspectMap.put(Aspects.WIND_SPEED, "mps");
        aspectMap.put(Aspects.PRESSURE, "hpa");
        aspectMap.put(Aspects.DISTANCE, "km");
        aspectMap.put(Aspects.RAIN_RATE, "mm");

        system = new UnitSystem(SYSTEM_FINLAND, "Finland", aspectMap);

        myUnitSystems.add(system);

        aspectMap = new HashMap();
        aspectMap.put(Aspects.TEMPERATURE, "c");
        aspectMap.put(Aspects.WIND_SPEED, "mps");
        aspectMap.put(Aspects.PRESSURE, "mm");
        aspectMap.put(Aspects.DISTANCE, "km");
        aspectMap.put(Aspects.RAIN_RATE, "mm");

        system = new UnitSystem(SYSTEM_RUSSIA, "Russia", aspectMap);
        system.setPressureLevel("location");

        myUnitSystems.add(system);


        aspectMap = new HashMap();
        aspectMap.put(Aspects.TEMPERATURE, "c");
        aspectMap.put(Aspects.WIND_SPEED, "mps");
        aspectMap.put(Aspects.PRESSURE, "mbar");
        aspectMap.put(Aspects.DISTANCE, "m");
        aspectMap.put(Aspects.RAIN_RATE, "mm");

        system = new UnitSystem(SYSTEM_CUSTOM, "Custom", aspectMap);

        myUnitSystems.add(system);


        myUnitSystemsMap = new HashMap();

        for (UnitSystem ud : (ArrayList<UnitSystem>)myUnitSystems) {
            myUnitSystemsMap.put(ud.getId(), ud);
        }
    }

    /**
     * Checks US English, UK English, CIS languages and Finnish in that order, falling back to
     * metric; it returns the id without selecting it.
     */
    public String detectUnitSystemIdForSystemLocale() {
        String r = SYSTEM_METRIC;

        if (RsLocale.isUsEnglish()) {
            r = SYSTEM_US;
        } else if (RsLocale.isUkEnglish()) {
            r = SYSTEM_UK;
        } else if ((RsLocale.isCisLanguage())) {
           r = SYSTEM_RUSSIA;
        } else if (RsLocale.isFinnish()) {
            r = SYSTEM_FINLAND;
        }

        return r;
    }

    /**
     * Creates the shared instance on first call and returns the same one afterwards.
     */
    public static UnitManager geti() {
        if(null == ourInstance) {
            ourInstance = new UnitManager();
        }
        return ourInstance;
    }
}
