/*
 * Lowers the stored font size by one, with a floor of 16. It saves the value under the key
 * getFontSize reads and redraws the settings view.
 */
package app.listeners;

import android.view.View;

import com.zaldanor.poem.HUAWEI.Activity3F.SettingsActivity;

public class FontSizeDownListener implements View.OnClickListener {
    public final SettingsActivity activity;
    public FontSizeDownListener(SettingsActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // Starts from the stored value, not activity.fontSize. For example, a stored 16 gives 15,
        // which the floor raises back to 16.
        activity.fontSize = activity.preferences.getFontSize() - 1;
        if (activity.fontSize < 16){
            activity.fontSize = 16;
        }
        activity.preferences.prefs.edit().putInt("set1",activity.fontSize).apply();
        activity.updateSettingsView();
    }
}
