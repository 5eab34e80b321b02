/*
 * Keeps the store's pages in a stack of child fragments inside a vertical layout: a toolbar whose
 * back button goes through onBackPressed, then a frame that each page is placed into by its id.
 * push, replace and the pop methods all work through the child fragment manager. The first page is
 * committed without a back-stack entry and so acts as the root. mFocused tracks the page last put
 * on top, or the page found in the frame after a pop. When there is nothing left to pop, the
 * holder asks its own container to pop it, and the frame's id is saved with the instance state.
 */
package quabevio.melvovio.store.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import quabevio.melvovio.R;
import quabevio.melvovio.fragments.OTFragment;
import quabevio.melvovio.fragments.OTFragmentContainerInterface;

/**
 * Holds the store's pages (product pages and the pages they open) in a stack of its own, under a
 * toolbar with a back button. A page pushed here has this holder as its container; a page may hide
 * the holder's toolbar while it shows (the product page draws its own back row).
 */
public class StoreHolderFragment extends OTFragment implements OTFragmentContainerInterface {

    private View mToolbar;
    private FrameLayout mContent;
    private Fragment mFocused;
    /**
     * NO_ID until onCreateView picks an id. The field keeps the id when only the view is rebuilt,
     * and the saved state keeps it across recreation of the fragment.
     */
    private int mContentId = View.NO_ID;

    private static final String KEY_CONTENT_ID = "store_holder_content_id";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        mToolbar = inflater.inflate(R.layout.nux_toolbar_generic_no_options, root, false);
        // The toolbar's back arrow takes the same path as the system back button: it pops the top
        // page, or closes the holder when only the root is left.
        mToolbar.findViewById(R.id.back).setOnClickListener(v -> onBackPressed());
        root.addView(mToolbar);
        mContent = new FrameLayout(getActivity());
        // A restored id is reused so that the pages the child fragment manager restores find a
        // frame with the same id they were saved under. A newly generated id would not match them.
        if (mContentId == View.NO_ID && savedInstanceState != null) {
            mContentId = savedInstanceState.getInt(KEY_CONTENT_ID, View.NO_ID);
        }
        if (mContentId == View.NO_ID) {
            // Only reached on a fresh start, with no id in the field or in the saved state.
            mContentId = View.generateViewId();
        }
        mContent.setId(mContentId);
        root.addView(mContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CONTENT_ID, mContentId);
    }

    /**
     * Before onCreateView has run there is no toolbar, so a call then is ignored and does not
     * carry over to the view created later.
     */
    public void hideToolbar() {
        if (mToolbar != null) {
            mToolbar.setVisibility(View.GONE);
        }
    }

    public void showToolbar() {
        if (mToolbar != null) {
            mToolbar.setVisibility(View.VISIBLE);
        }
    }

    /** Makes a page of the class with the arguments, this holder as its container. */
    private Fragment page(Class aClass, Bundle aBundle) {
        // Builds the page through the manager's fragment factory, the same way the manager
        // rebuilds fragments on restore. setContainer is called before any commit, so the page can
        // reach this holder from its first callbacks.
        Fragment fragment = getChildFragmentManager().getFragmentFactory()
                .instantiate(requireContext().getClassLoader(), aClass.getName());
        fragment.setArguments(aBundle);
        if (fragment instanceof OTFragment) {
            ((OTFragment) fragment).setContainer(this);
        }
        return fragment;
    }

    @Override
    public void push(Class aClass, Bundle aBundle, Fragment currentFragment) {
        Fragment fragment = page(aClass, aBundle);
        FragmentManager manager = getChildFragmentManager();
        // replace also sets mFocused, so once any page has been placed, every later push is added
        // to the back stack.
        boolean first = mFocused == null;
        androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction().replace(mContent.getId(), fragment);
        // The first page is the root; each later one can be popped back off.
        if (!first) {
            transaction.addToBackStack(null);
        }
        // commit runs later on the main thread, yet mFocused points at the new page at once.
        // numberElements can briefly count one more page than the back stack holds at that moment.
        transaction.commit();
        mFocused = fragment;
    }

    @Override
    public void replace(Fragment aFragmentToRemove, Class aClass, Bundle aBundle) {
        Fragment fragment = page(aClass, aBundle);
        // Swaps whatever page currently fills the frame, without adding a back-stack entry. Back
        // from the new page therefore returns to the page that was under the replaced one.
        getChildFragmentManager().beginTransaction().replace(mContent.getId(), fragment).commit();
        mFocused = fragment;
    }

    /** Pops the top page; popping the root page closes the holder itself. */
    @Override
    public void pop(Fragment aFragment) {
        FragmentManager manager = getChildFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            // popBackStackImmediate pops synchronously, so findFragmentById on the next line
            // already sees the page that was uncovered.
            manager.popBackStackImmediate();
            mFocused = manager.findFragmentById(mContent.getId());
        } else if (getContainer() != null) {
            getContainer().pop(this);
        }
    }

    @Override
    public void popToRoot(Fragment aFragment) {
        FragmentManager manager = getChildFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            // Popping entry 0 inclusively removes every entry and leaves only the root page. For
            // example, root plus two pushes gives 2 entries, and both are popped.
            manager.popBackStackImmediate(manager.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        // Reset even when nothing was popped, so mFocused follows whatever page the frame shows.
        mFocused = manager.findFragmentById(mContent.getId());
    }

    @Override
    public void popAll() {
        popToRoot(mFocused);
    }

    /**
     * The holder has a single stack, so both window variants behave like popAll.
     */
    @Override
    public void popAllInWin1() {
        popAll();
    }

    @Override
    public void popAllInWin2() {
        popAll();
    }

    @Override
    public Fragment getFocused() {
        return mFocused;
    }

    @Override
    public void setFocused(Fragment aFragment) {
        mFocused = aFragment;
    }

    @Override
    public View getAnchor() {
        return mContent;
    }

    @Override
    public int numberElements() {
        // The root has no back-stack entry, hence the +1. For example, the root plus two pushed
        // pages gives 2 entries, which returns 3; before any page has been placed it returns 0.
        return mFocused == null ? 0 : getChildFragmentManager().getBackStackEntryCount() + 1;
    }

    @Override
    public void onBackPressed() {
        pop(mFocused);
    }
}
