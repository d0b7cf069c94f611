/*
 * Offers the sound volume as eleven checkable choices from 0% to 100% in steps of 10, with the
 * choice nearest the stored volume checked. Clicking a choice stores its id divided by 10 as the
 * new volume, so ids and volume steps map one to one.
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

import java.util.List;

import rs.lib.locale.RsLocale;

import yo.app.lib.R;
import yo.host.model.options.OptionsSound;

@SuppressLint("NewApi")
public class TvSoundSettingsFragment extends GuidedStepFragment {
    @Override
    public @NonNull
    GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        String title = RsLocale.get("Sound");
        Drawable icon = ContextCompat.getDrawable(getActivity(), R.drawable.ic_volume_up_white_48dp);
        return new GuidanceStylist.Guidance(title, null, null, icon);
    }

    @Override
    public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
        // Eleven choices cover 0, 10, and so on up to 100 percent.
        int n = 11;
        float v = OptionsSound.getVolume();
        // The volume is scaled to 0..100 so it can be compared with the steps.
        v *= 100;
        for (int i = 0; i < n; i++) {
            float a = i * 10;
            String description = (int)(Math.floor(a)) + "%";
            // Each action's id is its step index, and all actions share check set 1, so only one
            // can be checked at a time.
            GuidedAction action = new GuidedAction.Builder()
                    .id(i)
                    .title(description)
                    .checkSetId(1)
                    .build();
            // Only the choice nearest to the stored volume is checked. A value between steps,
            // such as 55, rounds to a single step.
            if(Math.round(v / 10) == i) action.setChecked(true);
            actions.add(action);
        }
        super.onCreateActions(actions, savedInstanceState);
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        int id = (int)action.getId();
        // Turns the step id back into a fraction: id 7 stores a volume of 0.7.
        float v = id / 10F;
        OptionsSound.setVolume(v);
        super.onGuidedActionClicked(action);
    }
}
