/*
 * Tests SearchFragment, the home tab of MainActivity, in its two modes. In mode 0 it shows today's
 * date and three sections of favourite slots, for lists, poets and poems, filled from FavoriteDb
 * newest first; unused slots are kept INVISIBLE or GONE according to fixed rules. Clicks on a slot
 * open that item, and the "all" links open FavActivity for one kind. In search mode a title or
 * text query runs after the editor's search action, and the results arrive after looper time.
 * Matches are highlighted, and rows can be starred and opened for a result.
 */
package app.listeners;

import static com.zaldanor.poem.HUAWEI.Activity3F.MainActivityTest.prefs;
import static com.zaldanor.poem.HUAWEI.Activity3F.MainActivityTest.startLicensed;
import static com.zaldanor.poem.HUAWEI.Activity3F.MainActivityTest.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.zaldanor.poem.HUAWEI.Activity3F.FavActivity;
import com.zaldanor.poem.HUAWEI.Activity3F.MainActivity;
import com.zaldanor.poem.HUAWEI.Activity3F.PoemActivity;
import com.zaldanor.poem.HUAWEI.Activity3F.SdActivity;
import com.zaldanor.poem.HUAWEI.Activity3F.SettingsActivity;
import com.zaldanor.poem.HUAWEI.Activity3F.SrActivity;
import com.zaldanor.poem.HUAWEI.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.data.FavoriteDb;
import app.data.SrDetail;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    @Before
    public void freshStore() {
        // Starts each test with a fresh store, so the slot counts depend only on the favourites
        // the test adds.
        FavoriteDb.instance = null;
    }

    /**
     * Takes the next plain startActivity intent and checks its target, so each call uses up one
     * start. An unchecked start would be returned to the following call instead.
     */
    private static Intent next(MainActivity main, Class<?> screen) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void homeShowsTheFavouritesNewestFirstAndEachSlotOpensItsScreen() {
        // Favourites are added before the activity starts. Newest first, the first list slot
        // therefore holds SSD0002 and the second holds SSD0001.
        FavoriteDb db = store();
        db.addFavorite("SSD0001");
        db.addFavorite("SSD0002");
        db.addFavorite("SSR0003");
        db.addFavorite("SGS0001");
        MainActivity main = startLicensed(1);
        SearchFragment home = (SearchFragment) main.currentFragment;

        // Calendar months count from 0, hence the +1. The expected text is built at run time in
        // GMT+8, the same zone the fragment is expected to use.
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
        assertEquals((now.get(Calendar.MONTH) + 1) + "月" + now.get(Calendar.DAY_OF_MONTH) + "日",
                home.dateTitle.getText().toString());
        assertEquals(View.GONE, home.emptyPan.getVisibility());
        assertEquals("山水名篇", home.sec1Text1.getText().toString());
        assertEquals("唐诗选读", home.sec1Text2.getText().toString());
        assertEquals("苏轼", home.sec2Text1.getText().toString());
        assertEquals("静夜思", home.sec3Title1.getText().toString());
        // Home poem slots put the poet before the dynasty, which is the reverse of the rows in the
        // list tab.
        assertEquals("李白 | 唐", home.sec3By1.getText().toString());

        // Slots open with a plain startActivity, not for a result: lists by "sd_id", poets with
        // id, name and dynasty, and poems by "gs_id".
        home.sec1Item1Pan.performClick();
        assertEquals("SSD0002", next(main, SdActivity.class).getStringExtra("sd_id"));
        home.sec2Item1Pan.performClick();
        Intent poet = next(main, SrActivity.class);
        assertEquals("SSR0003", poet.getStringExtra("srId"));
        assertEquals("苏轼", poet.getStringExtra("srName"));
        assertEquals("宋", poet.getStringExtra("cd"));
        home.sec3Item1Pan.performClick();
        assertEquals("SGS0001", next(main, PoemActivity.class).getStringExtra("gs_id"));

        // Each of the three "all" links opens FavActivity with "mod" set to sd, sr or gs.
        home.sec1AllText.performClick();
        assertEquals("sd", next(main, FavActivity.class).getStringExtra("mod"));
        home.sec2AllText.performClick();
        assertEquals("sr", next(main, FavActivity.class).getStringExtra("mod"));
        home.sec3AllText.performClick();
        assertEquals("gs", next(main, FavActivity.class).getStringExtra("mod"));

        home.settingsImage.performClick();
        next(main, SettingsActivity.class);
        // A second click right after the first starts no activity at all.
        home.settingsImage.performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void slotsFollowTheVisibilityRulesAndTheEmptyPlaceholder() {
        FavoriteDb db = store();
        // The prefs are set by hand instead of through startLicensed, because the controller is
        // needed later to pause and resume the same activity. With no set2 stored, the home
        // fragment is the one shown.
        prefs().edit().putInt("first", 1).putInt("vip", 1).commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        SearchFragment home = (SearchFragment) controller.setup().get().currentFragment;
        // With no favourites only the placeholder shows, and all three sections are GONE.
        assertEquals(View.VISIBLE, home.emptyPan.getVisibility());
        assertEquals(View.GONE, home.sec1Pan.getVisibility());
        assertEquals(View.GONE, home.sec2Pan.getVisibility());
        assertEquals(View.GONE, home.sec3Pan.getVisibility());

        // one list, two poets, one poem
        db.addFavorite("SSD0001");
        db.addFavorite("SSR0001");
        db.addFavorite("SSR0002");
        db.addFavorite("SGS0001");
        // Pausing and resuming is what makes the fragment pick up favourites added since it
        // started.
        controller.pause().resume();
        assertEquals(View.GONE, home.emptyPan.getVisibility());
        // With 1 list, slot 2 is INVISIBLE and slot 3 GONE, so lists are padded to an even count.
        // With 2 poets, slot 3 is INVISIBLE and slot 5 GONE. With 1 poem, slot 2 is simply GONE
        // and gets no padding.
        assertEquals(View.INVISIBLE, home.sec1Item2Pan.getVisibility());
        assertEquals(View.GONE, home.sec1Item3Pan.getVisibility());
        assertEquals(View.INVISIBLE, home.sec2Item3Pan.getVisibility());
        assertEquals(View.GONE, home.sec2Item5Pan.getVisibility());
        assertEquals(View.GONE, home.sec3Item2Pan.getVisibility());

        // three lists, five poets, eleven poems
        db.addFavorite("SSD0002");
        db.addFavorite("SSD0003");
        for (int i = 3; i <= 5; i++) db.addFavorite("SSR000" + i);
        // Builds ids SGS0002 to SGS0011; the ternary adds the extra zero below 10. For example,
        // i=2 gives "SGS00"+"0"+2 = SGS0002, and i=11 gives SGS0011.
        for (int i = 2; i <= 11; i++) db.addFavorite("SGS00" + (i < 10 ? "0" : "") + i);
        controller.pause().resume();
        // With 3 lists, slot 4 is INVISIBLE and slot 5 GONE. With 5 poets, slots 6 to 8 are
        // INVISIBLE, which pads the poets to 8. With 11 poems, slot 10 is filled and the show-all
        // panel appears.
        assertEquals(View.VISIBLE, home.sec1Item3Pan.getVisibility());
        assertEquals(View.INVISIBLE, home.sec1Item4Pan.getVisibility());
        assertEquals(View.GONE, home.sec1Item5Pan.getVisibility());
        assertEquals(View.VISIBLE, home.sec2Item5Pan.getVisibility());
        assertEquals(View.INVISIBLE, home.sec2Item6Pan.getVisibility());
        assertEquals(View.INVISIBLE, home.sec2Item8Pan.getVisibility());
        assertEquals(View.VISIBLE, home.sec3Item10Pan.getVisibility());
        assertEquals(View.VISIBLE, home.sec3ShowAllPan.getVisibility());
        home.sec3ShowAllPan.performClick();
        // The show-all panel leads to the poem favourites, the same "gs" mode as sec3AllText.
        assertEquals("gs", shadowOf(controller.get()).getNextStartedActivity().getStringExtra("mod"));
    }

    /**
     * Entering search mode swaps the scroll view for the result list. tabButton2 is clicked before
     * the search action to choose text search; otherwise the default tab is used. The looper is
     * advanced one second so the results can arrive.
     */
    private static SearchFragment search(MainActivity main, int tab, String query) {
        SearchFragment fragment = (SearchFragment) main.currentFragment;
        fragment.searchImage.performClick();
        assertEquals(View.VISIBLE, fragment.recyclerView.getVisibility());
        assertEquals(View.GONE, fragment.scrollView.getVisibility());
        fragment.searchEdit.setText(query);
        if (tab == 2) fragment.tabButton2.performClick();
        fragment.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return fragment;
    }

    private static boolean highlighted(TextView view) {
        // The cast fails if the view holds plain text without spans; any ForegroundColorSpan
        // counts as a highlight.
        Spanned text = (Spanned) view.getText();
        return text.getSpans(0, text.length(), ForegroundColorSpan.class).length > 0;
    }

    @Test
    public void titleSearchHighlightsCountsTogglesAndOpens() {
        MainActivity main = startLicensed(1);
        SearchFragment fragment = search(main, 1, "山");

        // "山" matches one title. The count label gives the number, and the progress indicator is
        // hidden again once results are shown.
        assertEquals("1 个搜索结果", fragment.searchCount.getText().toString());
        assertEquals(View.GONE, fragment.searchProgress.getVisibility());
        View row = fragment.recyclerView.getChildAt(0);
        TextView title = row.findViewById(R.id.h_f2_b_title);
        assertEquals("望庐山瀑布", title.getText().toString());
        assertTrue(highlighted(title));
        assertEquals("李白 | 唐", ((TextView) row.findViewById(R.id.h_f2_b_by)).getText().toString());

        View pan = row.findViewById(R.id.h_f2_b_pan);
        View star = row.findViewById(R.id.h_f2_b_fav);
        // Long clicks go to the row's pan view, and the star beside it follows the store.
        pan.performLongClick();
        assertTrue(FavoriteDb.instance.isFavorite("SGS0002"));
        assertEquals(View.VISIBLE, star.getVisibility());
        pan.performLongClick();
        assertFalse(FavoriteDb.instance.isFavorite("SGS0002"));

        pan.performClick();
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("SGS0002", opened.intent.getStringExtra("gs_id"));
        // Here the favourite is added while PoemActivity is open, the opposite direction from the
        // list tab tests, and the star appears after result code 1.
        FavoriteDb.instance.addFavorite("SGS0002");
        shadowOf(main).receiveResult(opened.intent, 1, null);
        assertEquals(View.VISIBLE, star.getVisibility());

        // Closing search goes back to mode 0 and shows the home header again.
        fragment.closeSearchImage.performClick();
        assertEquals(0, fragment.searchMode);
        assertEquals(View.VISIBLE, fragment.head1Pan.getVisibility());
    }

    @Test
    public void titleHighlightTakesTheQueryAsPlainText() {
        MainActivity main = startLicensed(1);
        // The query contains parentheses. showResults is fed a hand-built SrDetail whose title
        // contains them, so the highlight must match them as ordinary characters.
        SearchFragment fragment = search(main, 1, "(其三)");
        SrDetail item = new SrDetail();
        item.title = "绝句(其三)";
        item.byLine = "杜甫 | 唐";
        item.gsId = "SGS0004";
        fragment.showResults(new ArrayList<>(List.of(item)));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TextView title = fragment.recyclerView.getChildAt(0).findViewById(R.id.h_f2_b_title);
        assertEquals("绝句(其三)", title.getText().toString());
        assertTrue(highlighted(title));
    }

    @Test
    public void textSearchShowsTheMatchingPhraseAndOpensThePoem() {
        MainActivity main = startLicensed(1);
        // Tab 2 searches the poem text, not the titles.
        SearchFragment fragment = search(main, 2, "明月");

        assertEquals("1 个搜索结果", fragment.searchCount.getText().toString());
        View row = fragment.recyclerView.getChildAt(0);
        assertEquals("静夜思", ((TextView) row.findViewById(R.id.h_search_text_title)).getText().toString());
        TextView snippet = row.findViewById(R.id.h_search_text_text);
        // The expected snippet is the poem's first sentence without its closing full stop, even
        // though the second line also contains "明月"; the poem still counts as one result.
        assertEquals("床前明月光，疑是地上霜", snippet.getText().toString());
        assertTrue(highlighted(snippet));

        View pan = row.findViewById(R.id.h_search_text_pan);
        pan.performLongClick();
        assertTrue(FavoriteDb.instance.isFavorite("SGS0001"));
        pan.performClick();
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("SGS0001", opened.intent.getStringExtra("gs_id"));
        FavoriteDb.instance.removeFavorite("SGS0001");
        shadowOf(main).receiveResult(opened.intent, 1, null);
        assertEquals(View.GONE, row.findViewById(R.id.h_search_text_fav).getVisibility());
    }

    @Test
    public void emptyAndMarkerQueriesReachNoDatabase() {
        MainActivity main = startLicensed(1);
        // An empty query shows a toast and a count of 0, and no adapter is set at all, not even an
        // empty one.
        SearchFragment fragment = search(main, 1, "");
        assertEquals("输入为空", ShadowToast.getTextOfLatestToast());
        assertEquals("0 个搜索结果", fragment.searchCount.getText().toString());
        assertNull(fragment.recyclerView.getAdapter());

        fragment.searchEdit.setText("NN");
        fragment.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The progress indicator is visible straight after the action, before the looper runs, so
        // any result handling happens later on the main looper. For "NN" the count still ends at 0
        // with no adapter.
        assertEquals(View.VISIBLE, fragment.searchProgress.getVisibility());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("0 个搜索结果", fragment.searchCount.getText().toString());
        assertNull(fragment.recyclerView.getAdapter());
    }
}
