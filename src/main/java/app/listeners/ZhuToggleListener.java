/*
 * Stores the switch state as the integer preference "zhu", 1 when checked and 0 when not, then
 * asks PoemActivity to refresh.
 */
package app.listeners;

import android.widget.CompoundButton;

import com.zaldanor.poem.HUAWEI.Activity3F.PoemActivity;

public class ZhuToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final PoemActivity activity;

    public ZhuToggleListener(PoemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so a refresh that reads these preferences right after sees the new
            // value.
            activity.preferences.prefs.edit().putInt("zhu", 1).apply();
        } else {
            activity.preferences.prefs.edit().putInt("zhu", 0).apply();
        }
        PoemActivity.refresh(activity);
    }
}
