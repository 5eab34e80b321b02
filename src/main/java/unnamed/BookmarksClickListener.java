/*
 * Routes a click to one of two static handlers of BookmarksAndClipsFragment, passing along the
 * captured fragment and the clicked view.
 */
package unnamed;

import android.view.View;

import quabevio.melvovio.fragments.audio.BookmarksAndClipsFragment;

public final class BookmarksClickListener implements View.OnClickListener {
    public final int kind;
    public final BookmarksAndClipsFragment fragment;

    public BookmarksClickListener(BookmarksAndClipsFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        BookmarksAndClipsFragment fragment = this.fragment;
        // kind 0 runs the close handler, and any other value runs the sort-button handler.
        switch (kind) {
            case 0:
                BookmarksAndClipsFragment.onCloseClick(fragment, view);
                break;
            default:
                BookmarksAndClipsFragment.onSortButtonClick(fragment, view);
                break;
        }

    }
}
