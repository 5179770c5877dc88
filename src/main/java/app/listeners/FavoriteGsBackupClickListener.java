package app.listeners;

import android.content.Intent;
import android.view.View;

import com.zaldanor.poem.HUAWEI.Activity3F.FavActivity;

/**
 * Sends the same "gs" extra as FavoriteGsClickListener, so both open the same list.
 */
public class FavoriteGsBackupClickListener implements View.OnClickListener {
    public final SearchFragment tp;

    public FavoriteGsBackupClickListener(SearchFragment activity) {
        this.tp = activity;
    }

    @Override
    public void onClick(View view) {
        tp.startActivity(new Intent(tp.context, FavActivity.class)
                .putExtra("mod", "gs"));
    }
}
