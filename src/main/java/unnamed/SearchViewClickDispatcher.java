/*
 * Serves as a click listener for SearchView. The kind chosen at construction picks one of three
 * SearchView static handlers, and each receives the owning SearchView and the clicked view.
 */
package unnamed;

import android.view.View;

import com.google.android.material.search.SearchView;

public final class SearchViewClickDispatcher implements View.OnClickListener {
  public SearchViewClickDispatcher(SearchView view, int kind) {
    this.kind = kind;
    this.view = view;
  }

  @Override
  public final void onClick(View p1) {
    switch (this.kind) {
      case 0: {
        View clickedView = (View) p1;
        SearchView.j(this.view, clickedView);
        return;
      }
      case 1: {
        View clickedView = (View) p1;
        SearchView.f(this.view, clickedView);
        return;
      }
    }
    // Kinds other than 0 and 1 all use this handler.
    View clickedView = (View) p1;
    SearchView.a(this.view, clickedView);
    return;
  }

  public final int kind;
  public final SearchView view;
}
