/*
 * Opens YsqActivity from the settings screen on tap. Both transition animations are set to none,
 * so the screen switches instantly.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.zaldanor.poem.HUAWEI.Activity3F.SettingsActivity;
import com.zaldanor.poem.HUAWEI.Activity3F.YsqActivity;

public class YsqClickListener implements View.OnClickListener {

    public final SettingsActivity activity;
    public YsqClickListener(SettingsActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity.context, YsqActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }
}
