/*
 * Opens FavActivity from the search fragment's context with the "mod" extra set to "gs" whenever
 * the attached view is clicked.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.zaldanor.poem.HUAWEI.Activity3F.FavActivity;

public class FavoriteGsBackupClickListener implements View.OnClickListener {
    public final SearchFragment fragment;

    public FavoriteGsBackupClickListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The fragment starts the activity, so it must be attached to a host when the click
        // arrives.
        fragment.startActivity(new Intent(fragment.context, FavActivity.class)
                .putExtra("mod", "gs"));
    }
}
