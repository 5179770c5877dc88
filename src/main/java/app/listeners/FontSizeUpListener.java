/*
 * Raises the stored font size by one, with a cap of 26. It saves the value under the key
 * getFontSize reads and redraws the settings view.
 */
package app.listeners;

import android.view.View;

import com.zaldanor.poem.HUAWEI.Activity3F.SettingsActivity;

public class FontSizeUpListener implements View.OnClickListener {
    public final SettingsActivity activity;
    public FontSizeUpListener(SettingsActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // For example, the default 20 becomes 21, while a stored 26 gives 27, which the cap lowers
        // back to 26.
        activity.fontSize = activity.preferences.getFontSize() + 1;
        if (activity.fontSize > 26){
            activity.fontSize = 26;
        }
        activity.preferences.prefs.edit().putInt("set1",activity.fontSize).apply();
        activity.updateSettingsView();
    }
}
