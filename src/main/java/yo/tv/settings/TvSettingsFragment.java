/*
 * Builds the root TV settings step, with a localized title, the app name as breadcrumb and a
 * settings icon, and three actions for units, sound and locations. Each action's description comes
 * from the current stored value when the actions are created. Clicks are routed by action id, and
 * sound pushes TvSoundSettingsFragment as a further step. When this step resumes, the sound
 * description is read again, since the sound step may have changed the volume.
 */
package yo.tv.settings;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v17.leanback.app.GuidedStepFragment;
import android.support.v17.leanback.widget.GuidanceStylist;
import android.support.v17.leanback.widget.GuidedAction;
import android.support.v4.content.ContextCompat;
import android.view.View;

import java.util.List;

import rs.lib.D;
import rs.lib.locale.RsLocale;

import yo.app.AppUtil;
import yo.app.lib.R;
import yo.host.Host;
import yo.host.model.options.OptionsSound;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;

@SuppressLint("NewApi")
public class TvSettingsFragment extends GuidedStepFragment {
    /**
     * Kept as fields so onResume can update the sound action's label after creation.
     */
    private GuidedAction myUnitsAction;
    private GuidedAction mySoundAction;
    private GuidedAction myLocationsAction;

    /**
     * Ids set on the actions below and matched in onGuidedActionClicked.
     */
    private static final int ID_UNITS = 1;
    private static final int ID_SOUND = 2;
    private static final int ID_LOCATIONS = 3;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public @NonNull
    GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        String title = RsLocale.get("Options");
        // When the lookup returns the key unchanged, the title falls back to "Settings".
        if(title.equals("Options")) title = "Settings";
        String breadcrumb = getString(R.string.app_name);
        String description = null;
        Drawable icon = ContextCompat.getDrawable(getActivity(), R.drawable.ic_settings_white_48dp);
        return new GuidanceStylist.Guidance(title, description, breadcrumb, icon);
    }

    @Override
    public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
        String description;
        description = getUnitsDescription();
        myUnitsAction = new GuidedAction.Builder()
                .id(ID_UNITS)
                .title(RsLocale.get("Units"))
                .description(description)
                .build();
        actions.add(myUnitsAction);

        description = getSoundDescription();
        mySoundAction = new GuidedAction.Builder()
                .id(ID_SOUND)
                .title(RsLocale.get("Sound"))
                .description(description)
                .build();
        actions.add(mySoundAction);

        description = getLocationsDescription();
        myLocationsAction = new GuidedAction.Builder()
                .id(ID_LOCATIONS)
                .title(RsLocale.get("Locations"))
                .description(description)
                .build();
        actions.add(myLocationsAction);
        // The actions are added to the list first and then passed on to the base class.
        super.onCreateActions(actions, savedInstanceState);
    }

    private String getUnitsDescription() {
        return AppUtil.formatUnitSystemSummary();
    }

    private String getSoundDescription() {
        // The volume is a fraction, shown as a truncated percent: 0.55 shows as 55%, and 0.999
        // shows as 99%.
        int v = (int)(100 * OptionsSound.getVolume());
        String description = v + "%";
        return description;
    }

    private String getLocationsDescription() {
        // The safe home id is used to get the location info whose name is shown after "Home: ".
        String id = Host.geti().getModel().getLocationManager().getSafeHomeId();
        LocationInfo info = LocationInfoCollection.geti().get(id);
        String description = RsLocale.get("Home") + ": " + info.getName();
        return description;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Refreshes the sound description with the current volume, which may have changed in the
        // sound step.
        mySoundAction.setLabel2(getSoundDescription());
    }
    
    @Override
    public void onGuidedActionClicked(GuidedAction action) {

        int id = (int)action.getId();
        switch (id) {
            case ID_UNITS:
                onUnits();
                break;

            case ID_SOUND:
                onSound();
                break;

            case ID_LOCATIONS:
                onLocations();
                break;
        }

        // The base class gets the click after the id-specific handling.
        super.onGuidedActionClicked(action);
    }

    private void onUnits() {
    }

    private void onSound() {
        GuidedStepFragment
                .add(getFragmentManager(), new TvSoundSettingsFragment());
    }

    private void onLocations() {
        D.p("onLocations()");

    }
}
