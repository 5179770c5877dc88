/*
 * Tests MainActivity's startup and navigation. A first launch opens YsqActivity for result 5;
 * refusing it finishes the app, and accepting stores "first". A later launch finishes unless "vip"
 * is 1. The stored "set2" picks the tab, and a tab switch saves it. Back first leaves a level-2
 * list or search, and only then exits on two presses. prefs, store and startLicensed are shared
 * helpers for the other test classes.
 */
package com.zaldanor.poem.HUAWEI.Activity3F;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zaldanor.poem.HUAWEI.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.data.FavoriteDb;
import app.listeners.ChapterListFragment;
import app.listeners.PoemListFragment;
import app.listeners.SearchFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void freshStore() {
        FavoriteDb.instance = null;
    }

    /**
     * This is the SharedPreferences file the activity is expected to read, so values written here
     * are in place at launch.
     */
    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences("XmlSettings", Context.MODE_PRIVATE);
    }

    /** The store as MainActivity opens it, for favourites set up before a screen starts. */
    public static FavoriteDb store() {
        FavoriteDb db = FavoriteDb.getInstance(RuntimeEnvironment.getApplication());
        // Loading the poem data on the instance lets the lookups and favourites in other tests
        // work without starting an activity.
        db.loadPoemDb();
        return db;
    }

    /** Past the terms screen and a licence check that once succeeded, as a returning user. */
    public static MainActivity startLicensed(int tab) {
        // first=1 skips the terms screen, vip=1 skips the licence check, and set2 picks the tab: 1
        // home, 2 lists, 3 dynasties. commit writes synchronously, so the values are stored before
        // setup.
        prefs().edit().putInt("first", 1).putInt("vip", 1).putInt("set2", tab).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void firstLaunchOpensTheTermsForResult5() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // A plain launch opens both database handles.
        assertNotNull(FavoriteDb.instance.readDb);
        assertNotNull(FavoriteDb.instance.writeDb);
        assertEquals(R.id.nav_1, main.bottomNav.getSelectedItemId());
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(YsqActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1, started.intent.getIntExtra("mod", 0));
        // The terms screen gets mod 1 and request code 5, and MainActivity stays open to wait for
        // the answer.
        assertEquals(5, started.requestCode);
        assertFalse(main.isFinishing());
    }

    /** Answers the terms screen with one of its buttons and hands its result to MainActivity. */
    private static MainActivity answerTerms(int buttonId) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent terms = shadowOf(main).getNextStartedActivityForResult().intent;
        YsqActivity ysq = Robolectric.buildActivity(YsqActivity.class, terms).setup().get();
        // Opened with mod 1, the terms screen hides its close button, which leaves the two answer
        // buttons.
        assertEquals(android.view.View.GONE, ysq.closeButton.getVisibility());
        ysq.findViewById(buttonId).performClick();
        assertTrue(ysq.isFinishing());
        // Robolectric does not pass results between activities by itself, so the terms screen's
        // result code is handed back by hand.
        shadowOf(main).receiveResult(terms, shadowOf(ysq).getResultCode(), null);
        return main;
    }

    @Test
    public void refusingTheTermsClosesTheAppWithoutStoringThem() {
        MainActivity main = answerTerms(R.id.ysq_no);

        assertTrue(main.isFinishing());
        assertEquals(0, prefs().getInt("first", 0));
    }

    @Test
    public void acceptingTheTermsStoresThemAndTheRefusedLicenceCheckFinishes() {
        MainActivity main = answerTerms(R.id.ysq_ok);

        // Accepting stores first=1. The licence check that follows does not succeed here, so vip
        // stays 0 and the activity finishes.
        assertEquals(1, prefs().getInt("first", 0));
        assertEquals(0, prefs().getInt("vip", 0));
        assertTrue(main.isFinishing());
    }

    @Test
    public void aLaterLaunchChecksTheLicenceUnlessASuccessIsStored() {
        prefs().edit().putInt("first", 1).commit();
        MainActivity unlicensed = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With first stored but no vip, no screen is started and the activity finishes.
        assertNull(shadowOf(unlicensed).getNextStartedActivity());
        assertTrue(unlicensed.isFinishing());

        MainActivity licensed = startLicensed(1);
        assertFalse(licensed.isFinishing());
        assertNull(shadowOf(licensed).getNextStartedActivity());
    }

    @Test
    public void theSavedTabOpensAndASwitchIsSaved() {
        MainActivity main = startLicensed(3);
        assertEquals(R.id.nav_3, main.bottomNav.getSelectedItemId());
        assertTrue(main.currentFragment instanceof ChapterListFragment);

        // Selecting a tab through the navigation view both swaps the fragment and stores its
        // number in set2.
        main.bottomNav.setSelectedItemId(R.id.nav_2);
        assertEquals(2, prefs().getInt("set2", 0));
        assertTrue(main.currentFragment instanceof PoemListFragment);
    }

    @Test
    public void backLeavesALevel2ListThenExitsOnASecondPressWithin2s() {
        MainActivity main = startLicensed(2);
        PoemListFragment lists = (PoemListFragment) main.currentFragment;
        // Idling first lets the fragment build its views before setup puts it straight into level
        // 2.
        ShadowLooper.idleMainLooper();
        lists.setup(2, "SSD0001", "唐诗选读");

        main.onBackPressed();
        assertEquals(1, lists.layoutMode);
        assertFalse(main.isFinishing());

        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // After the first exit prompt, two seconds pass and the window closes. The next press only
        // prompts again, and the press right after it finishes.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backLeavesSearchResultsBeforeTheExitPrompt() {
        MainActivity main = startLicensed(1);
        SearchFragment search = (SearchFragment) main.currentFragment;
        search.searchImage.performClick();
        search.searchEdit.setText("月");
        // Typing alone keeps mode 1. Back returns to mode 0 and clears the query without showing
        // the exit prompt.
        assertEquals(1, search.searchMode);

        main.onBackPressed();
        assertEquals(0, search.searchMode);
        assertEquals("", search.query);
        assertFalse(main.isFinishing());
    }
}
