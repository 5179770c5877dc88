/*
 * Shows one poem looked up by the "gs_id" extra: onCreate reads its row from the "sgs" table into
 * a PoemEntry, closes the screen if none is found, then fills the title, the author line, the
 * shang and beijing panels and the body. Which body variant appears depends on the "yi" and "zhu"
 * preference ints, which are read again on every updatePoemText call so the static refresh hook
 * can redraw after they change. Favorite state lives in FavoriteDb: the star toggles the poem's
 * gsId and sets result 1 for the caller, and the author line's colour shows whether srId is a
 * favorite.
 */
package com.zaldanor.poem.HUAWEI.Activity3F;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import androidx.appcompat.app.AppCompatActivity;

import com.zaldanor.poem.HUAWEI.R;

import app.data.AppSettings;
import app.data.FavoriteDb;
import app.data.PoemEntry;
import app.listeners.SrOpenListener;
import app.listeners.YiToggleListener;
import app.listeners.ZhuToggleListener;
import app.util.text.StringUtils;

public class PoemActivity extends AppCompatActivity {

    public Context context;
    public AppSettings preferences;
    public FavoriteDb database;
    public PoemEntry currentPoem;
    /**
     * Body variant last chosen by updatePoemText, held before its markers are turned into HTML.
     */
    public String poemBody;
    /**
     * Base font size in dip from AppSettings; the body uses it as is and the shang and beijing
     * panels use two less.
     */
    public int textSize;
    public SwitchCompat yiSwitch;
    public SwitchCompat zhuSwitch;
    public TextView favView;
    public TextView titleView;
    public TextView authorView;
    public TextView poemTextView;

    public LinearLayout shangPanLayout;
    public TextView shangTextView;

    public LinearLayout beijingPanLayout;
    public TextView beijingTextView;

    /**
     * Static entry point that takes the activity explicitly, so code holding only a reference to
     * it can redraw the body after the "yi" or "zhu" preference changes.
     */
    public static void refresh(PoemActivity activity) {
        activity.updatePoemText();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 answered with result 1 re-reads the author's favorite state; any
        // other result leaves the colour as it was.
        if (requestCode == 1 && resultCode == 1) {
            updateAuthorColor();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poem);

        context = this;
        database = FavoriteDb.getInstance(context);
        String gsId = getIntent().getStringExtra("gs_id");
        Cursor cursor = null;
        PoemEntry entry = null;
        try {
            // Looks up the poem by "gs_id"; if there is no row or the query throws, entry stays
            // null and the screen closes.
            cursor = database.readDb.query("sgs", null, "gs_id = ?", new String[]{gsId}, null, null, null, null);
            // moveToFirst is false for an empty result, which leaves entry null; only the first
            // matching row is read.
            if (cursor.moveToFirst() && !cursor.isAfterLast()) {
                entry = new PoemEntry();
                entry.gsId = cursor.getString(cursor.getColumnIndex("gs_id"));
                entry.title = cursor.getString(cursor.getColumnIndex("title"));
                entry.srId = cursor.getString(cursor.getColumnIndex("sr_id"));
                entry.sr = cursor.getString(cursor.getColumnIndex("sr"));
                entry.cd = cursor.getString(cursor.getColumnIndex("cd"));
                entry.text = cursor.getString(cursor.getColumnIndex("text"));
                entry.textY = cursor.getString(cursor.getColumnIndex("text_y"));
                entry.textYZ = cursor.getString(cursor.getColumnIndex("text_y_z"));
                entry.textZ = cursor.getString(cursor.getColumnIndex("text_z"));
                entry.shang = cursor.getString(cursor.getColumnIndex("shang"));
                entry.beijing = cursor.getString(cursor.getColumnIndex("beijing"));
            }
        } catch (Exception ex) {
            // lookup errors are ignored
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        currentPoem = entry;
        // Every later step dereferences currentPoem, so the activity finishes before any view is
        // bound.
        if (currentPoem == null) {
            finish();
            return;
        }
        preferences = new AppSettings(context);
        // Read only here, so a size changed elsewhere shows only when this screen is created
        // again.
        textSize = preferences.getFontSize();

        Window w = this.getWindow();
        // The status bar colour set below takes effect only with this flag; the light-status-bar
        // flag makes the status bar icons dark.
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.setStatusBarColor(getResources().getColor(R.color.back, null));  //状态栏颜色
        w.getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        titleView = findViewById(R.id.poem_title);
        favView = findViewById(R.id.poem_fav);
        authorView = findViewById(R.id.poem_by);
        zhuSwitch = findViewById(R.id.poem_zhu);
        yiSwitch = findViewById(R.id.poem_yi);
        poemTextView = findViewById(R.id.poem_text);

        shangPanLayout  = findViewById(R.id.poem_shang_pan);
        beijingPanLayout = findViewById(R.id.poem_beijing_pan);
        shangTextView = findViewById(R.id.poem_shang);
        beijingTextView = findViewById(R.id.poem_beijing);


        // Both flags default to 1, so with nothing stored both switches start on; any stored value
        // other than 0 checks its switch.
        int yi = preferences.prefs.getInt("yi", 1);
        int zhu = preferences.prefs.getInt("zhu", 1);

        if(yi==0){
            yiSwitch.setChecked(false);
        }else{
            yiSwitch.setChecked(true);
        }
        if(zhu==0){
            zhuSwitch.setChecked(false);
        }
        else{
            zhuSwitch.setChecked(true);
        }

        // Listeners are attached only after the initial setChecked calls, so restoring the stored
        // state does not fire them.
        zhuSwitch.setOnCheckedChangeListener(new ZhuToggleListener(PoemActivity.this));
        yiSwitch.setOnCheckedChangeListener(new YiToggleListener(PoemActivity.this));
        // The author line is clickable only when the poem has a non-empty srId.
        if (currentPoem.srId != null && !currentPoem.srId.equals("")) {
            authorView.setOnClickListener(new SrOpenListener(this));
        }
        updateAuthorColor();
        titleView.setText(currentPoem.title);
        // The author line reads "[cd] sr"; for example, cd "X" and sr "Y" give "[X] Y".
        authorView.setText(StringUtils.newBuilder("[").append(currentPoem.cd).append("] ").append(currentPoem.sr).toString());

        // Null or empty text hides the whole panel instead of leaving an empty box.
        if (currentPoem.shang != null && !currentPoem.shang.equals("")) {
            // Cleanup before Html.fromHtml, in this order: &nbsp; is dropped, each "NN" becomes a
            // line break, four full-width spaces shrink to two, and a full stop followed by two
            // full-width spaces starts a new line that keeps the indent. For example, "。" followed
            // by four full-width spaces first becomes "。" plus two, then "。<br/>" plus two.
            String sText = currentPoem.shang.replace("&nbsp;", "")
                    .replace("NN", "<br/>")
                    .replace("　　　　", "　　")
                    .replace("。　　", "。<br/>　　");

            shangTextView.setText(Html.fromHtml(sText));
            // Panels are drawn two dip smaller than the body; a stored size of 18 gives 16 dip.
            shangTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize - 2);

        } else {
            shangPanLayout.setVisibility(View.GONE);
        }

        // Same cleanup and sizing as the shang panel above.
        if (currentPoem.beijing != null && !currentPoem.beijing.equals("")) {
            String bText = currentPoem.beijing.replace("&nbsp;", "")
                    .replace("NN", "<br/>")
                    .replace("　　　　", "　　")
                    .replace("。　　", "。<br/>　　");

            beijingTextView.setText(Html.fromHtml(bText));
            beijingTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize - 2);

        } else {
            beijingPanLayout.setVisibility(View.GONE);
        }

        updatePoemText();
        updateFavButton();
    }

    /**
     * Uses the accent colour when srId is stored as a favorite and the normal text colour
     * otherwise; runs at creation and again after request 1 returns.
     */
    public final void updateAuthorColor() {
        if (database.isFavorite(currentPoem.srId)) {
            authorView.setTextColor(getResources().getColor(R.color.colorAccent, null));
        } else {
            authorView.setTextColor(getResources().getColor(R.color.text_black, null));
        }
    }

    public final void updateFavButton() {
        if (database.isFavorite(currentPoem.gsId)) {
            favView.setText("\u2605");
            favView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    database.removeFavorite(currentPoem.gsId);
                    setResult(1);
                    updateFavButton();
                }
            });
        } else {
            favView.setText("\u2606");
            favView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    database.addFavorite(currentPoem.gsId);
                    setResult(1);
                    updateFavButton();
                }
            });
        }
    }

    /**
     * Picks the body from the "yi" and "zhu" flags with fallbacks. With both at 1 it prefers
     * textYZ, then textY, then textZ, then text; for example yi 1, zhu 1, an empty textYZ and a
     * set textY give textY. With only one flag at 1, only that flag's variant is tried before
     * falling back to text.
     */
    public final void updatePoemText() {
        int yi = preferences.prefs.getInt("yi", 1);
        int zhu = preferences.prefs.getInt("zhu", 1);
        // A variant counts as present only when it is non-null and non-empty.
        boolean yExists = (currentPoem.textY != null && !currentPoem.textY.equals(""));
        boolean zExists = (currentPoem.textZ != null && !currentPoem.textZ.equals(""));
        boolean yzExists = (currentPoem.textYZ != null && !currentPoem.textYZ.equals(""));

        if (yi == 0 && zhu == 0) {
            poemBody = currentPoem.text;
        } else if (yi == 1 && zhu == 0) {
            poemBody = (yExists) ? currentPoem.textY : currentPoem.text;
        } else if (yi == 0 && zhu == 1) {
            poemBody = (zExists) ? currentPoem.textZ : currentPoem.text;
        } else if (yi == 1 && zhu == 1) {
            if (yzExists) {
                poemBody = currentPoem.textYZ;
            } else if (yExists) {
                poemBody = currentPoem.textY;
            } else if (zExists) {
                poemBody = currentPoem.textZ;
            } else {
                poemBody = currentPoem.text;
            }

        }
        // Inline markers become HTML: mY1/mY2 and mZ1/mZ2 wrap spans in small text of two fixed
        // colours, mC1/mC2 are dropped, NN becomes a line break and &nbsp; is removed. The fixed
        // label gets a break and an opening <small> before it, which the appended </small> closes.
        // None of the patterns holds regex metacharacters, so replaceAll acts as plain replacement
        // here.
        String fText = StringUtils
                .concat(poemBody
                                .replaceAll("mY1", "<font color= \"#5E9F03\"><small>")
                                .replaceAll("mY2", "</small></font>")
                                .replaceAll("mZ1", "<font color= \"#9F5403\"><small>")
                                .replaceAll("mZ2", "</small></font>")
                                .replaceAll("参考资料：", "<small><br/>参考资料：")
                                .replaceAll("mC1", "")
                                .replaceAll("mC2", "")
                                .replaceAll("NN", "<br/>")
                                .replaceAll("&nbsp;", ""),
                        "</small>");
        poemTextView.setText(Html.fromHtml(fText));
        poemTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

    }

}
