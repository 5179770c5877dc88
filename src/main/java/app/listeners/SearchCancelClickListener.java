package app.listeners;

import android.view.View;

/**
 * Leaves search for mode 0 and hides the keyboard.
 */
public class SearchCancelClickListener implements View.OnClickListener {
    public final SearchFragment tp;

    public SearchCancelClickListener(SearchFragment activity) {
        this.tp = activity;
    }

    @Override
    public void onClick(View view) {
        tp.query = "";
        tp.searchEdit.setText("");
        // Set before updateLayoutMode, which reads the mode.
        tp.searchMode = 0;
        tp.updateLayoutMode();
        tp.hideKeyboard();
    }
}
