/*
 * Checks FavoriteDb against the poem data that store() loads. Added ids are sorted by their
 * three-letter prefix into separate lists, newest first, and a remove drops every copy of an id.
 * The lookup methods map ids to titles, names, details and poem lists, and give blanks or empty
 * results when nothing matches. Each test clears the singleton first, so favourites never carry
 * over between tests.
 */
package app.data;

import static com.zaldanor.poem.HUAWEI.Activity3F.MainActivityTest.store;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FavoriteDbTest {

    FavoriteDb db;

    @Before
    public void freshStore() {
        // Clearing the shared instance stops getInstance inside store() from handing back an
        // instance that an earlier test filled with favourites.
        FavoriteDb.instance = null;
        db = store();
    }

    @Test
    public void favouritesAreSortedByMarkerNewestFirstAndRemovedWithTheirDuplicates() {
        // "plain" has none of the three prefixes and shows up in no list below. SGS0001 is added
        // twice, and the expected list SGS0003, SGS0001, SGS0002, SGS0001 keeps both copies in
        // reverse order of adding.
        for (String id : new String[]{"SGS0001", "SSR0001", "SSD0001", "SGS0002", "plain", "SGS0001", "SGS0003"}) {
            db.addFavorite(id);
        }
        assertEquals("已加入收藏", ShadowToast.getTextOfLatestToast());
        FavoriteLists favorites = db.getFavorites();
        assertEquals(Arrays.asList("SGS0003", "SGS0001", "SGS0002", "SGS0001"), favorites.sgsItems);
        assertEquals(Arrays.asList("SSR0001"), favorites.ssrItems);
        assertEquals(Arrays.asList("SSD0001"), favorites.ssdItems);

        // A single remove takes out both copies of SGS0001, which leaves SGS0003 then SGS0002.
        db.removeFavorite("SGS0001");
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        assertFalse(db.isFavorite("SGS0001"));
        assertTrue(db.isFavorite("SGS0002"));
        assertEquals(Arrays.asList("SGS0003", "SGS0002"), db.getFavorites().sgsItems);
    }

    @Test
    public void lookUpsReadThePoemDataAndReturnBlanksWhenNothingMatches() {
        assertArrayEquals(new String[]{"春望", "杜甫 | 唐"}, db.getSgsInfo("SGS0003"));
        assertEquals("唐诗选读", db.getSdRoot("SSD0001"));
        assertEquals("苏轼", db.getSrName("SSR0003"));
        SrInfo poet = db.getSrDetail("SSR0001");
        assertEquals("李白", poet.srName);
        assertEquals("唐", poet.srCd);
        assertTrue(poet.srJs.contains("诗仙"));
        List<PoemItem> list = db.getSdList("SSD0002");
        assertEquals(2, list.size());
        assertEquals("SGS0005", list.get(1).gsId);
        assertEquals("苏轼", list.get(1).sr);

        // Unmatched ids give two blank strings, an empty string, an SrInfo object whose srId is
        // null rather than a null result, and an empty list.
        assertArrayEquals(new String[]{"", ""}, db.getSgsInfo("SGS9999"));
        assertEquals("", db.getSdRoot("SSD9999"));
        assertEquals("", db.getSrName("SSR9999"));
        assertNull(db.getSrDetail("SSR9999").srId);
        assertTrue(db.getSdList("SSD9999").isEmpty());
    }
}
