/*
 * Stateless touch listener that hands every view and event to SearchView.i and returns its
 * consumed flag.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.google.android.material.search.SearchView;

public final class SearchViewTouchForwarder implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return SearchView.i(v, event);
    }
}
