/*
 * Opens AboutActivity from the settings screen when the bound view is tapped. It passes zero
 * animation resources, so the screen switches without a transition.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.zaldanor.poem.HUAWEI.Activity3F.AboutActivity;
import com.zaldanor.poem.HUAWEI.Activity3F.SettingsActivity;

public class AboutClickListener implements View.OnClickListener {

    public final SettingsActivity activity;
    public AboutClickListener(SettingsActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        Intent intent = new Intent(activity.context, AboutActivity.class);
        activity.startActivity(intent);
        // Must come right after startActivity to replace that launch's animation.
        activity.overridePendingTransition(0, 0);
    }
}
