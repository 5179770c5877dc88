/*
 * Shows the no-results state on the search fragment: the count label becomes visible with fixed
 * text starting with 0, and the progress indicator is hidden.
 */
package app.listeners;

import android.view.View;

public class SearchEmptyRunnable implements Runnable {
    public final SearchFragment fragment;

    public SearchEmptyRunnable(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // It touches views, so it must run on the thread that owns them.
        fragment.searchCount.setVisibility(View.VISIBLE);
        fragment.searchProgress.setVisibility(View.GONE);
        fragment.searchCount.setText("0 \u4e2a\u641c\u7d22\u7ed3\u679c");
    }
}
