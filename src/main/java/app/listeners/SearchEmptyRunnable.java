package app.listeners;

import android.view.View;

/**
 * Shows a zero-result count in place of the progress indicator.
 */
public class SearchEmptyRunnable implements Runnable {
    public final SearchFragment tp;

    public SearchEmptyRunnable(SearchFragment activity) {
        this.tp = activity;
    }

    @Override
    public void run() {
        tp.searchCount.setVisibility(View.VISIBLE);
        tp.searchProgress.setVisibility(View.GONE);
        // The fixed text always reports zero results.
        tp.searchCount.setText("0 \u4e2a\u641c\u7d22\u7ed3\u679c");
    }
}
