/*
 * Runs a stack of fragments inside one dialog-styled activity that acts as their container. launch
 * packs the first fragment's class name and arguments into an intent. onCreate builds that
 * fragment by reflection, adds it, and records the activity on a static list of open dialogs that
 * runTask reads and onDestroy trims. push, replace and pop keep mFragments in step with the
 * fragment manager's back stack, and the back callback offers each press to the top fragment
 * first. After a state restore mFragments can hold null slots, which getFocused fills from the
 * container when first asked.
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
 * Hosts legacy fragments in a dialog window (centred on a tablet, full screen on a phone). launch
 * opens one with the fragment named by class; fragments pushed from it stack up inside the dialog,
 * and popping the last one closes it.
 */
public class OTFragmentDialog extends BaseActivity implements OTFragmentContainerInterface {

    /**
     * Intent extra holding the fully qualified class name of the first fragment; newFragment loads
     * it with Class.forName.
     */
    private static final String FRAGMENT_CLASS_NAME = "fragmentClassName";

    /**
     * Dialogs in order of creation, shared across the process: onCreate appends only once a first
     * fragment exists, onDestroy removes, and runTask finishes the last entry.
     */
    private static final ArrayList<OTFragmentDialog> sOpenDialogs = new ArrayList<>();

    /**
     * The container's stack, bottom first, whose last entry is the focused fragment; it gains one
     * entry per push. After a restore it can hold null slots for fragments that only the back
     * stack keeps.
     */
    private final ArrayList<Fragment> mFragments = new ArrayList<>();
    private ToolBarContainer mToolBarContainer;
    private View mRoot;

    /**
     * Opens the fragment in a new dialog. A non-null args bundle gets the dialog's container as
     * target before it is copied.
     */
    public static void launch(Context context, Class fragmentClass, Bundle args) {
        Intent intent = new Intent(context, OTFragmentDialog.class);
        if (args != null) {
            // This writes into the caller's own bundle, so the caller's args carry the target key
            // afterwards; with no args the fragment's arguments are the intent extras, holding
            // only the class name.
            args.putInt(FragmentTargetContainers.TargetKey, R.id.activity_fragment_container);
            intent.putExtras(args);
        }
        // Put after the args, so a same-named key in args is overwritten by the real class name.
        intent.putExtra(FRAGMENT_CLASS_NAME, fragmentClass.getName());
        context.startActivity(intent);
    }

    public static void dismissDialog(OTFragmentDialog dialog) {
        dialog.finish();
    }

    /** Closes the newest dialog. */
    public static void runTask() {
        // Does nothing when no dialog is open; because removal waits for onDestroy, the last entry
        // may already be finishing.
        if (!sOpenDialogs.isEmpty()) {
            sOpenDialogs.get(sOpenDialogs.size() - 1).finish();
        }
    }

    /** Once laid out, a dialog on a tablet is centred on the screen. */
    public static void handleGlobalLayout(OTFragmentDialog dialog) {
        dialog.centre();
    }

    /** Pads the content by the system bar, navigation bar and cutout insets. */
    public static WindowInsetsCompat applyWindowInsets(View view, WindowInsetsCompat insets) {
        // Union of bar and cutout insets; returning CONSUMED keeps them from being passed on, so
        // only the root view is padded.
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars()
                | WindowInsetsCompat.Type.navigationBars()
                | WindowInsetsCompat.Type.displayCutout());
        view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        return WindowInsetsCompat.CONSUMED;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and setContentView so the layout inflated below uses the
        // reading-mode theme.
        setTheme(ReadingModeUtils.Companion.getInstance().getThemeResId());
        if (savedInstanceState != null) {
            // Fragments held by the back stack are restored in super.onCreate and get their container when attached.
            OTFragmentContainerInterface.setContainerOnAttach(getSupportFragmentManager(), this);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nux_fragment_activity);
        mRoot = findViewById(R.id.fragment_activity_root);
        ViewCompat.setOnApplyWindowInsetsListener(mRoot, OTFragmentDialog::applyWindowInsets);
        mToolBarContainer = findViewById(R.id.toolbar_container);

        Bundle extras = getIntent().getExtras();
        if (savedInstanceState == null) {
            // A missing class name reaches Class.forName as null, which throws inside newFragment;
            // the null result then closes the dialog at once.
            Fragment fragment = newFragment(extras == null ? null : extras.getString(FRAGMENT_CLASS_NAME), extras);
            if (fragment == null) {
                finish();
                return;
            }
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.activity_fragment_container, fragment)
                    .commit();
            // The root entry is never put on the back stack, so pop cannot remove it and finishes
            // the dialog instead.
            mFragments.add(fragment);
        } else {
            // Fragments replaced by a push are only held by the back stack; keep a slot for each.
            for (int i = 0; i < getSupportFragmentManager().getBackStackEntryCount(); i++) {
                mFragments.add(null);
            }
            // Then one entry per fragment the manager reports as added; each restored fragment is
            // a new instance, so it is given this activity as its container.
            for (Fragment restored : getSupportFragmentManager().getFragments()) {
                if (restored instanceof OTFragmentInterface) {
                    ((OTFragmentInterface) restored).setContainer(this);
                }
                mFragments.add(restored);
            }
        }
        // Recorded only after a fragment exists; the early return above leaves this dialog off the
        // list.
        sOpenDialogs.add(this);

        final OTFragmentDialog dialog = this;
        mRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so centring runs once, after the first layout pass.
                mRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                handleGlobalLayout(dialog);
            }
        });

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // A top fragment implementing OTFragmentInterface handles back itself; otherwise
                // the stack is popped, which finishes the dialog at the root fragment.
                Fragment top = getFocused();
                if (top instanceof OTFragmentInterface) {
                    ((OTFragmentInterface) top).onBackPressed();
                } else {
                    pop();
                }
            }
        });
    }

    private void centre() {
        // On a phone the window keeps the placement its theme gives.
        if (!QuabeVioApplication.isTablet()) {
            return;
        }
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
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
        sOpenDialogs.remove(this);
    }

    // region OTFragmentContainerInterface

    @Override
    public void push(Class aClass, Bundle aBundle, Fragment currentFragment) {
        Fragment fragment = newFragment(aClass.getName(), aBundle);
        if (fragment == null) {
            return;
        }
        // replace with addToBackStack keeps the old fragment on the back stack so pop can bring it
        // back; the new one becomes the top entry.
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
        // removed one's slot, keeping the depth unchanged, or is appended if the removed one was
        // not tracked.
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

    /** Shows the fragment under the top one; the last one closes the dialog. */
    @Override
    public void pop() {
        FragmentManager fm = getSupportFragmentManager();
        // Both checks are needed because the root has no back-stack entry. Example: after launch
        // and one push the size is 2 with 1 entry, so the pushed fragment is popped; the next pop
        // sees size 1 and finishes.
        if (mFragments.size() > 1 && fm.getBackStackEntryCount() > 0) {
            // popBackStack runs later, so the old top stays shown briefly while the list is
            // updated at once.
            fm.popBackStack();
            mFragments.remove(mFragments.size() - 1);
        } else {
            finish();
        }
    }

    @Override
    public void popToRoot(Fragment aFragment) {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            // A null name with INCLUSIVE pops every entry, leaving the fragment added in onCreate.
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
        // Counts down from the top: 0 is the focused fragment and 1 the one under it. With three
        // entries, 1 gives index 1 and 3 gives index -1, hence null; a negative argument runs past
        // the end and also gives null.
        int index = mFragments.size() - 1 - aMaxElementsToLookBackFromTopOfStack;
        return index >= 0 && index < mFragments.size() ? mFragments.get(index) : null;
    }

    @Override
    public Fragment getFocused() {
        Fragment top = mFragments.isEmpty() ? null : mFragments.get(mFragments.size() - 1);
        // A null top slot comes from a restore. It is filled with the fragment now in the
        // container, which is given this activity as its container and cached; with an empty
        // container it stays null.
        if (top == null && !mFragments.isEmpty()) {
            top = getSupportFragmentManager().findFragmentById(R.id.activity_fragment_container);
            if (top instanceof OTFragmentInterface) {
                ((OTFragmentInterface) top).setContainer(this);
            }
            mFragments.set(mFragments.size() - 1, top);
        }
        return top;
    }

    @Override
    public void setFocused(Fragment aFragment) {
        // The top fragment is always the focused one.
    }

    @Override
    public int numberElements() {
        // Null slots count too, so after a restore this includes back-stack-only fragments.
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
