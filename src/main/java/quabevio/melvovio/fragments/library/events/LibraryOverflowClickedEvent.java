/*
 * Event describing an overflow click in the library. It carries the clicked product's id, the view
 * that was clicked and the fragment hosting it. All three are set only in the constructor and read
 * back through getters.
 */
package quabevio.melvovio.fragments.library.events;

import android.view.View;

import quabevio.melvovio.fragments.OTFragment;

public class LibraryOverflowClickedEvent {
    private long productId;
    private View view;
    private OTFragment fragment;
    public LibraryOverflowClickedEvent(long productId, View view, OTFragment fragment) {
        super();
        this.productId = productId;
        this.view = view;
        this.fragment = fragment;
    }
    public long getProductId() {
        return productId;
    }
    public View getView() {
        return view;
    }
    public OTFragment getFragment() {
        return fragment;
    }
}
