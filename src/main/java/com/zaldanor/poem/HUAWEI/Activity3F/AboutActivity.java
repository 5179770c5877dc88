/*
 * Shows an about screen: it styles the status bar, fills a label with the installed package's
 * version name, and plays entry animations on the image and the text block. The image gets the
 * wind_show2 animation over 2500 ms through windShow2. Every later view in the local list gets
 * wind_show3 over 1000 ms, so both start together but finish at different times.
 */
package com.zaldanor.poem.HUAWEI.Activity3F;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zaldanor.poem.HUAWEI.R;

import java.util.ArrayList;

public class AboutActivity extends AppCompatActivity {
    public Context context;
    public TextView versionText;
    public ImageView aboutImage;
    public LinearLayout textLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Must be set before the version lookup and windShow2, because both of them use it.
        context = AboutActivity.this;
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.back,null)); //status bar or the time bar at the top
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR); //set status text dark


        versionText = findViewById(R.id.about_version);
        aboutImage = findViewById(R.id.about_img);
        textLayout = findViewById(R.id.about_text);
        StringBuilder builder = new StringBuilder("Version: ");
        String version = null;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // version stays null
        }
        // If the lookup threw, append(null) writes the text "null", so the label reads "Version:
        // null".
        versionText.setText(builder.append(version).toString());

        //animation
        ArrayList<View> views = new ArrayList<>();
        views.add(aboutImage);
        views.add(textLayout);
        windShow2(views.get(0));
        // Starts at 1 because index 0 is already animated by windShow2; with the two views added
        // above, the loop runs once, for textLayout.
        for (int i = 1 ; i < views.size(); i++){
            View tView = views.get(i);
            Animation animation = AnimationUtils.loadAnimation(context,R.anim.wind_show3);
            // Overrides whatever duration the animation resource declares.
            animation.setDuration(1000);
            tView.startAnimation(animation);
            animation.start();
        }
    }
    /**
     * Animates one view with wind_show2 and forces its duration to 2500 ms; it reads the context
     * field, so call it only after onCreate has set that field.
     */
    public void windShow2(View imageView){
        Animation animation = AnimationUtils.loadAnimation(context,R.anim.wind_show2);
        animation.setDuration(2500);
        imageView.startAnimation(animation);
        animation.start();
    }
}
