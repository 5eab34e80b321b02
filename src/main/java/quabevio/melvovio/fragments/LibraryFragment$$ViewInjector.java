/*
 * Binds the seven widgets of an inflated library layout to the LibraryFragment fields that hold
 * them, and clears those fields again. inject looks up each id through the finder in a fixed order
 * and casts each view to its field's type. At the first missing id it throws IllegalStateException
 * naming that id and field. reset nulls every field so the fragment no longer holds the old views.
 */
package quabevio.melvovio.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import quabevio.melvovio.R;

import butterknife.Views;

import com.melvovio.bible.views.DynamicListView;

public class LibraryFragment$$ViewInjector {
    /**
     * source is whatever the finder searches; LibraryFragment passes its freshly inflated root
     * view. Fields assigned before a missing id stay assigned when the exception is thrown,
     * because nothing is rolled back.
     */
    public static void inject(Views.Finder finder, final LibraryFragment target, Object source) {
        View view;
        view = finder.findById(source, R.id.no_favorites);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" + R.id.no_favorites + "' for field 'mNoFavoritesLabel' was not found. If this field binding is optional add '@Optional'.");
        }
        // mNoFavoritesLabel is declared as a plain View, so this is the one binding that needs no
        // cast.
        target.mNoFavoritesLabel = view;
        view = finder.findById(source, android.R.id.list);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" + android.R.id.list + "' for field 'mDocumentList' was not found. If this field binding is optional add '@Optional'.");
        }
        // The null check does not catch a view of the wrong type: if the view under
        // android.R.id.list is not a DynamicListView, this cast throws ClassCastException.
        target.mDocumentList = (DynamicListView) view;
        view = finder.findById(source, R.id.categoryList);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" + R.id.categoryList + "' for field 'mCategoryList' was not found. If this field binding is optional add '@Optional'.");
        }
        target.mCategoryList = (ListView) view;
        view = finder.findById(source, R.id.LibraryLabel);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" + R.id.LibraryLabel + "' for field 'mTitle' was not found. If this field binding is optional add '@Optional'.");
        }
        target.mTitle = (TextView) view;
        view = finder.findById(source, R.id.storeBtn);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" + R.id.storeBtn + "' for field 'mStoreButton' was not found. If this field binding is optional add '@Optional'.");
        }
        target.mStoreButton = (Button) view;
        view = finder.findById(source, R.id.categoryBtn);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" + R.id.categoryBtn + "' for field 'mCategoryButton' was not found. If this field binding is optional add '@Optional'.");
        }
        target.mCategoryButton = (Button) view;
        view = finder.findById(source, R.id.btnGroup);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" + R.id.btnGroup + "' for field 'mRadioGroup' was not found. If this field binding is optional add '@Optional'.");
        }
        target.mRadioGroup = (RadioGroup) view;
    }

    /**
     * Clears the same seven fields that inject sets, in the same order.
     */
    public static void reset(LibraryFragment target) {
        target.mNoFavoritesLabel = null;
        target.mDocumentList = null;
        target.mCategoryList = null;
        target.mTitle = null;
        target.mStoreButton = null;
        target.mCategoryButton = null;
        target.mRadioGroup = null;
    }
}
