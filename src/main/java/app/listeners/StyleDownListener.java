/*
 * Steps the stored style down within 1 to 3, wrapping from 1 to 3. It saves the value under the
 * key getStyle reads and redraws the settings view.
 */
package app.listeners;

import android.view.View;

import com.zaldanor.poem.HUAWEI.Activity3F.SettingsActivity;

public class StyleDownListener implements View.OnClickListener{

    public final SettingsActivity activity;
    public StyleDownListener(SettingsActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        activity.style = activity.preferences.getStyle() - 1;
        // For example, style 1 gives 0, so it wraps to 3.
        if (activity.style < 1){
            activity.style = 3;
        }
        activity.preferences.prefs.edit().putInt("set2",activity.style).apply();
        activity.updateSettingsView();
    }
}
