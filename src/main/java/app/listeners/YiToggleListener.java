/*
 * Stores the switch state as 1 or 0 under the "yi" key, then calls PoemActivity.refresh with the
 * owning activity.
 */
package app.listeners;

import android.widget.CompoundButton;

import com.zaldanor.poem.HUAWEI.Activity3F.PoemActivity;

public class YiToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final PoemActivity activity;
    public YiToggleListener(PoemActivity activity){
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (isChecked){
            activity.preferences.prefs.edit().putInt("yi",1).apply();
        }else {
            activity.preferences.prefs.edit().putInt("yi",0).apply();
        }

        // apply() updates the in-memory value before returning, so any read of "yi" through the
        // same preferences already sees the new state.
        PoemActivity.refresh(activity);
    }
}
