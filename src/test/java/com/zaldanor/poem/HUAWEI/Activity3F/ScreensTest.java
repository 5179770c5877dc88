/*
 * Tests the detail screens, each opened directly with intent extras against a fresh store:
 * PoemActivity, SrActivity, SdActivity and FavActivity. Starring on a screen sets result code 1.
 * Rows are opened for a result with fixed request codes, and a returned code 1 makes the screen
 * re-read favourites, even after it was recreated while the child was showing.
 */
package com.zaldanor.poem.HUAWEI.Activity3F;

import static app.listeners.ListTabsTest.row;
import static app.listeners.ListTabsTest.text;
import static com.zaldanor.poem.HUAWEI.Activity3F.MainActivityTest.prefs;
import static com.zaldanor.poem.HUAWEI.Activity3F.MainActivityTest.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zaldanor.poem.HUAWEI.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import app.data.FavoriteDb;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    FavoriteDb db;

    @Before
    public void freshStore() {
        FavoriteDb.instance = null;
        db = store();
    }

    /**
     * Extras come as alternating key and value pairs, so open(X, "gs_id", "SGS0001") puts one
     * extra. An odd count runs past the end of the array.
     */
    static <T extends Activity> T open(Class<T> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static ShadowActivity.IntentForResult opened(Activity from, Class<?> screen, int requestCode) {
        // Uses up the next for-result start and checks both its target and its request code.
        ShadowActivity.IntentForResult opened = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(screen.getName(), opened.intent.getComponent().getClassName());
        assertEquals(requestCode, opened.requestCode);
        return opened;
    }

    @Test
    public void poemScreenShowsThePoemWithSwitchesPanelsFontAndStar() {
        // With set1 at 24, the expected sizes are 24 for the poem body and 22 for the shang text.
        prefs().edit().putInt("set1", 24).commit();
        PoemActivity poem = open(PoemActivity.class, "gs_id", "SGS0001");
        assertEquals("静夜思", poem.titleView.getText().toString());
        assertEquals("[唐] 李白", poem.authorView.getText().toString());
        String body = poem.poemTextView.getText().toString();
        // Both switches start on: the body contains a translation phrase as well as a note.
        assertTrue(body.contains("好像地上结了一层霜") && body.contains("疑：好像。"));
        assertEquals(24f, poem.poemTextView.getTextSize(), 0.01f);
        assertEquals(22f, poem.shangTextView.getTextSize(), 0.01f);
        assertEquals(View.VISIBLE, poem.beijingPanLayout.getVisibility());

        // Turning yiSwitch off stores yi=0 and drops the translation but keeps the notes. Turning
        // zhuSwitch off then leaves only the two lines of the poem.
        poem.yiSwitch.performClick();
        assertEquals(0, prefs().getInt("yi", 1));
        body = poem.poemTextView.getText().toString();
        assertTrue(!body.contains("好像地上结了一层霜") && body.contains("疑：好像。"));
        poem.zhuSwitch.performClick();
        assertEquals("床前明月光，疑是地上霜。\n举头望明月，低头思故乡。", poem.poemTextView.getText().toString());

        poem.favView.performClick();
        assertTrue(db.isFavorite("SGS0001"));
        assertEquals("★", poem.favView.getText().toString());
        // Starring sets result code 1 at once, so a parent screen reloads when this screen
        // returns.
        assertEquals(1, shadowOf(poem).getResultCode());

        poem.authorView.performClick();
        // The author click opens the poet with request code 1. Once SSR0001 is a favourite, the
        // returned result colours the author line with colorAccent.
        ShadowActivity.IntentForResult poet = opened(poem, SrActivity.class, 1);
        assertEquals("SSR0001", poet.intent.getStringExtra("srId"));
        db.addFavorite("SSR0001");
        shadowOf(poem).receiveResult(poet.intent, 1, null);
        assertEquals(poem.getColor(R.color.colorAccent), poem.authorView.getCurrentTextColor());

        // A new instance reads the stored switch states and the star.
        PoemActivity reopened = open(PoemActivity.class, "gs_id", "SGS0001");
        assertFalse(reopened.yiSwitch.isChecked());
        assertFalse(reopened.zhuSwitch.isChecked());
        assertEquals("★", reopened.favView.getText().toString());
    }

    @Test
    public void poemBodyFallsBackWhenAVersionIsMissing() {
        PoemActivity onlyY = open(PoemActivity.class, "gs_id", "SGS0002");
        // SGS0002 still shows a translation with its switches on, and turning yiSwitch off removes
        // it. It has no beijing panel.
        assertTrue(onlyY.poemTextView.getText().toString().contains("紫色的烟雾"));
        assertEquals(View.GONE, onlyY.beijingPanLayout.getVisibility());
        onlyY.yiSwitch.performClick();
        assertFalse(onlyY.poemTextView.getText().toString().contains("紫色的烟雾"));

        // SGS0006 has no shang panel, and its author line cannot be clicked.
        PoemActivity anonymous = open(PoemActivity.class, "gs_id", "SGS0006");
        assertEquals(View.GONE, anonymous.shangPanLayout.getVisibility());
        assertFalse(anonymous.authorView.hasOnClickListeners());
        assertEquals("[先秦] 佚名", anonymous.authorView.getText().toString());

        PoemActivity referenced = open(PoemActivity.class, "gs_id", "SGS0005");
        // For SGS0005 the notes are followed by a blank line and then the reference text.
        assertTrue(referenced.poemTextView.getText().toString().contains("因为。\n\n参考资料：自编译注"));
    }

    @Test
    public void poetScreenShowsBiographyPoemsAndStars() {
        SrActivity poet = open(SrActivity.class, "srId", "SSR0003", "srName", "苏轼",
                "srJs", db.getSrDetail("SSR0003").srJs, "cd", "宋");
        // The title reads name · dynasty (poem count), and row 0 holds the biography. Each of its
        // two paragraphs starts with two full-width spaces.
        assertEquals("苏轼 · 宋 (1)", poet.titleView.getText().toString());
        assertEquals("　　苏轼，字子瞻，号东坡居士，宋代文学家。\n　　诗、词、文、书、画皆有成就。",
                text(row(poet.recyclerView, 0), R.id.h_sr_js));
        poet.favView.performClick();
        assertTrue(db.isFavorite("SSR0003"));
        assertEquals(1, shadowOf(poet).getResultCode());
        poet.favView.performClick();
        assertFalse(db.isFavorite("SSR0003"));

        // Poem rows here show dynasty | poet, use the h_sr ids, and open with request code 2.
        View poem = row(poet.recyclerView, 1);
        assertEquals("题西林壁", text(poem, R.id.h_sr_title));
        assertEquals("宋 | 苏轼", text(poem, R.id.h_sr_by));
        poem.findViewById(R.id.h_sr_pan).performLongClick();
        assertTrue(db.isFavorite("SGS0005"));
        poem.findViewById(R.id.h_sr_pan).performClick();
        ShadowActivity.IntentForResult opened = opened(poet, PoemActivity.class, 2);
        db.removeFavorite("SGS0005");
        shadowOf(poet).receiveResult(opened.intent, 1, null);
        assertEquals(View.GONE, poem.findViewById(R.id.h_sr_fav).getVisibility());

        // recreated while the poem it opened is showing, then told the star changed
        ActivityController<SrActivity> shown = Robolectric.buildActivity(SrActivity.class, poet.getIntent()).setup();
        row(shown.get().recyclerView, 1).findViewById(R.id.h_sr_pan).performClick();
        db.addFavorite("SGS0005");
        SrActivity recreated = shown.recreate().get();
        // onActivityResult is called directly on the recreated instance with request code 2 and
        // code 1. Row 1 must show the star added while the poem was open, even though the click
        // came from the instance that was replaced.
        recreated.onActivityResult(2, 1, null);
        assertEquals(View.VISIBLE, row(recreated.recyclerView, 1).findViewById(R.id.h_sr_fav).getVisibility());

        SrActivity unknown = open(SrActivity.class, "srId", "SSR0002", "srName", "杜甫", "cd", "唐");
        // Without a srJs extra, the biography row shows "……".
        assertEquals("……", text(row(unknown.recyclerView, 0), R.id.h_sr_js));
    }

    @Test
    public void poemListScreenShowsItsPoemsAndStars() {
        SdActivity list = open(SdActivity.class, "sd_id", "SSD0002");
        // The title gives the list name and its poem count. Starring sets result code 1, as on the
        // other screens.
        assertEquals("山水名篇 (2)", list.titleView.getText().toString());
        list.favView.performClick();
        assertTrue(db.isFavorite("SSD0002"));
        assertEquals("★", list.favView.getText().toString());
        assertEquals(1, shadowOf(list).getResultCode());

        View poem = row(list.recyclerView, 1);
        assertEquals("题西林壁", text(poem, R.id.h_f2_b_title));
        assertEquals("宋 | 苏轼", text(poem, R.id.h_f2_b_by));
        poem.performLongClick();
        assertTrue(db.isFavorite("SGS0005"));
        poem.performLongClick();
        assertFalse(db.isFavorite("SGS0005"));
        poem.performClick();
        ShadowActivity.IntentForResult opened = opened(list, PoemActivity.class, 2);
        assertEquals("SGS0005", opened.intent.getStringExtra("gs_id"));
        db.addFavorite("SGS0005");
        shadowOf(list).receiveResult(opened.intent, 1, null);
        assertEquals(View.VISIBLE, poem.findViewById(R.id.h_f2_b_fav).getVisibility());

        // The same recreation check as for SrActivity, this time with a favourite removed while
        // the poem was open.
        ActivityController<SdActivity> shown = Robolectric.buildActivity(SdActivity.class, list.getIntent()).setup();
        row(shown.get().recyclerView, 1).performClick();
        db.removeFavorite("SGS0005");
        SdActivity recreated = shown.recreate().get();
        recreated.onActivityResult(2, 1, null);
        assertEquals(View.GONE, row(recreated.recyclerView, 1).findViewById(R.id.h_f2_b_fav).getVisibility());
    }

    @Test
    public void favouritesScreenListsEachKindAndReloadsWhenAChildChangesIt() {
        // SGS0004 is added before SGS0001, so newest first puts 静夜思 in the first row.
        db.addFavorite("SGS0004");
        db.addFavorite("SGS0001");
        db.addFavorite("SSD0001");
        db.addFavorite("SSR0002");

        FavActivity poems = open(FavActivity.class, "mod", "gs");
        assertEquals("古文收藏 (2)", poems.titleText.getText().toString());
        View first = row(poems.recyclerView, 0);
        assertEquals("静夜思", text(first, R.id.h_f2_b_title));
        assertEquals("李白 | 唐", text(first, R.id.h_f2_b_by));
        first.performClick();
        ShadowActivity.IntentForResult opened = opened(poems, PoemActivity.class, 1);
        // The child PoemActivity is actually built from the captured intent. Its star click
        // removes SGS0001, and its real result code is passed back, so the list reloads down to
        // 绝句.
        PoemActivity poem = Robolectric.buildActivity(PoemActivity.class, opened.intent).setup().get();
        poem.favView.performClick();
        shadowOf(poems).receiveResult(opened.intent, shadowOf(poem).getResultCode(), null);
        assertEquals("古文收藏 (1)", poems.titleText.getText().toString());
        assertEquals("绝句", text(row(poems.recyclerView, 0), R.id.h_f2_b_title));

        // FavActivity opens its rows with request code 1 for poems, 2 for lists and 3 for poets.
        FavActivity lists = open(FavActivity.class, "mod", "sd");
        assertEquals("诗单收藏 (1)", lists.titleText.getText().toString());
        View list = row(lists.recyclerView, 0);
        assertEquals("唐诗选读", text(list, R.id.h_f2_a_title));
        list.performClick();
        assertEquals("SSD0001", opened(lists, SdActivity.class, 2).intent.getStringExtra("sd_id"));

        FavActivity poets = open(FavActivity.class, "mod", "sr");
        assertEquals("诗人收藏 (1)", poets.titleText.getText().toString());
        row(poets.recyclerView, 0).performClick();
        Intent poet = opened(poets, SrActivity.class, 3).intent;
        assertEquals("杜甫", poet.getStringExtra("srName"));
        assertEquals("唐", poet.getStringExtra("cd"));
    }
}
