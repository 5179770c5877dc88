/*
 * Drives a screen with two modes: a home view that lists saved favourites from FavoriteDb in three
 * sections of fixed slots, and a search view that queries the sgs table by title or by body text
 * and shows the hits in a RecyclerView. onCreateView binds the views and wires the search box, tab
 * buttons and header images. onResume rereads the favourites each time the screen comes back,
 * fills the slots and attaches click listeners that open detail activities. QueryWatcher keeps the
 * query field in step with the edit box, and runSearch and both adapters read it to match and
 * highlight. Result rows opened for a poem are remembered in poemHolder or searchHolder, so
 * onActivityResult can refresh their favourite mark.
 */
package app.listeners;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.AppSettings;
import app.data.FavoriteDb;
import app.data.FavoriteLists;
import app.data.SrDetail;
import app.data.SrInfo;

import com.zaldanor.poem.HUAWEI.R;
import com.zaldanor.poem.HUAWEI.Activity3F.PoemActivity;
import com.zaldanor.poem.HUAWEI.Activity3F.SdActivity;
import com.zaldanor.poem.HUAWEI.Activity3F.SettingsActivity;
import com.zaldanor.poem.HUAWEI.Activity3F.SrActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchFragment extends Fragment {
    /**
     * Host activity, taken from getActivity() in onCreateView; used for the database, settings,
     * intents, toasts and inflating rows.
     */
    public Context context;
    /**
     * Current search text, written on every edit by QueryWatcher and null until the box is first
     * edited. Both adapters read it at bind time, so rows bound after a later edit highlight the
     * newer text.
     */
    public String query;
    public LinearLayout emptyPan, sec1Pan, sec2Pan, sec3Pan, sec1Item1Pan, sec1Item2Pan, sec1Item3Pan, sec1Item4Pan, sec1Item5Pan, sec1Item6Pan, sec3Item1Pan, sec3Item2Pan, sec3Item3Pan, sec3Item4Pan, sec3Item5Pan, sec3Item6Pan, sec3Item7Pan, sec3Item8Pan, sec3Item9Pan, sec3Item10Pan, sec3ShowAllPan, head1Pan, head2Pan, head3Pan;
    public FrameLayout sec2Item1Pan, sec2Item2Pan, sec2Item3Pan, sec2Item4Pan, sec2Item5Pan, sec2Item6Pan, sec2Item7Pan, sec2Item8Pan;
    public ScrollView scrollView;
    public EditText searchEdit;
    public TextView dateTitle, sec1Text1, sec1Text2, sec1Text3, sec1Text4, sec1Text5, sec1Text6, sec2Text1, sec2Text2, sec2Text3, sec2Text4, sec2Text5, sec2Text6, sec2Text7, sec2Text8, sec3Title1, sec3Title2, sec3Title3, sec3Title4, sec3Title5, sec3Title6, sec3Title7, sec3Title8, sec3Title9, sec3Title10, sec3By1, sec3By2, sec3By3, sec3By4, sec3By5, sec3By6, sec3By7, sec3By8, sec3By9, sec3By10, sec1AllText, sec2AllText, sec3AllText, tabButton1, tabButton2, searchCount;
    public FavoriteDb db;
    public AppSettings settings;
    /**
     * Snapshot of the favourites, reloaded on each onResume; its three lists feed the home
     * sections and their click listeners.
     */
    public FavoriteLists homeData;
    public ProgressBar searchProgress;
    public RecyclerView recyclerView;
    public ImageView searchImage, settingsImage, closeSearchImage;
    /**
     * An int field starts at 0, so the screen first opens on the favourites home.
     */
    public int searchMode;
    /**
     * Title-result row last opened; onActivityResult refreshes its favourite mark when the poem
     * screen returns result code 1 for request code 1.
     */
    public PoemHolder poemHolder;
    /**
     * Text-result row last opened; onActivityResult refreshes it for request code 2 with result
     * code 1.
     */
    public SearchTextHolder searchHolder;

    @SuppressLint({"UseCompatLoadingForDrawables", "SetTextI18n"})
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_1, container, false);
        context = getActivity();
        db = FavoriteDb.getInstance(context);
        settings = new AppSettings(context);

        sec1Pan = root.findViewById(R.id.f1_a1pan);
        sec2Pan = root.findViewById(R.id.f1_a2pan);
        sec3Pan = root.findViewById(R.id.f1_a3pan);
        emptyPan = root.findViewById(R.id.f1_a0_null);
        sec1Item1Pan = root.findViewById(R.id.f1_a1_1pan);
        sec1Item2Pan = root.findViewById(R.id.f1_a1_2pan);
        sec1Item3Pan = root.findViewById(R.id.f1_a1_3pan);
        sec1Item4Pan = root.findViewById(R.id.f1_a1_4pan);
        sec1Item5Pan = root.findViewById(R.id.f1_a1_5pan);
        sec1Item6Pan = root.findViewById(R.id.f1_a1_6pan);
        sec1Text1 = root.findViewById(R.id.f1_a1_1);
        sec1Text2 = root.findViewById(R.id.f1_a1_2);
        sec1Text3 = root.findViewById(R.id.f1_a1_3);
        sec1Text4 = root.findViewById(R.id.f1_a1_4);
        sec1Text5 = root.findViewById(R.id.f1_a1_5);
        sec1Text6 = root.findViewById(R.id.f1_a1_6);
        sec2Item1Pan = root.findViewById(R.id.f1_a2_1pan);
        sec2Item2Pan = root.findViewById(R.id.f1_a2_2pan);
        sec2Item3Pan = root.findViewById(R.id.f1_a2_3pan);
        sec2Item4Pan = root.findViewById(R.id.f1_a2_4pan);
        sec2Item5Pan = root.findViewById(R.id.f1_a2_5pan);
        sec2Item6Pan = root.findViewById(R.id.f1_a2_6pan);
        sec2Item7Pan = root.findViewById(R.id.f1_a2_7pan);
        sec2Item8Pan = root.findViewById(R.id.f1_a2_8pan);
        sec2Text1 = root.findViewById(R.id.f1_a2_1);
        sec2Text2 = root.findViewById(R.id.f1_a2_2);
        sec2Text3 = root.findViewById(R.id.f1_a2_3);
        sec2Text4 = root.findViewById(R.id.f1_a2_4);
        sec2Text5 = root.findViewById(R.id.f1_a2_5);
        sec2Text6 = root.findViewById(R.id.f1_a2_6);
        sec2Text7 = root.findViewById(R.id.f1_a2_7);
        sec2Text8 = root.findViewById(R.id.f1_a2_8);
        sec3Item1Pan = root.findViewById(R.id.f1_a3_1pan);
        sec3Item2Pan = root.findViewById(R.id.f1_a3_2pan);
        sec3Item3Pan = root.findViewById(R.id.f1_a3_3pan);
        sec3Item4Pan = root.findViewById(R.id.f1_a3_4pan);
        sec3Item5Pan = root.findViewById(R.id.f1_a3_5pan);
        sec3Item6Pan = root.findViewById(R.id.f1_a3_6pan);
        sec3Item7Pan = root.findViewById(R.id.f1_a3_7pan);
        sec3Item8Pan = root.findViewById(R.id.f1_a3_8pan);
        sec3Item9Pan = root.findViewById(R.id.f1_a3_9pan);
        sec3Item10Pan = root.findViewById(R.id.f1_a3_10pan);
        sec3Title1 = root.findViewById(R.id.f1_a3_1title);
        sec3Title2 = root.findViewById(R.id.f1_a3_2title);
        sec3Title3 = root.findViewById(R.id.f1_a3_3title);
        sec3Title4 = root.findViewById(R.id.f1_a3_4title);
        sec3Title5 = root.findViewById(R.id.f1_a3_5title);
        sec3Title6 = root.findViewById(R.id.f1_a3_6title);
        sec3Title7 = root.findViewById(R.id.f1_a3_7title);
        sec3Title8 = root.findViewById(R.id.f1_a3_8title);
        sec3Title9 = root.findViewById(R.id.f1_a3_9title);
        sec3Title10 = root.findViewById(R.id.f1_a3_10title);
        sec3By1 = root.findViewById(R.id.f1_a3_1by);
        sec3By2 = root.findViewById(R.id.f1_a3_2by);
        sec3By3 = root.findViewById(R.id.f1_a3_3by);
        sec3By4 = root.findViewById(R.id.f1_a3_4by);
        sec3By5 = root.findViewById(R.id.f1_a3_5by);
        sec3By6 = root.findViewById(R.id.f1_a3_6by);
        sec3By7 = root.findViewById(R.id.f1_a3_7by);
        sec3By8 = root.findViewById(R.id.f1_a3_8by);
        sec3By9 = root.findViewById(R.id.f1_a3_9by);
        sec3By10 = root.findViewById(R.id.f1_a3_10by);

        sec1AllText = root.findViewById(R.id.f1_a1_all);
        sec2AllText = root.findViewById(R.id.f1_a2_all);
        sec3AllText = root.findViewById(R.id.f1_a3_all);
        sec3ShowAllPan = root.findViewById(R.id.f1_a3_showAll);

        head1Pan = root.findViewById(R.id.f1_head1);
        head2Pan = root.findViewById(R.id.f1_head2);
        head3Pan = root.findViewById(R.id.f1_head3);
        scrollView = root.findViewById(R.id.f1_sv);
        recyclerView = root.findViewById(R.id.f1_rv);
        // A RecyclerView shows nothing without a layout manager; this one stacks result rows
        // vertically.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        dateTitle = root.findViewById(R.id.f1_date_title);
        searchImage = root.findViewById(R.id.f1_search_img);
        settingsImage = root.findViewById(R.id.f1_settings_img);
        searchEdit = root.findViewById(R.id.f1_edit);
        closeSearchImage = root.findViewById(R.id.f1_close_search);
        tabButton1 = root.findViewById(R.id.f1_head3_1);
        tabButton2 = root.findViewById(R.id.f1_head3_2);
        searchCount = root.findViewById(R.id.f1_head3_num);
        searchProgress = root.findViewById(R.id.f1_head3_pb);
        // The result count and the spinner stay hidden until runSearch shows the spinner and
        // showResults later swaps it for the count.
        searchCount.setVisibility(View.GONE);
        searchProgress.setVisibility(View.GONE);

        // The date line uses a fixed GMT+8 zone rather than the device zone. Calendar.MONTH is
        // zero-based, so the +1 makes March, stored as 2, show as 3.
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
        dateTitle.setText((now.get(Calendar.MONTH) + 1) + "月" + now.get(Calendar.DAY_OF_MONTH) + "日");
        searchImage.setOnClickListener(new SearchClearClickListener(this));
        closeSearchImage.setOnClickListener(new SearchCancelClickListener(this));
        // Each tab button passes its fixed tab number, 1 or 2, to its TabClickListener.
        tabButton1.setOnClickListener(new TabClickListener(1));
        tabButton2.setOnClickListener(new TabClickListener(2));
        // The watcher runs no search itself; it only stores the text. A search starts from the
        // keyboard action or a tab tap.
        searchEdit.addTextChangedListener(new QueryWatcher());
        searchEdit.setOnEditorActionListener(new SearchActionListener());

        // Called last because it changes the headers, scroll view and list bound above.
        updateLayoutMode();
        return root;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onResume() {
        super.onResume();
        // Reloading here rather than in onCreateView makes favourites changed on other screens
        // show up when this screen is shown again.
        homeData = db.getFavorites();

        // Section 1 has six slots, and slot 1 is filled whenever the section shows. A missing even
        // slot right after the last item is INVISIBLE, keeping its space, and any later slots are
        // GONE. For 3 items, slots 1 to 3 show, slot 4 is INVISIBLE, and slots 5 and 6 are GONE.
        int newNum = homeData.ssdItems.size();
        if (newNum != 0) {
            sec1Pan.setVisibility(View.VISIBLE);
            sec1Text1.setText(db.getSdRoot(homeData.ssdItems.get(0)));
            if (newNum >= 2) {
                sec1Item2Pan.setVisibility(View.VISIBLE);
                sec1Text2.setText(db.getSdRoot(homeData.ssdItems.get(1)));
            } else {
                sec1Item2Pan.setVisibility(View.INVISIBLE);
            }
            if (newNum >= 3){
                sec1Item3Pan.setVisibility(View.VISIBLE);
                sec1Text3.setText(db.getSdRoot(homeData.ssdItems.get(2)));
            } else {
                sec1Item3Pan.setVisibility(View.GONE);
            }
            if (newNum >= 4) {
                sec1Item4Pan.setVisibility(View.VISIBLE);
                sec1Text4.setText(db.getSdRoot(homeData.ssdItems.get(3)));
            } else if (newNum == 3) {
                sec1Item4Pan.setVisibility(View.INVISIBLE);
            } else {
                sec1Item4Pan.setVisibility(View.GONE);
            }
            if (newNum >= 5) {
                sec1Item5Pan.setVisibility(View.VISIBLE);
                sec1Text5.setText(db.getSdRoot(homeData.ssdItems.get(4)));
            } else {
                sec1Item5Pan.setVisibility(View.GONE);
            }
            if (newNum >= 6) {
                sec1Item6Pan.setVisibility(View.VISIBLE);
                sec1Text6.setText(db.getSdRoot(homeData.ssdItems.get(5)));
            } else if (newNum == 5) {
                sec1Item6Pan.setVisibility(View.INVISIBLE);
            } else {
                sec1Item6Pan.setVisibility(View.GONE);
            }

        } else {
            sec1Pan.setVisibility(View.GONE);
        }

        // Section 2 has eight slots in two groups of four. With 1 to 4 items, the unused slots
        // among the first four are INVISIBLE and slots 5 to 8 are GONE; with 5 to 7 items, the
        // unused slots among the second four are INVISIBLE. For 6 items, slots 1 to 6 show and
        // slots 7 and 8 are INVISIBLE.
        newNum = homeData.ssrItems.size();
        if (newNum != 0) {
            sec2Pan.setVisibility(View.VISIBLE);
            sec2Text1.setText(db.getSrName(homeData.ssrItems.get(0)));
            if (newNum >= 2) {
                sec2Item2Pan.setVisibility(View.VISIBLE);
                sec2Text2.setText(db.getSrName(homeData.ssrItems.get(1)));
            } else {
                sec2Item2Pan.setVisibility(View.INVISIBLE);
            }
            if (newNum >= 3) {
                sec2Item3Pan.setVisibility(View.VISIBLE);
                sec2Text3.setText(db.getSrName(homeData.ssrItems.get(2)));
            } else {
                sec2Item3Pan.setVisibility(View.INVISIBLE);
            }
            if (newNum >= 4) {
                sec2Item4Pan.setVisibility(View.VISIBLE);
                sec2Text4.setText(db.getSrName(homeData.ssrItems.get(3)));
            } else {
                sec2Item4Pan.setVisibility(View.INVISIBLE);
            }
            if (newNum >= 5) {
                sec2Item5Pan.setVisibility(View.VISIBLE);
                sec2Text5.setText(db.getSrName(homeData.ssrItems.get(4)));
            } else {
                sec2Item5Pan.setVisibility(View.GONE);
            }
            if (newNum >= 6) {
                sec2Item6Pan.setVisibility(View.VISIBLE);
                sec2Text6.setText(db.getSrName(homeData.ssrItems.get(5)));
            } else if (newNum > 4){
                sec2Item6Pan.setVisibility(View.INVISIBLE);
            }else {
                sec2Item6Pan.setVisibility(View.GONE);
            }
            if (newNum >= 7) {
                sec2Item7Pan.setVisibility(View.VISIBLE);
                sec2Text7.setText(db.getSrName(homeData.ssrItems.get(6)));
            } else if (newNum > 4) {
                sec2Item7Pan.setVisibility(View.INVISIBLE);
            } else {
                sec2Item7Pan.setVisibility(View.GONE);
            }
            if (newNum >= 8) {
                sec2Item8Pan.setVisibility(View.VISIBLE);
                sec2Text8.setText(db.getSrName(homeData.ssrItems.get(7)));
            } else if (newNum > 4) {
                sec2Item8Pan.setVisibility(View.INVISIBLE);
            } else {
                sec2Item8Pan.setVisibility(View.GONE);
            }
        } else {
            sec2Pan.setVisibility(View.GONE);
        }

        // Section 3 fills up to ten slots, each from getSgsInfo read as title at index 0 and
        // byline at index 1, and every unused slot is GONE. The show-all row appears only at 11 or
        // more items, so 12 favourites fill all ten slots and also show that row.
        newNum = homeData.sgsItems.size();
        if (newNum != 0) {
            sec3Pan.setVisibility(View.VISIBLE);
            String[] info = db.getSgsInfo(homeData.sgsItems.get(0));
            sec3Title1.setText(info[0]);
            sec3By1.setText(info[1]);
            if (newNum >= 2) {
                sec3Item2Pan.setVisibility(View.VISIBLE);
                info = db.getSgsInfo(homeData.sgsItems.get(1));
                sec3Title2.setText(info[0]);
                sec3By2.setText(info[1]);
            } else {
                sec3Item2Pan.setVisibility(View.GONE);
            }
            if (newNum >= 3) {
                sec3Item3Pan.setVisibility(View.VISIBLE);
                info = db.getSgsInfo(homeData.sgsItems.get(2));
                sec3Title3.setText(info[0]);
                sec3By3.setText(info[1]);
            } else {
                sec3Item3Pan.setVisibility(View.GONE);
            }
            if (newNum >= 4) {
                sec3Item4Pan.setVisibility(View.VISIBLE);
                info = db.getSgsInfo(homeData.sgsItems.get(3));
                sec3Title4.setText(info[0]);
                sec3By4.setText(info[1]);
            } else {
                sec3Item4Pan.setVisibility(View.GONE);
            }
            if (newNum >= 5) {
                sec3Item5Pan.setVisibility(View.VISIBLE);
                info = db.getSgsInfo(homeData.sgsItems.get(4));
                sec3Title5.setText(info[0]);
                sec3By5.setText(info[1]);
            } else {
                sec3Item5Pan.setVisibility(View.GONE);
            }
            if (newNum >= 6) {
                sec3Item6Pan.setVisibility(View.VISIBLE);
                info = db.getSgsInfo(homeData.sgsItems.get(5));
                sec3Title6.setText(info[0]);
                sec3By6.setText(info[1]);
            } else {
                sec3Item6Pan.setVisibility(View.GONE);
            }
            if (newNum >= 7) {
                sec3Item7Pan.setVisibility(View.VISIBLE);
                info = db.getSgsInfo(homeData.sgsItems.get(6));
                sec3Title7.setText(info[0]);
                sec3By7.setText(info[1]);
            } else {
                sec3Item7Pan.setVisibility(View.GONE);
            }
            if (newNum >= 8) {
                sec3Item8Pan.setVisibility(View.VISIBLE);
                info = db.getSgsInfo(homeData.sgsItems.get(7));
                sec3Title8.setText(info[0]);
                sec3By8.setText(info[1]);
            } else {
                sec3Item8Pan.setVisibility(View.GONE);
            }
            if (newNum >= 9) {
                sec3Item9Pan.setVisibility(View.VISIBLE);
                info = db.getSgsInfo(homeData.sgsItems.get(8));
                sec3Title9.setText(info[0]);
                sec3By9.setText(info[1]);
            } else {
                sec3Item9Pan.setVisibility(View.GONE);
            }
            if (newNum >= 10) {
                sec3Item10Pan.setVisibility(View.VISIBLE);
                info = db.getSgsInfo(homeData.sgsItems.get(9));
                sec3Title10.setText(info[0]);
                sec3By10.setText(info[1]);
            } else {
                sec3Item10Pan.setVisibility(View.GONE);
            }
            if (newNum >= 11) {
                sec3ShowAllPan.setVisibility(View.VISIBLE);
            } else {
                sec3ShowAllPan.setVisibility(View.GONE);
            }
        } else {
            sec3Pan.setVisibility(View.GONE);
        }
        // The empty-state panel shows only when all three lists are empty, which is also when
        // every section above is GONE.
        if (homeData.ssdItems.size() + homeData.ssrItems.size() + homeData.sgsItems.size() == 0) {
            emptyPan.setVisibility(View.VISIBLE);
        } else {
            emptyPan.setVisibility(View.GONE);
        }

        //Set Sec1 Click Listeners
        try {
            // get(i) throws once i reaches the list size, so only slots below the item count get a
            // new listener here; the existing comment below the try covers the catch.
            sec1Item1Pan.setOnClickListener(new SdClickListener(homeData.ssdItems.get(0)));
            sec1Item2Pan.setOnClickListener(new SdClickListener(homeData.ssdItems.get(1)));
            sec1Item3Pan.setOnClickListener(new SdClickListener(homeData.ssdItems.get(2)));
            sec1Item4Pan.setOnClickListener(new SdClickListener(homeData.ssdItems.get(3)));
            sec1Item5Pan.setOnClickListener(new SdClickListener(homeData.ssdItems.get(4)));
            sec1Item6Pan.setOnClickListener(new SdClickListener(homeData.ssdItems.get(5)));
        } catch (Exception e) {
            // Fewer items than slots: stop at the first missing one
        }

        //Set Sec2 Click Listeners
        try {
            sec2Item1Pan.setOnClickListener(new SrClickListener(homeData.ssrItems.get(0)));
            sec2Item2Pan.setOnClickListener(new SrClickListener(homeData.ssrItems.get(1)));
            sec2Item3Pan.setOnClickListener(new SrClickListener(homeData.ssrItems.get(2)));
            sec2Item4Pan.setOnClickListener(new SrClickListener(homeData.ssrItems.get(3)));
            sec2Item5Pan.setOnClickListener(new SrClickListener(homeData.ssrItems.get(4)));
            sec2Item6Pan.setOnClickListener(new SrClickListener(homeData.ssrItems.get(5)));
            sec2Item7Pan.setOnClickListener(new SrClickListener(homeData.ssrItems.get(6)));
            sec2Item8Pan.setOnClickListener(new SrClickListener(homeData.ssrItems.get(7)));
        } catch (Exception e) {
            // Fewer items than slots: stop at the first missing one
        }

        //Set Sec3 Click Listeners
        try {
            sec3Item1Pan.setOnClickListener(new PoemClickListener(homeData.sgsItems.get(0)));
            sec3Item2Pan.setOnClickListener(new PoemClickListener(homeData.sgsItems.get(1)));
            sec3Item3Pan.setOnClickListener(new PoemClickListener(homeData.sgsItems.get(2)));
            sec3Item4Pan.setOnClickListener(new PoemClickListener(homeData.sgsItems.get(3)));
            sec3Item5Pan.setOnClickListener(new PoemClickListener(homeData.sgsItems.get(4)));
            sec3Item6Pan.setOnClickListener(new PoemClickListener(homeData.sgsItems.get(5)));
            sec3Item7Pan.setOnClickListener(new PoemClickListener(homeData.sgsItems.get(6)));
            sec3Item8Pan.setOnClickListener(new PoemClickListener(homeData.sgsItems.get(7)));
            sec3Item9Pan.setOnClickListener(new PoemClickListener(homeData.sgsItems.get(8)));
            sec3Item10Pan.setOnClickListener(new PoemClickListener(homeData.sgsItems.get(9)));
        } catch (Exception e) {
            // Fewer items than slots: stop at the first missing one
        }

        //Set Sec All Text Listener
        try {
            // Each of these four is wrapped on its own, so a failure in one still lets the rest be
            // attached.
            sec1AllText.setOnClickListener(new FavoriteSdClickListener(this));
        } catch (Exception ignored) { }

        try {
            sec2AllText.setOnClickListener(new FavoriteSrClickListener(this));
        } catch (Exception ignored) { }

        try {
            sec3AllText.setOnClickListener(new FavoriteGsClickListener(this));
        } catch (Exception ignored) { }

        try {
            sec3ShowAllPan.setOnClickListener(new FavoriteGsBackupClickListener(this));
        } catch (Exception ignored) { }

        // Attached afresh on every resume, because the click handler below removes it after the
        // first tap.
        settingsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SettingsActivity.class);
                startActivity(intent);
                settingsImage.setOnClickListener(null); // Prevent multi page jump
            }
        });
    }

    public final void hideKeyboard() {
        // Uses the search box's window token, so it closes the soft keyboard shown for that box's
        // window.
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }

    /**
     * searchMode 0 shows the favourites home: the first header and the scroll view. Any other
     * value shows the search headers and the result list, with the tab highlight taken from the
     * stored search tab.
     */
    public final void updateLayoutMode() {
        if (searchMode == 0) {
            // Search mode OFF
            head1Pan.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            head2Pan.setVisibility(View.GONE);
            head3Pan.setVisibility(View.GONE);
        } else {
            // Search mode ON
            head1Pan.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            head2Pan.setVisibility(View.VISIBLE);
            head3Pan.setVisibility(View.VISIBLE);

            // Reapplies the highlight from the stored tab, so it matches the tab the next search
            // will use.
            updateTabButtons(settings.getSearchTab());
        }
    }

    public final void updateTabButtons(int tabID) {
        // Only ids 1 and 2 are handled; any other id leaves both backgrounds as they were. The two
        // drawables are loaded fresh on each call, with no theme.
        switch (tabID) {
            case 1:
                @SuppressLint("UseCompatLoadingForDrawables") Drawable tabChecked = getResources().getDrawable(R.drawable.button_pad_bg_selected, null);
                @SuppressLint("UseCompatLoadingForDrawables") Drawable tabUnchecked = getResources().getDrawable(R.drawable.button_pad_bg, null);
                tabButton1.setBackground(tabChecked);
                tabButton2.setBackground(tabUnchecked);
                break;
            case 2:
                @SuppressLint("UseCompatLoadingForDrawables") Drawable tabChecked2 = getResources().getDrawable(R.drawable.button_pad_bg_selected, null);
                @SuppressLint("UseCompatLoadingForDrawables") Drawable tabUnchecked2 = getResources().getDrawable(R.drawable.button_pad_bg, null);
                tabButton1.setBackground(tabUnchecked2);
                tabButton2.setBackground(tabChecked2);
                break;
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public void runSearch() {
        // The keyboard is hidden first, so it is out of the way whether the search runs or is
        // turned away.
        hideKeyboard();
        // An empty query gets a short toast near the bottom, but the method does not return here;
        // the check below sends it down the delayed empty path.
        if (query == null || query.equals("")) {
            Toast toast = Toast.makeText(context, "输入为空", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.BOTTOM, 0, 180);
            toast.show();
        }
        // Hides the previous count and shows the spinner before any query runs; showResults
        // reverses this a second later.
        searchCount.setVisibility(View.GONE);
        searchProgress.setVisibility(View.VISIBLE);
        // For a null or empty query, or one containing N, no query runs. A SearchEmptyRunnable
        // built on this fragment is posted to run after one second on this thread's looper. The
        // method returns here, so the current adapter is not replaced.
        if (query == null || query.contains("N") || query.equals("")){
            final Handler handler = new Handler();
            handler.postDelayed(new SearchEmptyRunnable(this), 1000);
            return;
        }
        // The stored search tab picks the target: 1 matches titles, 2 matches the body text. Any
        // other value runs no query and leaves the progress bar showing.
        switch (settings.getSearchTab()) {
            case 1: {
                List<SrDetail> poem = new ArrayList<>();
                Cursor cursor = null;
                try {
                    // The query is bound as a parameter and wrapped in %, so a title matches if it
                    // contains the text anywhere; for the query "ab" the bound pattern is "%ab%".
                    cursor = db.readDb.rawQuery("SELECT title,sr,cd,gs_id FROM sgs WHERE title LIKE ?",
                            new String[]{"%" + query + "%"});
                    // moveToFirst is false for an empty result, which leaves the list empty, so
                    // showResults then reports 0 results.
                    if (cursor.moveToFirst()) {
                        while (!cursor.isAfterLast()) {
                            SrDetail item = new SrDetail();
                            item.title = cursor.getString(cursor.getColumnIndex("title"));
                            // The byline joins the sr and cd columns with " | ", so sr "X" and cd
                            // "Y" give "X | Y".
                            item.byLine = cursor.getString(cursor.getColumnIndex("sr")) + " | "
                                    + cursor.getString(cursor.getColumnIndex("cd"));
                            item.gsId = cursor.getString(cursor.getColumnIndex("gs_id"));
                            poem.add(item);
                            cursor.moveToNext();
                        }
                    }
                } catch (Exception e) {
                    // On any error the rows already read are still passed on; the failure is only
                    // logged.
                    Log.e("EEE", e.toString());
                } finally {
                    // Closed in finally, so the cursor is released even when reading a row throws.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                showResults(poem);
                break;
            }
            case 2: {
                List<SrDetail> text = new ArrayList<>();
                Cursor cursor = null;
                try {
                    // Same steps as the title search, but the match is on the text column, and
                    // that column is also copied into each item for the snippet.
                    cursor = db.readDb.rawQuery("SELECT title,sr,cd,gs_id,text FROM sgs WHERE text LIKE ?",
                            new String[]{"%" + query + "%"});
                    if (cursor.moveToFirst()) {
                        while (!cursor.isAfterLast()) {
                            SrDetail item = new SrDetail();
                            item.title = cursor.getString(cursor.getColumnIndex("title"));
                            item.byLine = cursor.getString(cursor.getColumnIndex("sr")) + " | "
                                    + cursor.getString(cursor.getColumnIndex("cd"));
                            item.gsId = cursor.getString(cursor.getColumnIndex("gs_id"));
                            item.text = cursor.getString(cursor.getColumnIndex("text"));
                            text.add(item);
                            cursor.moveToNext();
                        }
                    }
                } catch (Exception e) {
                    Log.e("EEE", e.toString());
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                showResults(text);
                break;
            }
        }
    }

    /**
     * The adapter type must match the holder type chosen by the stored search tab, because each
     * adapter casts its holder. The tab is read again here, so it should not change between the
     * query and this call.
     */
    public final void showResults(List<SrDetail> results) {
        switch (settings.getSearchTab()) {
            case 1:
                recyclerView.setAdapter(new PoemAdapter(results));
                break;
            case 2:
                recyclerView.setAdapter(new SearchTextAdapter(results));
                break;
        }
        // The list appears at once, but the count replaces the spinner only after one second on
        // the posting thread's looper. For 3 hits the label starts with "3 ".
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchCount.setVisibility(View.VISIBLE);
                searchProgress.setVisibility(View.GONE);
                searchCount.setText(results.size() + " 个搜索结果");
            }
        }, 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 comes from a title-result row and 2 from a text-result row. Only result
        // code 1 from the poem screen triggers a refresh of the remembered row's favourite mark;
        // any other code is ignored.
        switch (requestCode) {
            case 1:
                if (resultCode == 1) {
                    PoemHolder.refresh(poemHolder);
                }
                break;
            case 2:
                if (resultCode == 1) {
                    SearchTextHolder.refresh(searchHolder);
                }
                break;
        }
    }

    /**
     * Opens SrActivity for one id from the second home section. The details come from the database
     * at click time, so they reflect the data then, not when onResume ran.
     */
    public class SrClickListener implements View.OnClickListener {
        public String srId = "";

        public SrClickListener(String srId) {
            this.srId = srId;
        }

        @Override
        public void onClick(View view) {
            SrInfo srInfo = db.getSrDetail(srId);
            Intent intent = new Intent(context, SrActivity.class);
            intent.putExtra("srId", srInfo.srId).
                    putExtra("srName", srInfo.srName).
                    putExtra("srJs", srInfo.srJs).
                    putExtra("cd", srInfo.srCd);
            startActivity(intent);
        }
    }

    /**
     * Opens SdActivity for one id from the first home section and passes only that id, under the
     * key sd_id.
     */
    public class SdClickListener implements View.OnClickListener {
        public String sdId = "";

        public SdClickListener(String sdId) {
            this.sdId = sdId;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(context, SdActivity.class);
            intent.putExtra("sd_id", sdId);
            startActivity(intent);
        }
    }

    /**
     * Opens PoemActivity for one id from the third home section. It uses startActivity, unlike the
     * result rows, so no result comes back to this fragment.
     */
    public class PoemClickListener implements View.OnClickListener {
        public String gsId = "";

        public PoemClickListener(String gsId) {
            this.gsId = gsId;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(context, PoemActivity.class);
            intent.putExtra("gs_id", gsId);
            startActivity(intent);
        }
    }

    /**
     * Saves the chosen tab as the search tab, updates the highlight and reruns the search with the
     * current query. The search then reads the tab just saved.
     */
    public class TabClickListener implements View.OnClickListener {
        /**
         * Fixed when the listener is built: 1 for the first tab button, 2 for the second.
         */
        public int tab;

        public TabClickListener(int tab) {
            this.tab = tab;
        }

        @SuppressLint("UseCompatLoadingForDrawables")
        @Override
        public void onClick(View view) {
            // apply() makes the new value visible in memory at once and writes it to disk in the
            // background.
            settings.prefs.edit().putInt("s123", tab).apply();
            updateTabButtons(tab);
            runSearch();
        }
    }

    public class SearchActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
            // Every editor action runs the search, whatever the actionId or key event. Returning
            // false leaves the event unconsumed, so the system's default handling still follows.
            runSearch();
            return false;
        }
    }

    public class QueryWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Stored on every change, including deletion down to an empty string, which runSearch
            // then treats as empty input.
            query = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }


    /**
     * Row for the title search. item must be set before updateFavState runs, since that method
     * reads item.gsId; onBindViewHolder sets item first.
     */
    public class PoemHolder extends RecyclerView.ViewHolder {
        public TextView titleView, byView, favView;
        public LinearLayout pan;
        public SrDetail item;

        /**
         * Entry point used by onActivityResult; it reruns updateFavState on the given row.
         */
        public static void refresh(PoemHolder poemHolder) {
            poemHolder.updateFavState();
        }

        public PoemHolder(View itemView) {
            super(itemView);
            pan = itemView.findViewById(R.id.h_f2_b_pan);
            titleView = itemView.findViewById(R.id.h_f2_b_title);
            byView = itemView.findViewById(R.id.h_f2_b_by);
            favView = itemView.findViewById(R.id.h_f2_b_fav);
        }

        /**
         * Reads the favourite state from the database, shows or hides the mark to match, and
         * installs the long-press action that flips it, so a long press always starts from the
         * current state.
         */
        public final void updateFavState() {
            if (db.isFavorite(item.gsId)) {
                favView.setVisibility(View.VISIBLE);
                pan.setOnLongClickListener(new PoemRemoveFavListener());
            } else {
                favView.setVisibility(View.GONE);
                pan.setOnLongClickListener(new PoemAddFavListener());
            }
        }

        /**
         * Removes the favourite, hides the mark and swaps in the add listener, so each long press
         * flips the state. Returning true consumes the long press, so no click follows it.
         */
        public class PoemRemoveFavListener implements View.OnLongClickListener {
            @Override
            public boolean onLongClick(View view) {
                db.removeFavorite(item.gsId);
                favView.setVisibility(View.GONE);
                pan.setOnLongClickListener(new PoemAddFavListener());
                return true;
            }
        }

        /**
         * Mirror of the remove listener: adds the favourite, shows the mark and swaps in the
         * remove listener.
         */
        public class PoemAddFavListener implements View.OnLongClickListener {
            @Override
            public boolean onLongClick(View view) {
                db.addFavorite(item.gsId);
                favView.setVisibility(View.VISIBLE);
                pan.setOnLongClickListener(new PoemRemoveFavListener());
                return true;
            }
        }

        public class PoemOpenListener implements View.OnClickListener {
            @Override
            public void onClick(View view) {
                // Remembers this row before launching, so onActivityResult for request code 1
                // knows which row to refresh.
                poemHolder = PoemHolder.this;
                Intent intent = new Intent(context, PoemActivity.class);
                intent.putExtra("gs_id", item.gsId);
                startActivityForResult(intent, 1);
            }
        }
    }

    /**
     * Adapter for title-search results, paired with PoemHolder and the holder_f2_b row layout.
     */
    public class PoemAdapter extends RecyclerView.Adapter {
        public List<SrDetail> items;

        public PoemAdapter(List<SrDetail> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder here only ever creates a PoemHolder.
            PoemHolder poemHolder = (PoemHolder) holder;
            poemHolder.item = items.get(position);
            // Every occurrence of the query in the title is wrapped in a font tag so Html.fromHtml
            // shows it highlighted. The query is matched as plain text.
            String processedTitle = poemHolder.item.title.replace(query, "<font color='#DA8B03'>" + query + "</font>");
            // String.replace is case-sensitive, so only exact-case occurrences are coloured; for
            // the title "abcab" and the query "ab", both occurrences are wrapped.
            poemHolder.titleView.setText(Html.fromHtml(processedTitle));
            poemHolder.byView.setText(poemHolder.item.byLine);
            // Called after item is assigned, because it reads item.gsId.
            poemHolder.updateFavState();
            // A new open listener on each bind ties the click to the item this row holds now, not
            // to an item from an earlier bind.
            poemHolder.pan.setOnClickListener(poemHolder.new PoemOpenListener());
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // attachToRoot is false because the RecyclerView attaches each row itself.
            return new PoemHolder(inflater.inflate(R.layout.holder_f2_b, parent, false));
        }

    }

    /**
     * Row for the text search, with the same favourite toggle as PoemHolder plus a snippet view;
     * item must be set before updateFavState runs.
     */
    public class SearchTextHolder extends RecyclerView.ViewHolder {
        public SrDetail item;
        public LinearLayout pan;
        public TextView titleView, byView, textView,favView;

        /**
         * Used by onActivityResult for request code 2; it reruns updateFavState on the given row.
         */
        public static void refresh(SearchTextHolder holder) {
            holder.updateFavState();
        }

        public SearchTextHolder(View itemView) {
            super(itemView);
            pan = itemView.findViewById(R.id.h_search_text_pan);
            titleView = itemView.findViewById(R.id.h_search_text_title);
            byView = itemView.findViewById(R.id.h_search_text_by);
            favView = itemView.findViewById(R.id.h_search_text_fav);
            textView = itemView.findViewById(R.id.h_search_text_text);
        }

        /**
         * Checks the database on each call, so the mark and the long-press action follow any
         * change made on the poem screen.
         */
        public final void updateFavState() {
            if (db.isFavorite(item.gsId)) {
                favView.setVisibility(View.VISIBLE);
                pan.setOnLongClickListener(new SearchRemoveFavListener());
            } else {
                favView.setVisibility(View.GONE);
                pan.setOnLongClickListener(new SearchAddFavListener());
            }
        }
        /**
         * Removes the favourite, hides the mark and swaps in the add listener; returning true
         * consumes the long press.
         */
        public class SearchRemoveFavListener implements View.OnLongClickListener {
            @Override
            public boolean onLongClick(View view) {
                db.removeFavorite(item.gsId);
                favView.setVisibility(View.GONE);
                pan.setOnLongClickListener(new SearchAddFavListener());
                return true;
            }
        }

        /**
         * Adds the favourite, shows the mark and swaps in the remove listener, so the next long
         * press removes it again.
         */
        public class SearchAddFavListener implements View.OnLongClickListener {
            @Override
            public boolean onLongClick(View view) {
                db.addFavorite(item.gsId);
                favView.setVisibility(View.VISIBLE);
                pan.setOnLongClickListener(new SearchRemoveFavListener());
                return true;
            }
        }

        public class SearchOpenListener implements View.OnClickListener {
            @Override
            public void onClick(View view) {
                // Remembered for onActivityResult, which refreshes this row when the poem screen
                // returns result code 1.
                searchHolder = SearchTextHolder.this;
                Intent intent = new Intent(context, PoemActivity.class);
                intent.putExtra("gs_id", item.gsId);
                startActivityForResult(intent, 2);
            }
        }
    }

    /**
     * Adapter for text-search results. Each item must carry its text for the snippet to
     * show.
     */
    public class SearchTextAdapter extends RecyclerView.Adapter {
        public List<SrDetail> items;

        public SearchTextAdapter(List<SrDetail> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder here only ever creates a SearchTextHolder.
            SearchTextHolder textHolder = (SearchTextHolder) holder;
            textHolder.item = items.get(position);
            // The title is shown as plain text; only the snippet below colours the query.
            textHolder.titleView.setText(textHolder.item.title);
            textHolder.byView.setText(textHolder.item.byLine);
            // Any exception while the snippet is built is swallowed, which leaves the snippet view
            // as it was while the rest of the row still binds.
            try{
                // The pattern grabs the run of characters around the first hit, stopping at the
                // characters in the bracket class, so only one phrase of the text is shown. For
                // example, in a text "A。BqueryC；D" the match is "BqueryC". A bracket class matches
                // single characters, so the parentheses and bars are excluded too. The query
                // itself is matched as plain text.
                Pattern pattern = Pattern.compile("[^(N|。|；)]*" + Pattern.quote(query) + "[^(N|。|；)]*");
                Matcher matcher = pattern.matcher(textHolder.item.text);
                // A row the pattern does not match shows no snippet rather than a recycled row's.
                String snippet = matcher.find() ? matcher.group(0).replace(query, "<font color='#DA8B03'>"+query+"</font>") : "";
                // Html.fromHtml turns the font tags into coloured spans; an empty snippet gives
                // empty text.
                textHolder.textView.setText(Html.fromHtml(snippet));
            }catch (Exception ignored){ }
            // Runs after the snippet block, so a snippet failure does not skip the favourite mark
            // or the long-press action.
            textHolder.updateFavState();
            textHolder.pan.setOnClickListener(textHolder.new SearchOpenListener());
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflates holder_search_text with attachToRoot false, because the RecyclerView
            // attaches each row itself.
            return new SearchTextHolder(inflater.inflate(R.layout.holder_search_text, parent, false));
        }
    }
}
