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

        activity.dynastyType = activity.preferences.getStyle() - 1;
        // Wraps around: style 1 minus one goes to 3, keeping the value within 1 to 3.
        if (activity.dynastyType < 1){
            activity.dynastyType = 3;
        }
        activity.preferences.prefs.edit().putInt("set2",activity.dynastyType).apply();
        activity.updateSettingsView();
    }
}
