/*
 * On click, starts FavActivity from the search fragment with the "mod" extra set to "sr".
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.zaldanor.poem.HUAWEI.Activity3F.FavActivity;

public class FavoriteSrClickListener implements View.OnClickListener {
    public final SearchFragment fragment;

    public FavoriteSrClickListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Uses the fragment's stored context, which must be set before any click.
        fragment.startActivity(new Intent(fragment.context, FavActivity.class)
                .putExtra("mod", "sr"));
    }
}
