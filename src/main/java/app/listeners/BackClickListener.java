/*
 * Makes a tapped view act like the system back key on the settings screen by delegating to
 * onBackPressed.
 */
package app.listeners;

import android.view.View;

import com.zaldanor.poem.HUAWEI.Activity3F.SettingsActivity;

public class BackClickListener implements View.OnClickListener {
    public final SettingsActivity activity;
    public BackClickListener(SettingsActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        activity.onBackPressed();
    }
}
