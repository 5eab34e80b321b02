/*
 * Runs a stack of fragments inside one popup-styled activity that acts as their container. launch
 * stores the anchor view's screen position in the intent, and after the first layout placeAtAnchor
 * moves the window there on a tablet. onCreate builds the first fragment by reflection and adds
 * the activity to sOpenPopups, which the static helpers read and onDestroy trims. push, replace
 * and pop keep mFragments in line with the fragment manager. pop also recovers a fragment that a
 * back-stack pop shows but the list lacks.
 */
package quabevio.melvovio.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import androidx.activity.OnBackPressedCallback;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.melvovio.bible.BaseActivity;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.R;
import quabevio.melvovio.UXControl.ToolBarContainer;
import quabevio.melvovio.fragments.OTFragmentContainerInterface;
import quabevio.melvovio.fragments.OTFragmentInterface;
import quabevio.melvovio.fragments.util.FragmentTargetContainers;
import quabevio.melvovio.util.ReadingModeUtils;

import java.util.ArrayList;

/**
 * Hosts legacy fragments in a popup window next to the view that opened it (on a phone the popup
 * fills the screen). launch opens one with the fragment named by class; fragments pushed from it
 * stack up inside the popup, and popping the last one closes it. Every open popup is kept on a
 * process-wide list: getStackSize gives how many fragments they show, clearContent closes them all.
 */
public class OTFragmentPopup extends BaseActivity implements OTFragmentContainerInterface {

    /**
     * Extras for the first fragment's class name and the anchor's screen position; placeAtAnchor
     * treats the presence of ANCHOR_Y as the sign that an anchor was given.
     */
    private static final String FRAGMENT_CLASS_NAME = "fragmentClassName";
    private static final String ANCHOR_X = "popupAnchorX";
    private static final String ANCHOR_Y = "popupAnchorY";

    /**
     * Popups created and not yet destroyed, oldest first; clearContent empties it at once instead
     * of waiting for each onDestroy.
     */
    private static final ArrayList<OTFragmentPopup> sOpenPopups = new ArrayList<>();

    /**
     * The popup's fragments, bottom first, whose last entry is the focused one. After a restore it
     * holds only fragments the manager reports as added, and pop adds back those that reappear.
     */
    private final ArrayList<Fragment> mFragments = new ArrayList<>();
    private ToolBarContainer mToolBarContainer;
    private View mToolbarShadow;
    private View mRoot;
    /**
     * Keeps forceDarkTheme from applying the night theme more than once per activity.
     */
    private boolean mForceDarkTheme;

    /**
     * Opens the fragment in a new popup placed under the anchor view (null: default place). A
     * non-null args bundle gets the popup's container as target before it is copied.
     */
    public static void launch(Context context, Class fragmentClass, Bundle args, View anchor) {
        Intent intent = new Intent(context, OTFragmentPopup.class);
        if (args != null) {
            // The target key is written into the caller's bundle before it is copied, so the
            // caller's args keep it afterwards.
            args.putInt(FragmentTargetContainers.TargetKey, R.id.activity_fragment_container);
            intent.putExtras(args);
        }
        intent.putExtra(FRAGMENT_CLASS_NAME, fragmentClass.getName());
        if (anchor != null) {
            int[] location = new int[2];
            // getLocationOnScreen gives the anchor's top-left corner in screen pixels, and y is
            // moved down by the anchor's height so the popup starts at its bottom edge. Example:
            // an anchor at (120, 300) that is 48 pixels high stores x 120 and y 348.
            anchor.getLocationOnScreen(location);
            intent.putExtra(ANCHOR_X, location[0]);
            intent.putExtra(ANCHOR_Y, location[1] + anchor.getHeight());
        }
        context.startActivity(intent);
    }

    /** How many fragments the open popups show together. */
    public static int getStackSize() {
        // Adds up mFragments across every listed popup. Example: two popups holding 2 and 1
        // fragments give 3.
        int size = 0;
        for (OTFragmentPopup popup : sOpenPopups) {
            size += popup.mFragments.size();
        }
        return size;
    }

    /** Closes every open popup. */
    public static void clearContent() {
        // Iterates a copy because each popup removes itself in onDestroy. finish only schedules
        // that, so the list is cleared right after and getStackSize reads 0 at once.
        for (OTFragmentPopup popup : new ArrayList<>(sOpenPopups)) {
            popup.finish();
        }
        sOpenPopups.clear();
    }

    public static void dismissPopup(OTFragmentPopup popup) {
        popup.finish();
    }

    /** Closes the newest popup. */
    public static void runTask() {
        // Finishes the most recently created popup still listed; with none open it does nothing.
        if (!sOpenPopups.isEmpty()) {
            sOpenPopups.get(sOpenPopups.size() - 1).finish();
        }
    }

    /** Once laid out, a popup on a tablet is placed at its anchor. */
    public static void handleGlobalLayout(OTFragmentPopup popup) {
        popup.placeAtAnchor();
    }

    /** Pads the content by the system bar, navigation bar and cutout insets. */
    public static WindowInsetsCompat applyWindowInsets(View view, WindowInsetsCompat insets) {
        // Padding the root by these insets keeps content clear of the bars and cutout; returning
        // CONSUMED stops them being passed on, and removeContainerPadding undoes the padding.
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars()
                | WindowInsetsCompat.Type.navigationBars()
                | WindowInsetsCompat.Type.displayCutout());
        view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        return WindowInsetsCompat.CONSUMED;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and setContentView so the inflated layout uses the
        // reading-mode theme.
        setTheme(ReadingModeUtils.Companion.getInstance().getThemeResId());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nux_fragment_activity);
        mRoot = findViewById(R.id.fragment_activity_root);
        // This listener stays in place until removeContainerPadding replaces it with null.
        ViewCompat.setOnApplyWindowInsetsListener(mRoot, OTFragmentPopup::applyWindowInsets);
        mToolBarContainer = findViewById(R.id.toolbar_container);
        mToolbarShadow = findViewById(R.id.toolbar_shadow);

        Bundle extras = getIntent().getExtras();
        if (savedInstanceState == null) {
            // A missing class name becomes null, which newFragment turns into a null fragment, and
            // the popup closes at once.
            Fragment fragment = newFragment(extras == null ? null : extras.getString(FRAGMENT_CLASS_NAME), extras);
            if (fragment == null) {
                finish();
                return;
            }
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.activity_fragment_container, fragment)
                    .commit();
            // The root entry has no back-stack entry, so popping past it finishes the popup.
            mFragments.add(fragment);
        } else {
            // Unlike a fresh launch, no slot is kept for fragments held only by the back stack;
            // pop adds each one back when it returns to the container.
            for (Fragment restored : getSupportFragmentManager().getFragments()) {
                if (restored instanceof OTFragmentInterface) {
                    ((OTFragmentInterface) restored).setContainer(this);
                }
                mFragments.add(restored);
            }
        }
        // Listed only once a fragment exists; the early return above leaves this popup off the
        // list.
        sOpenPopups.add(this);

        final OTFragmentPopup popup = this;
        mRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so placement runs once, after the first layout pass.
                mRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                handleGlobalLayout(popup);
            }
        });

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // A top fragment implementing OTFragmentInterface handles back itself; otherwise
                // pop runs, which finishes the popup when no back-stack entry is left.
                Fragment top = getFocused();
                if (top instanceof OTFragmentInterface) {
                    ((OTFragmentInterface) top).onBackPressed();
                } else {
                    pop();
                }
            }
        });
    }

    private void placeAtAnchor() {
        Bundle extras = getIntent().getExtras();
        // Only a tablet with an anchor moves the window; on a phone, or when launch had no anchor,
        // the theme's placement stays.
        if (!QuabeVioApplication.isTablet() || extras == null || !extras.containsKey(ANCHOR_Y)) {
            return;
        }
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // With TOP and LEFT gravity, x and y are offsets from the top-left corner, matching the
        // screen coordinates launch stored.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = extras.getInt(ANCHOR_X);
        params.y = extras.getInt(ANCHOR_Y);
        getWindow().setAttributes(params);
    }

    private Fragment newFragment(String className, Bundle args) {
        Fragment fragment;
        try {
            // Any failure (class not found, no public no-argument constructor, not a Fragment,
            // null name) yields null, and callers treat null as nothing to show.
            fragment = (Fragment) Class.forName(className).newInstance();
        } catch (Throwable ignored) {
            return null;
        }
        fragment.setArguments(args);
        if (fragment instanceof OTFragmentInterface) {
            ((OTFragmentInterface) fragment).setContainer(this);
        }
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sOpenPopups.remove(this);
    }

    public void hideToolbar() {
        // findViewById gives null when the layout lacks the view, so this and hideToolbarShadow
        // then do nothing.
        if (mToolBarContainer != null) {
            mToolBarContainer.setVisibility(View.GONE);
        }
    }

    public void hideToolbarShadow() {
        if (mToolbarShadow != null) {
            mToolbarShadow.setVisibility(View.GONE);
        }
    }

    /** Shows the popup in the night theme whatever the reading mode is; applies to the next views made. */
    public void forceDarkTheme() {
        if (!mForceDarkTheme) {
            mForceDarkTheme = true;
            setTheme(R.style.Night);
        }
    }

    /** Lets the fragment use the whole popup, without the inset padding. */
    public void removeContainerPadding() {
        if (mRoot != null) {
            // The listener is cleared first, or the next insets dispatch would put the padding
            // back.
            ViewCompat.setOnApplyWindowInsetsListener(mRoot, null);
            mRoot.setPadding(0, 0, 0, 0);
        }
    }

    // region OTFragmentContainerInterface

    @Override
    public void push(Class aClass, Bundle aBundle, Fragment currentFragment) {
        Fragment fragment = newFragment(aClass.getName(), aBundle);
        if (fragment == null) {
            return;
        }
        // Adding to the back stack keeps the old fragment there for pop; the new one becomes the
        // top entry.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_fragment_container, fragment)
                .addToBackStack(null)
                .commit();
        mFragments.add(fragment);
    }

    @Override
    public void replace(Fragment aFragmentToRemove, Class aClass, Bundle aBundle) {
        Fragment fragment = newFragment(aClass.getName(), aBundle);
        if (fragment == null) {
            return;
        }
        // No back-stack entry is made, so pop cannot undo this swap; the new fragment takes the
        // removed one's slot, or is appended if that one was not tracked.
        getSupportFragmentManager().beginTransaction()
                .remove(aFragmentToRemove)
                .add(R.id.activity_fragment_container, fragment)
                .commit();
        int index = mFragments.indexOf(aFragmentToRemove);
        if (index >= 0) {
            mFragments.set(index, fragment);
        } else {
            mFragments.add(fragment);
        }
    }

    @Override
    public void pop(Fragment aFragment) {
        pop();
    }

    /** Shows the fragment under the top one; the last one closes the popup. */
    @Override
    public void pop() {
        FragmentManager fm = getSupportFragmentManager();
        // popBackStackImmediate runs the pop now, so the container already shows the uncovered
        // fragment when it is looked up below; when nothing is popped, the popup finishes.
        if (fm.getBackStackEntryCount() > 0 && fm.popBackStackImmediate()) {
            mFragments.remove(mFragments.size() - 1);
            // Adds the uncovered fragment as the new top when the list lacks it. Example: restored
            // with list [B] and one back-stack entry, pop drops B, finds A in the container and
            // leaves [A].
            Fragment shown = fm.findFragmentById(R.id.activity_fragment_container);
            if (shown != null && !mFragments.contains(shown)) {
                if (shown instanceof OTFragmentInterface) {
                    ((OTFragmentInterface) shown).setContainer(this);
                }
                mFragments.add(mFragments.size(), shown);
            }
        } else {
            finish();
        }
    }

    @Override
    public void popToRoot(Fragment aFragment) {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            // A null name with INCLUSIVE pops every entry, back to the fragment added in onCreate.
            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        // Trims the list to its root to match; a list of one or zero entries is left as it is.
        while (mFragments.size() > 1) {
            mFragments.remove(mFragments.size() - 1);
        }
    }

    @Override
    public void popAll() {
        finish();
    }

    @Override
    public void popAllInWin1() {
        finish();
    }

    @Override
    public void popAllInWin2() {
        finish();
    }

    @Override
    public Fragment peek(int aMaxElementsToLookBackFromTopOfStack) {
        // Counts down from the top: 0 is the focused fragment. With three entries, 1 gives index 1
        // and 3 gives index -1, hence null; a negative argument also gives null.
        int index = mFragments.size() - 1 - aMaxElementsToLookBackFromTopOfStack;
        return index >= 0 && index < mFragments.size() ? mFragments.get(index) : null;
    }

    @Override
    public Fragment getFocused() {
        // An empty list gives null, so the back callback falls through to pop.
        return mFragments.isEmpty() ? null : mFragments.get(mFragments.size() - 1);
    }

    @Override
    public void setFocused(Fragment aFragment) {
        // The top fragment is always the focused one.
    }

    @Override
    public int numberElements() {
        // Counts only the fragments tracked in the list, which after a restore can be fewer than
        // the back stack holds.
        return mFragments.size();
    }

    @Override
    public View getAnchor() {
        return null;
    }

    @Override
    public ToolBarContainer getToolBarContainter() {
        return mToolBarContainer;
    }

    // endregion
}
