/*
 * Robolectric tests for the settings screen. Each one drives real clicks on its views and checks
 * the values written to the shared preferences under "set1" (font size) and "set2" (start tab),
 * along with the labels and dialogs shown. Preferences and the favourites store come from helpers
 * in MainActivityTest and ScreensTest. The first test opens settings through the intent that
 * MainActivity really starts, then builds a fresh MainActivity to see which tab a later launch
 * uses.
 */
package com.zaldanor.poem.HUAWEI.Activity3F;

import static com.zaldanor.poem.HUAWEI.Activity3F.MainActivityTest.prefs;
import static com.zaldanor.poem.HUAWEI.Activity3F.MainActivityTest.startLicensed;
import static com.zaldanor.poem.HUAWEI.Activity3F.MainActivityTest.store;
import static com.zaldanor.poem.HUAWEI.Activity3F.ScreensTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.zaldanor.poem.HUAWEI.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.data.FavoriteDb;
import app.listeners.SearchFragment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void freshStore() {
        // Clears the static FavoriteDb instance before each test, so a test never picks up a store
        // that an earlier test left behind.
        FavoriteDb.instance = null;
    }

    private static String shown(android.widget.TextView view) {
        return view.getText().toString();
    }

    @Test
    public void settingsFromHomeStepTheFontAndStartTabThatTheNextLaunchUses() {
        // Settings is reached by clicking the settings image on the search fragment and replaying
        // the captured intent, not by opening the activity directly.
        MainActivity main = startLicensed(1);
        ((SearchFragment) main.currentFragment).settingsImage.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        assertEquals("20", shown(settings.fontSizeView));
        assertEquals("我的", shown(settings.styleNumView));

        settings.fontUpView.performClick();
        // One step up moves the size from 20 to 21, and the sample text follows it in the same
        // click.
        assertEquals(21, prefs().getInt("set1", 0));
        assertEquals("21", shown(settings.fontSizeView));
        assertEquals(21f, settings.sampleView.getTextSize(), 0.01f);
        settings.styleRightView.performClick();
        assertEquals("诗单", shown(settings.styleNumView));
        settings.styleRightView.performClick();
        // Two steps right go from the start value 1 through 2 to 3, the label changing each time;
        // the stored value is what the next MainActivity reads.
        assertEquals(3, prefs().getInt("set2", 0));
        assertEquals("朝代", shown(settings.styleNumView));

        settings.closeView.performClick();
        assertTrue(settings.isFinishing());
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Start tab 3 maps to the third bottom navigation item.
        assertEquals(R.id.nav_3, next.bottomNav.getSelectedItemId());
    }

    @Test
    public void fontStaysWithin16And26AndTheStartTabWraps() {
        prefs().edit().putInt("set1", 26).putInt("set2", 3).commit();
        store();
        SettingsActivity settings = open(SettingsActivity.class);
        // At the upper bound of 26 a further step up keeps 26.
        settings.fontUpView.performClick();
        assertEquals(26, prefs().getInt("set1", 0));
        settings.styleRightView.performClick();
        // The start tab wraps both ways: right from 3 gives 1, and left from 1 gives 3 again.
        assertEquals(1, prefs().getInt("set2", 0));
        settings.styleLeftView.performClick();
        assertEquals(3, prefs().getInt("set2", 0));

        // The value is written straight into preferences while the screen is open. The check on
        // the label only holds if the click starts from the stored value.
        prefs().edit().putInt("set1", 16).commit();
        settings.fontDownView.performClick();
        assertEquals(16, prefs().getInt("set1", 0));
        assertEquals("16", shown(settings.fontSizeView));
    }

    /**
     * Opens the clear-favourites dialog and checks both button labels. The dialog is returned so
     * the caller can choose which button to press.
     */
    private static AlertDialog askToClear(SettingsActivity settings) {
        settings.clearFavLayout.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        return dialog;
    }

    @Test
    public void clearingFavouritesAsksFirstAndDeletesOnlyOnConfirm() {
        FavoriteDb db = store();
        db.addFavorite("SGS0001");
        db.addFavorite("SSR0001");
        SettingsActivity settings = open(SettingsActivity.class);

        askToClear(settings).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Dialog button handlers run on the main looper, so it is idled before any favourite is
        // checked.
        ShadowLooper.idleMainLooper();
        assertTrue(db.isFavorite("SGS0001"));

        askToClear(settings).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("已清空收藏", ShadowToast.getTextOfLatestToast());
        assertFalse(db.isFavorite("SGS0001"));
        assertFalse(db.isFavorite("SSR0001"));
    }

    @Test
    public void aboutShowsTheVersionAndAnimatesAndPrivacyShowsOnlyItsCloseIcon() {
        store();
        SettingsActivity settings = open(SettingsActivity.class);
        settings.aboutLayout.performClick();
        Intent about = shadowOf(settings).getNextStartedActivity();
        // Only create() is run here, enough for the version text and the two entry animations to
        // be in place.
        AboutActivity page = Robolectric.buildActivity(AboutActivity.class, about).create().get();
        assertEquals("Version: 1.0", page.versionText.getText().toString());
        assertEquals(2500, page.aboutImage.getAnimation().getDuration());
        assertEquals(1000, page.textLayout.getAnimation().getDuration());

        settings.privacyLayout.performClick();
        Intent privacy = shadowOf(settings).getNextStartedActivity();
        assertEquals(YsqActivity.class.getName(), privacy.getComponent().getClassName());
        YsqActivity ysq = Robolectric.buildActivity(YsqActivity.class, privacy).setup().get();
        assertEquals(View.VISIBLE, ysq.closeButton.getVisibility());
        // The privacy page hides its lower panel, leaving the close icon as the only way out.
        assertEquals(View.GONE, ysq.downPanel.getVisibility());
        ysq.closeButton.performClick();
        assertTrue(ysq.isFinishing());
    }
}
