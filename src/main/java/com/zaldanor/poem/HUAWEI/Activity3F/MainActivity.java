/*
 * Hosts three fragments behind a bottom navigation bar, restores the last tab from the style value
 * in AppSettings, and loads the poem database up front. On first launch it opens YsqActivity for a
 * result with request code 5. Result code 4 closes the app; any other result records "first" as 1
 * and proceeds to the license check, which later launches reach directly. checkLicense skips the
 * check once "vip" is stored as 1, stores that value on success and closes the app on failure. A
 * back press first steps a fragment back to its top level, and otherwise a second press within two
 * seconds is needed to exit.
 */
package com.zaldanor.poem.HUAWEI.Activity3F;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.data.AppSettings;
import app.data.FavoriteDb;
import app.listeners.ChapterListFragment;
import app.listeners.PoemListFragment;
import app.listeners.SearchFragment;

import androidx.appcompat.app.AppCompatActivity;

import com.zaldanor.poem.HUAWEI.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.huawei.android.sdk.drm.Drm;
import com.huawei.android.sdk.drm.DrmCheckCallback;

public class MainActivity extends AppCompatActivity {
    //UI Stuff
    public BottomNavigationView bottomNav;
    public SearchFragment firstFragment;
    public PoemListFragment secondFragment;
    public ChapterListFragment thirdFragment;
    public FragmentManager fragmentManager;

    //Huawei Verifying Stuff
    public Context context;
    public AppSettings prefs;

    //Logic Stuff
    public int currentTab;
    public Fragment currentFragment;
    /**
     * Set by the first back press and cleared two seconds later by a posted runnable.
     */
    public boolean exitPending;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 5){
            if (resultCode == 4){
                finish();
            }else{
                // Written before checkLicense so that the next launch skips YsqActivity.
                prefs.putEntry("first",1);
                checkLicense();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //Business Logic Stuff
        context = this;
        prefs = new AppSettings(context);
        fragmentManager = getSupportFragmentManager();
        firstFragment = new SearchFragment();
        secondFragment = new PoemListFragment();
        thirdFragment = new ChapterListFragment();

        //Status Bar Stuff
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.back,null)); //status bar or the time bar at the top
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR); //set status text dark

        //Db preparation
        FavoriteDb db = FavoriteDb.getInstance(context);
        // Loaded here before any fragment is shown; the tab selection below is what first attaches
        // a fragment.
        db.loadPoemDb();

        //Bottom Bar Stuff
        exitPending = false;
        bottomNav = findViewById(R.id.nav);
        // The listener must be attached before setSelectedItemId, so that selecting the saved tab
        // actually swaps in its fragment.
        bottomNav.setOnNavigationItemSelectedListener(navItemListener);
        int style = prefs.getStyle();
        if (style == 1){
            // currentTab is still 0 here, so the listener passes its currentTab check, replaces
            // the fragment and writes the same style back. The two assignments after this line
            // repeat what the listener already set.
            bottomNav.setSelectedItemId(R.id.nav_1); //main nav, calls the ItemSelectedListener
            currentTab = 1;
            currentFragment = firstFragment;
        }else if (style == 2){
            bottomNav.setSelectedItemId(R.id.nav_2);
            currentTab = 2;
            currentFragment = secondFragment;
        }else if (style == 3){
            bottomNav.setSelectedItemId(R.id.nav_3);
            currentTab = 3;
            currentFragment = thirdFragment;
        }

        //drm
        if (!(prefs.getInt("first") == 1)){
            Intent intent = new Intent(context,YsqActivity.class);
            intent.putExtra("mod",1);
            startActivityForResult(intent,5);
            // Passing 0 for both animations makes YsqActivity appear without a transition.
            overridePendingTransition(0,0);
        }else{
            checkLicense();
        }
    }

    public final void checkLicense(){
        // Once "vip" is 1, no check runs on later launches.
        if (!(prefs.getInt("vip") == 1)) {
            Drm.check(MainActivity.this, this.getPackageName(),
                    "YOUR_DRM_APP_ID","YOUR_DRM_PUBLIC_KEY"
                    ,new LicenseCallback());
        }
    }

    public class LicenseCallback implements DrmCheckCallback{
        @Override
        public void onCheckSuccess() {
            prefs.putEntry("vip",1);
            Log.e("OK","OK");
        }

        @Override
        public void onCheckFailed(int i2) {
            Log.e("NO","NO");
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (currentTab == 1){ //专门为第一层fragment里面的搜索栏设计的back操作
            boolean exit = true;
            // Resets the query, the edit text and the mode, then refreshes the layout and hides
            // the keyboard. This consumes the press, so it does not count toward exiting.
            if (((SearchFragment)currentFragment).searchMode == 1){ //从结果界面返回
                SearchFragment fragment = (SearchFragment)currentFragment;
                fragment.query = "";
                fragment.searchEdit.setText("");
                fragment.searchMode = 0;
                fragment.updateLayoutMode(); // initialize empty layout
                fragment.hideKeyboard();
                exit = false;
            }
            if (exit) exitOnDoubleBack();
        }else if (currentTab == 2){ //古诗单也是类似的 要从一层退到第一层
            boolean exit = true;
            PoemListFragment fragment = (PoemListFragment) currentFragment;
            // In layoutMode 2, setup(1, null, null) steps back and the press is consumed; in
            // layoutMode 1 the press falls through to the exit check.
            if (fragment.layoutMode == 2){
                fragment.setup(1,null,null);
                exit = false;
            }
            if (exit) exitOnDoubleBack();
        }else if (currentTab == 3){
            boolean exit = true;
            ChapterListFragment fragment = (ChapterListFragment) currentFragment;
            if (fragment.layoutMode == 2){
                fragment.setup(1,null,null);
                exit = false;
            }
            if (exit) exitOnDoubleBack();
        }else{
            // Reached when no saved style matched and currentTab stayed 0.
            exitOnDoubleBack();
        }
    }

    /**
     * Example: a press at 0 s shows the toast and arms exitPending. A second press at 1.5 s
     * finishes the activity. A second press at 2.5 s finds the flag cleared and shows the toast
     * again.
     */
    public void exitOnDoubleBack(){
        if (exitPending){
            finish();
        }else{
            exitPending = true;
            Toast toast = Toast.makeText(this,"再按一次退出程序",Toast.LENGTH_SHORT);
            // The toast sits 180 pixels up from the bottom edge.
            toast.setGravity(Gravity.BOTTOM,0,180);
            toast.show();
            // new Handler() binds to this thread's looper, which is the main thread here, so the
            // reset runs on the same thread that reads the flag.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            },2000);
        }
    }

    // >>>>> UI Stuff
    public BottomNavigationView.OnNavigationItemSelectedListener navItemListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // Reselecting the current tab returns true without replacing the fragment or writing
            // the style again.
            switch (item.getItemId()){
                case R.id.nav_1:
                    if (currentTab != 1) {
                        currentTab = 1;
                        switchFragment(firstFragment);
                        prefs.setStyle(1);
                    }
                    return true;
                case R.id.nav_2:
                    if (currentTab != 2) {
                        currentTab = 2;
                        switchFragment(secondFragment);
                        prefs.setStyle(2);
                    }
                    return true;
                case R.id.nav_3:
                    if (currentTab != 3) {
                        currentTab = 3;
                        switchFragment(thirdFragment);
                        prefs.setStyle(3);
                    }
                    return true;
            }
            // Returning false for any other item leaves it unselected.
            return false;
        }

        // replace removes whatever fragment is in main_pan and adds this one. The three instances
        // live in fields and are reused on every switch. Setting currentFragment here keeps it in
        // step with the currentTab value the caller set.
        void switchFragment(Fragment fragment){
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.main_pan,fragment).commit();
            currentFragment = fragment;
        }
    };

}
