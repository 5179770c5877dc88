/*
 * Drives the list tabs of MainActivity under Robolectric. PoemListFragment has two levels: the
 * first shows lists, and a click opens that list's poems with a header. ChapterListFragment opens
 * a dynasty's poets. A long click toggles a favourite and its marker in the row, and a click
 * starts PoemActivity or SrActivity for a result. The returned result makes the row re-read the
 * store. The row and text helpers are also used by ScreensTest.
 */
package app.listeners;

import static com.zaldanor.poem.HUAWEI.Activity3F.MainActivityTest.startLicensed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldanor.poem.HUAWEI.Activity3F.MainActivity;
import com.zaldanor.poem.HUAWEI.Activity3F.PoemActivity;
import com.zaldanor.poem.HUAWEI.Activity3F.SrActivity;
import com.zaldanor.poem.HUAWEI.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import app.data.FavoriteDb;

@RunWith(RobolectricTestRunner.class)
public class ListTabsTest {

    @Before
    public void freshStore() {
        // Clearing the instance means MainActivity opens a fresh store, with no favourites left
        // from other tests.
        FavoriteDb.instance = null;
    }

    /**
     * Runs pending main-looper work first, so the RecyclerView has laid out its children before
     * one is read. getChildAt counts the attached children, which matches adapter positions only
     * while the list sits at its top.
     */
    public static View row(RecyclerView list, int position) {
        ShadowLooper.idleMainLooper();
        return list.getChildAt(position);
    }

    public static String text(View row, int id) {
        // The cast requires that the id belongs to a TextView inside the given row.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void poemListsOpenTheirPoemsWithAStarAndBackReturnsToTheGrid() {
        MainActivity main = startLicensed(2);
        PoemListFragment lists = (PoemListFragment) main.currentFragment;
        // At level 1 the header with its title and star is hidden.
        assertEquals(View.GONE, lists.headerLayout.getVisibility());
        View cell = row(lists.recyclerView, 1);
        assertEquals("山水名篇", text(cell, R.id.h_f2_a_title));
        // Two long clicks on the same cell: the first adds SSD0002 and shows the row's star, and
        // the second removes the favourite again.
        cell.performLongClick();
        assertTrue(FavoriteDb.instance.isFavorite("SSD0002"));
        assertEquals(View.VISIBLE, cell.findViewById(R.id.h_f2_a_fav).getVisibility());
        cell.performLongClick();
        assertFalse(FavoriteDb.instance.isFavorite("SSD0002"));

        // Clicking the first list switches to layoutMode 2. The header shows the list name with
        // its poem count in parentheses, and the hollow star shows the list is not yet a
        // favourite.
        row(lists.recyclerView, 0).performClick();
        assertEquals(2, lists.layoutMode);
        assertEquals("唐诗选读 (3)", lists.titleView.getText().toString());
        assertEquals("☆", lists.favView.getText().toString());
        lists.favView.performClick();
        assertTrue(FavoriteDb.instance.isFavorite("SSD0001"));
        assertEquals("★", lists.favView.getText().toString());

        View poem = row(lists.recyclerView, 1);
        assertEquals("春望", text(poem, R.id.h_f2_b_title));
        assertEquals("唐 | 杜甫", text(poem, R.id.h_f2_b_by));
        poem.performLongClick();
        assertTrue(FavoriteDb.instance.isFavorite("SGS0003"));
        poem.performClick();
        // The poem opens for a result, with its id in "gs_id". The favourite is removed before
        // result code 1 comes back, so the hidden star proves the row re-reads the store rather
        // than keeping the star set by the long click.
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PoemActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals("SGS0003", opened.intent.getStringExtra("gs_id"));
        FavoriteDb.instance.removeFavorite("SGS0003");
        shadowOf(main).receiveResult(opened.intent, 1, null);
        assertEquals(View.GONE, poem.findViewById(R.id.h_f2_b_fav).getVisibility());

        // Back at level 2 returns to level 1 and hides the header again.
        main.onBackPressed();
        assertEquals(1, lists.layoutMode);
        assertEquals(View.GONE, lists.headerLayout.getVisibility());
    }

    @Test
    public void dynastiesShowTheirPoetsByPinyinColouredByFavourite() {
        MainActivity main = startLicensed(3);
        ChapterListFragment dynasties = (ChapterListFragment) main.currentFragment;
        assertEquals("宋", text(row(dynasties.recyclerView, 1), R.id.h_f3_a_title));

        // The first dynasty holds two poets, and the expected order puts 杜甫 before 李白.
        row(dynasties.recyclerView, 0).performClick();
        assertEquals("唐 (2)", dynasties.titleView.getText().toString());
        View poet = row(dynasties.recyclerView, 0);
        TextView name = poet.findViewById(R.id.h_f3_b_title);
        assertEquals("杜甫", name.getText().toString());
        assertEquals("李白", text(row(dynasties.recyclerView, 1), R.id.h_f3_b_title));
        // Poets get no star; their name colour changes instead, text_black when not a favourite
        // and colorAccent after the long click adds SSR0002.
        int black = main.getColor(R.color.text_black);
        int accent = main.getColor(R.color.colorAccent);
        assertEquals(black, name.getCurrentTextColor());

        poet.performLongClick();
        assertTrue(FavoriteDb.instance.isFavorite("SSR0002"));
        assertEquals(accent, name.getCurrentTextColor());
        poet.performClick();
        // The poet intent carries the srId, srName, cd and srJs extras. srJs is checked only for
        // containing a phrase.
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SrActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals("SSR0002", opened.intent.getStringExtra("srId"));
        assertEquals("杜甫", opened.intent.getStringExtra("srName"));
        assertEquals("唐", opened.intent.getStringExtra("cd"));
        assertTrue(opened.intent.getStringExtra("srJs").contains("诗圣"));
        // As with the poem row, the favourite is removed while the child screen is open, and the
        // result turns the name back to black.
        FavoriteDb.instance.removeFavorite("SSR0002");
        shadowOf(main).receiveResult(opened.intent, 1, null);
        assertEquals(black, name.getCurrentTextColor());
    }
}
