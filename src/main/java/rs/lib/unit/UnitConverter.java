/*
 * Converts a float between two unit ids: UnitMap lists the groups that contain the source unit,
 * and within a group the value passes through that group's base unit. One shared instance comes
 * from geti(). NaN signals failure, either for NaN input or when no tried group holds both units.
 */
package rs.lib.unit;

import java.util.List;
import java.util.Map;

import rs.lib.D;

public final class UnitConverter {

    private static UnitConverter ourInstance;


    private UnitConverter() {
        if(null != ourInstance) {
            D.severe("UnitConverter() called for the second time");
        }
    }

    public Float convert(String _sourceUnit, String _targetUnit, float _value) {
        Float result = Float.NaN;

        if (Float.isNaN(_value)) return result;

        result = Float.NaN;

        // A unit id can sit in several groups ("mm" and "in" are in both rain_rate and pressure),
        // so groups are tried in list order and the first non-NaN result wins.
        List groups = UnitMap.geti().getUnitGroups(_sourceUnit);
        int n = groups.size();
        Map group = null;
        for (int i = 0; i < n; i++) {
            String groupName = (String)groups.get(i);
            group = UnitMap.geti().getGroup(groupName);
            if (group == null) {
                continue;
            }

            result = convertInGroup(group, _sourceUnit, _targetUnit, _value);
            if (Float.isNaN(result)) {
                continue;
            }

            break;
        }

        return result;
    }

    /**
     * The source goes to base via toBase unless marked "base", then to the target via fromBase
     * unless the target is "base"; e.g. "mbar" to "in": 1013 stays 1013, then 1013 / 33.86 ≈
     * 29.91.
     */
    public Float convertInGroup(Map group, String sourceUnitId, String targetUnitId, Float value) {
        float result = Float.NaN;
        Object unit = group.get(sourceUnitId);
        if (unit == null) {
            return result;
        }

        Unit sourceUnit = null;
        if (!(unit instanceof String) || !"base".equals(unit)) {
            sourceUnit = (Unit)unit;
            result = (float)sourceUnit.toBase(value);
        } else {
            result = value;
        }

        unit = group.get(targetUnitId);
        if (unit == null) {
            result = Float.NaN;
            return result;
        }

        Unit targetUnit = null;
        if (!(unit instanceof String) && !"base".equals(unit)) {
            targetUnit = (Unit)unit;
            result = (float)targetUnit.fromBase(result);
        }

        return result;
    }

    public static UnitConverter geti() {
        if(null == ourInstance) {
            ourInstance = new UnitConverter();
        }
        return ourInstance;
    }
}
