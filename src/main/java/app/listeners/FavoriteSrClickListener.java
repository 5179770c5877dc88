package app.listeners;

import android.content.Intent;
import android.view.View;

import com.zaldanor.poem.HUAWEI.Activity3F.FavActivity;

/**
 * Opens FavActivity with mod "sr"; FavActivity picks its list from this extra.
 */
public class FavoriteSrClickListener implements View.OnClickListener {
    public final SearchFragment tp;

    public FavoriteSrClickListener(SearchFragment activity) {
        this.tp = activity;
    }

    @Override
    public void onClick(View view) {
        tp.startActivity(new Intent(tp.context, FavActivity.class)
                .putExtra("mod", "sr"));
    }
}
