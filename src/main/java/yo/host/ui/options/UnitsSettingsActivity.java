/*
 * Lets the user pick one of five named unit systems or tune each measurement aspect, and tuning an
 * aspect turns the choice into the custom system. When created, the fragment builds one list per
 * aspect, plus a pressure-level list right after the pressure one. On start it loads the current
 * system into these lists. Choosing a named system only refills the lists, while editing any list
 * copies the shown units into the custom system and marks it as selected. Nothing takes effect
 * until pause, when the selected id is made active.
 */
package yo.host.ui.options;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.support.v4.preference.PreferenceFragment;

import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;

import rs.lib.locale.RsLocale;
import rs.lib.unit.Aspects;
import rs.lib.unit.UnitManager;
import rs.lib.unit.UnitMap;
import rs.lib.unit.UnitSystem;
import rs.lib.unit.Units;
import rs.lib.util.RsUtil;

import yo.app.lib.R;

public class UnitsSettingsActivity extends AbstractSettingsActivity {
    private static final String KEY_UNIT_SYSTEM = "unit_system";
    private static final String KEY_ASPECTS = "aspects";
    /**
     * Indexed in step with Aspects.ALL when the aspect lists are built, so both arrays must keep
     * the same order and length.
     */
    static final String[] ASPECT_TITLES = new String[]{"Temperature", "Wind speed:", "Pressure", "Distance", "Rain/Snow rate"};
    /**
     * The order here sets the order of names in the picker dialog, and the clicked index is mapped
     * back through this array.
     */
    static final String[] UNIT_SYSTEM_IDS = new String[]{"us", "metric", "uk", "finland", "russia"};

    /**
     * Returns a localized name for the active system, or an empty string when its id is not in
     * UNIT_SYSTEM_IDS, as with the custom system.
     */
    public static String getCurrentUnitsName() {
        UnitSystem system = UnitManager.geti().getUnitSystem();
        int unitSystemIndex = ArrayUtils.indexOf(UNIT_SYSTEM_IDS, system.getId());
        return unitSystemIndex == -1 ? "" : createUnitSystemNames()[unitSystemIndex];
    }

    static String[] createUnitSystemNames() {
        String[] result = new String[UNIT_SYSTEM_IDS.length];
        int n = UNIT_SYSTEM_IDS.length;
        for( int i = 0; i < n; i++ ) {
            String unitSystemId = UNIT_SYSTEM_IDS[i];
            UnitSystem system = UnitManager.geti().getUnitSystem(unitSystemId);
            result[i] = RsLocale.get(system.getName());
        }
        return  result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceFragment fragment = new MyFragment();
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment ).commit();
        setTitle(RsLocale.get("Units"));
    }

public static class MyFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {
private String mySelectedSystemId;
public static final String PRESSURE_LEVEL = "pressure_level";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.units_settings);
        Preference preference = findPreference("unit_system");
        String title = RsLocale.get("Unit system:");
        // Drops the last colon and anything after it, then trims, so "Unit system:" becomes "Unit
        // system". A translation without a colon is only trimmed.
        int colonIndex = title.lastIndexOf(":");
        if(colonIndex != -1) title = title.substring(0, colonIndex);
        title = title.trim();
        preference.setTitle(title);
        UnitSystem unitSystem = UnitManager.geti().getUnitSystem();
        mySelectedSystemId = unitSystem.getId();
        preference.setSummary(RsLocale.get(unitSystem.getName()));
        preference.setOnPreferenceClickListener( new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                createUnitSystemDialog();
            return false;
            }
        }
        );
        fillPreferencesItems();
    }

    /**
     * The dialog item at index which maps to UNIT_SYSTEM_IDS[which], since createUnitSystemNames
     * builds the names in that same order.
     */
    final void createUnitSystemDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int which) {
                String systemSelectedId = UnitsSettingsActivity.UNIT_SYSTEM_IDS[which];
                onUnitSystemSelected(systemSelectedId);
            }
        };
        String[] names = UnitsSettingsActivity.createUnitSystemNames();
        builder.setItems(names, onClickListener);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onStart() {
        // Relies on onCreate having built the aspect and pressure-level lists, which
        // fillWithUnitSystem looks up by key.
        super.onStart();
        UnitSystem unitSystem = UnitManager.geti().getUnitSystem();
        fillWithUnitSystem(unitSystem);
    }

    @Override
    public void onPause() {
        // Saves before the framework's pause work, so the choice is stored whenever the screen is
        // left.
        apply();
        super.onPause();
    }

    /**
     * Only updates the widgets and the pending id; the system becomes active in apply on pause.
     */
    final void onUnitSystemSelected(String systemId) {
        mySelectedSystemId = systemId;
        UnitSystem unitSystem = UnitManager.geti().getUnitSystem(systemId);
        fillWithUnitSystem(unitSystem);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String key = preference.getKey();
        UnitSystem newUnitSystem = UnitManager.geti().getUnitSystem("custom");
        if (!RsUtil.equal(mySelectedSystemId, "custom")) {
            fillCustomSystem();
            findPreference("unit_system").setSummary(RsLocale.get(newUnitSystem.getName()));
        }
        mySelectedSystemId = "custom";
        ListPreference listPref = (ListPreference)preference;
        CharSequence[] entryValues = listPref.getEntryValues();

        // Finds newValue among the stored ids so that the summary shows the matching postfix.
        int indexOf = ArrayUtils.indexOf(entryValues, newValue);

        preference.setSummary(listPref.getEntries()[indexOf]);
        if("pressure_level".equals(key)) {
            newUnitSystem.setPressureLevel((String) newValue);
        }
        else {
            newUnitSystem.setUnit(key, (String) newValue);
        }

        return true;
    }

    private void fillCustomSystem() {
        UnitSystem system = UnitManager.geti().getUnitSystem("custom");
        int n = Aspects.ALL.length;
        for(int i = 0; i < n; i++) {
            String aspectId = Aspects.ALL[i];
            ListPreference listPref = (ListPreference)findPreference(aspectId);
            String unitId = listPref.getValue();
            system.setUnit(aspectId, unitId);
        }
        ListPreference listPref = (ListPreference)findPreference(PRESSURE_LEVEL);
        system.setPressureLevel(listPref.getValue());
    }

    private void fillPreferencesItems() {
        PreferenceCategory group = (PreferenceCategory)findPreference(UnitsSettingsActivity.KEY_ASPECTS);
        group.setTitle(RsLocale.get("Units"));
        int n = Aspects.ALL.length;
        for(int i = 0; i < n ; i++) {
            String aspectId = Aspects.ALL[i];
            ListPreference listPref = new CustomListPreference(getActivity());
            // Entries show unit postfixes and values hold unit ids, both in the map's key order.
            Map units = UnitMap.geti().getGroup(aspectId);
            String[] unitIds = new String[units.size()];
            units.keySet().toArray(unitIds);
            String[] unitPostfixes = new String[units.size()];
            for(int j= 0; j < unitIds.length; j++) {
                unitPostfixes[j] = Units.getPostfix(unitIds[j]);
            }
            listPref.setEntries(unitPostfixes);
            listPref.setEntryValues(unitIds);
            listPref.setOnPreferenceChangeListener(this);
            listPref.setKey(aspectId);
            listPref.setTitle(RsLocale.get(UnitsSettingsActivity.ASPECT_TITLES[i]));
            group.addPreference(listPref);
            // the pressure level choice goes right after the pressure unit
            if(RsUtil.equal(aspectId, "pressure")) {
               CustomListPreference pressurePreference = createPressureLevelPreference();
                group.addPreference(pressurePreference);
            }
        }
    }

    private void apply() {
        // apply is called on the custom system every time, whichever system is selected.
        UnitManager.geti().selectUnitSystem(mySelectedSystemId);
        UnitManager.geti().getUnitSystem("custom").apply();
    }

    private void fillWithUnitSystem(UnitSystem system) {
        int n = Aspects.ALL.length;
        for(int i = 0; i < n ; i++) {
            String aspectId = Aspects.ALL[i];
            ListPreference listPref = (ListPreference)findPreference(aspectId);
            String unitId  = system.getUnit(aspectId);
            // Every unit of the system must be an entry of its list; otherwise the
            // RuntimeException below stops the screen.
            listPref.setValue(unitId);
            int unitIndex = listPref.findIndexOfValue(unitId);
            if(unitIndex == -1) {
                throw new RuntimeException("unitIndex = -1, unitId=" + unitId + ", aspectId=" + aspectId);
            }
            listPref.setSummary(RsLocale.get(listPref.getEntries()[unitIndex].toString()));
        }
        String pressureLevel = system.getPressureLevel();
        fillPressureLevel(pressureLevel);
        findPreference(KEY_UNIT_SYSTEM).setSummary(RsLocale.get(system.getName()));
    }

    private CustomListPreference createPressureLevelPreference() {
        CustomListPreference listPref = new CustomListPreference(getActivity());

        String[] entryValues = new String[]{"sea", "location"};
        String[] entries = new String[]{RsLocale.get("Sea level"), RsLocale.get("Location level")};
        listPref.setEntries(entries);
        listPref.setEntryValues(entryValues);
        listPref.setOnPreferenceChangeListener(this);
        listPref.setKey(PRESSURE_LEVEL);
        listPref.setTitle(RsLocale.get(RsLocale.get("Display pressure for")));
        return listPref;
    }

    private void fillPressureLevel(String pressureLevel) {
        ListPreference listPref = (ListPreference)findPreference(PRESSURE_LEVEL);
        listPref.setValue(pressureLevel);
        // Any value other than "sea", including null, is shown as location level.
        listPref.setSummary("sea".equals(pressureLevel) ? RsLocale.get("Sea level") : RsLocale.get("Location level"));
    }

}

}
