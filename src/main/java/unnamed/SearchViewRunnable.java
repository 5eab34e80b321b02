/*
 * Runs one SearchView action chosen by kind when posted: 0 calls SearchView.d, 1 calls
 * SearchView.e, 2 calls show() and any other value calls requestFocusAndShowKeyboardIfNeeded.
 */
package unnamed;

import com.google.android.material.search.SearchView;

public final class SearchViewRunnable implements Runnable {
    public final int kind;
    public final SearchView searchView;

    public SearchViewRunnable(SearchView searchView, int i) {
        this.kind = i;
        this.searchView = searchView;
    }

    @Override
    public final void run() {
        int currentMaskLength = this.kind;
        if (currentMaskLength == 0) {
            SearchView.d(this.searchView);
        } else if (currentMaskLength == 1) {
            SearchView.e(this.searchView);
        } else if (currentMaskLength == 2) {
            searchView.show();
        } else {
            searchView.requestFocusAndShowKeyboardIfNeeded();
        }
    }
}
