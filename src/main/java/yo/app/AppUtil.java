/*
 * Builds a readable summary of the active unit system. It lists the localized short unit name for
 * each aspect in Aspects.ALL, separated by commas and in that order. The localized system name
 * goes in front unless the system is custom.
 */
package yo.app;

import rs.lib.locale.RsLocale;
import rs.lib.unit.Aspects;
import rs.lib.unit.UnitManager;
import rs.lib.unit.UnitSystem;
import rs.lib.unit.Units;
import rs.lib.util.RsUtil;

public class AppUtil {
    public static String formatUnitSystemSummary() {
        UnitSystem unitSystem = UnitManager.geti().getUnitSystem();
        StringBuilder units = new StringBuilder();
        int n = Aspects.ALL.length;
        for (int i = 0; i < n; i++) {
            String unit = unitSystem.getUnit(Aspects.ALL[i]);
            if (i != 0) {
                units.append(", ");
            }
            units.append(RsLocale.get(Units.getShortName(unit)));
        }
        // A custom system returns only the list, such as "a, b", and any other system returns
        // "Name (a, b)".
        if (RsUtil.equal(unitSystem.getId(), "custom")) {
            return units.toString();
        }
        return RsLocale.get(unitSystem.getName()) + " (" + units + ")";
    }
}
