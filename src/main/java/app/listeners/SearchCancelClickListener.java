/*
 * Leaves search mode on click. It clears the fragment's query and input text, sets searchMode to
 * 0, lets the fragment redraw for that mode, then hides the keyboard.
 */
package app.listeners;

import android.view.View;

public class SearchCancelClickListener implements View.OnClickListener {
    public final SearchFragment fragment;

    public SearchCancelClickListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.query = "";
        fragment.searchEdit.setText("");
        fragment.searchMode = 0;
        fragment.updateLayoutMode();
        fragment.hideKeyboard();
    }
}
