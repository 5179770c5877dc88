/*
 * Empties the search without leaving it. It clears the result count, query and input text, sets
 * searchMode to 1 and redraws, then returns focus to the field and asks the input method to show
 * the keyboard.
 */
package app.listeners;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SearchClearClickListener implements View.OnClickListener {
    public final SearchFragment fragment;

    public SearchClearClickListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.searchCount.setText("");
        fragment.query = "";
        fragment.searchEdit.setText("");
        fragment.searchMode = 1;
        fragment.updateLayoutMode();
        // Focus must come first, because showSoftInput acts on the view that has focus.
        fragment.searchEdit.requestFocus();
        ((InputMethodManager) fragment.context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(fragment.searchEdit, InputMethodManager.SHOW_IMPLICIT);
    }
}
