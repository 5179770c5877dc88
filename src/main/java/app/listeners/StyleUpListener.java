/*
 * Steps the stored style up within 1 to 3, wrapping from 3 to 1. It saves the value under the key
 * getStyle reads and redraws the settings view.
 */
package app.listeners;

import android.view.View;

import com.zaldanor.poem.HUAWEI.Activity3F.SettingsActivity;

public class StyleUpListener implements View.OnClickListener{

    public final SettingsActivity activity;
    public StyleUpListener(SettingsActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        activity.style = activity.preferences.getStyle() + 1;
        // For example, style 3 gives 4, so it wraps to 1.
        if (activity.style > 3){
            activity.style = 1;
        }
        activity.preferences.prefs.edit().putInt("set2",activity.style).apply();
        activity.updateSettingsView();
    }
}
