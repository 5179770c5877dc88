package app.listeners;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Clears the search and returns it to mode 1 with the keyboard shown, ready for new input.
 */
public class SearchClearClickListener implements View.OnClickListener {
    public final SearchFragment tp;

    public SearchClearClickListener(SearchFragment activity) {
        this.tp = activity;
    }

    @Override
    public void onClick(View view) {
        tp.searchCount.setText("");
        tp.query = "";
        tp.searchEdit.setText("");
        // The mode must be set before updateLayoutMode, which reads it.
        tp.searchMode = 1;
        tp.updateLayoutMode();
        // Focus comes before showSoftInput because the keyboard attaches to the focused view.
        tp.searchEdit.requestFocus();
        ((InputMethodManager) ((Activity) tp.context).getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(tp.searchEdit, InputMethodManager.SHOW_IMPLICIT);
    }
}
