/*
 * Lets the user adjust the stored font size and style from AppSettings, previewing the size on a
 * fixed sample that uses the same small coloured markup as PoemActivity's body. onCreate loads
 * both values into fields, binds the views, draws the current state once and then attaches one
 * listener per control, each given this activity. The database, preferences and views sit in
 * public fields so those listeners can reach them.
 */
package com.zaldanor.poem.HUAWEI.Activity3F;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zaldanor.poem.HUAWEI.R;

import app.data.AppSettings;
import app.data.FavoriteDb;
import app.listeners.AboutClickListener;
import app.listeners.BackClickListener;
import app.listeners.ClearFavoritesListener;
import app.listeners.FontSizeDownListener;
import app.listeners.FontSizeUpListener;
import app.listeners.StyleDownListener;
import app.listeners.StyleUpListener;
import app.listeners.YsqClickListener;

/**
 * Settings screen for font size, list style, clearing favorites, and about and privacy pages. The
 * listeners modify fontSize and style and call updateSettingsView to redraw.
 */
public class SettingsActivity extends AppCompatActivity {

    public Context context;
    public FavoriteDb database;
    public AppSettings preferences;
    /**
     * Selected style code; updateSettingsView has labels only for codes 1 to 3.
     */
    public int style;
    /**
     * Font size in dip, shown by the counter and applied to the sample.
     */
    public int fontSize;
    public ImageView closeView;
    public TextView fontDownView;
    public TextView fontSizeView;
    public TextView fontUpView;
    public TextView sampleView;

    public TextView styleLeftView;
    public TextView styleNumView;
    public TextView styleRightView;
    public LinearLayout clearFavLayout;
    public LinearLayout aboutLayout;
    public LinearLayout privacyLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        context = this;
        preferences = new AppSettings(this);
        database = FavoriteDb.getInstance(context);

        // 设置状态栏
        Window w = this.getWindow();
        // The status bar is set up as on the other screens: drawn by the app in R.color.back, with
        // dark icons.
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.setStatusBarColor(getResources().getColor(R.color.back, null));  //状态栏颜色
        w.getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        fontSize = preferences.getFontSize();
        style = preferences.getStyle();

        closeView = findViewById(R.id.set_close);
        fontDownView = findViewById(R.id.set_1_left);
        fontSizeView = findViewById(R.id.set_1_num);
        fontUpView = findViewById(R.id.set_1_right);
        sampleView = findViewById(R.id.set_1_text);
        styleLeftView = findViewById(R.id.set_2_left);
        styleNumView = findViewById(R.id.set_2_num);
        styleRightView = findViewById(R.id.set_2_right);
        clearFavLayout = findViewById(R.id.set_clean_fav);
        aboutLayout = findViewById(R.id.set_about);
        privacyLayout = findViewById(R.id.set_ysq);

        // The sample mixes a plain line with the green and brown small spans that PoemActivity
        // builds from its mY and mZ markers, so the preview matches the poem screen.
        String sampleText = "欲穷千里目，更上一层楼。<br/>"
                + "<font color= \"#5E9F03\"><small>" + "想要看到千里之外的风光，那就要再登上更高的一层城楼。</small></font><br/>"
                + "<font color= \"#9F5403\"><small>"
                + "欲：想要得到某种东西或达到某种目的的愿望，但也有希望、想要的意思。"
                + "穷：尽，使达到极点。千里目：眼界宽阔。更：再。</small></font>";
        sampleView.setText(Html.fromHtml(sampleText));
        // Drawn once before the listeners are attached, so the counter, the sample size and the
        // style label show the stored values from the start.
        updateSettingsView();

        closeView.setOnClickListener(new BackClickListener(SettingsActivity.this));
        fontDownView.setOnClickListener(new FontSizeDownListener(SettingsActivity.this));
        fontUpView.setOnClickListener(new FontSizeUpListener(SettingsActivity.this));
        styleLeftView.setOnClickListener(new StyleDownListener(SettingsActivity.this));
        styleRightView.setOnClickListener(new StyleUpListener(SettingsActivity.this));
        clearFavLayout.setOnClickListener(new ClearFavoritesListener(SettingsActivity.this));
        aboutLayout.setOnClickListener(new AboutClickListener(SettingsActivity.this));
        privacyLayout.setOnClickListener(new YsqClickListener(SettingsActivity.this));
    }

    /**
     * Sets the counter text and the sample size in dip from fontSize, then the style label; for
     * example, fontSize 18 shows "18" and draws the sample at 18 dip.
     */
    public final void updateSettingsView() {

        fontSizeView.setText(String.valueOf(fontSize));
        sampleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);

        // Only codes 1, 2 and 3 have a label; any other value leaves the previous label text
        // unchanged.
        switch (style) {
            case 1:
                styleNumView.setText("我的");
                break;
            case 2:
                styleNumView.setText("诗单");
                break;
            case 3:
                styleNumView.setText("朝代");
                break;
        }
    }
}
