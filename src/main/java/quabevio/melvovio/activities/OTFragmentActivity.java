package quabevio.melvovio.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.melvovio.bible.BaseActivity;

import quabevio.melvovio.R;
import quabevio.melvovio.UXControl.ToolBarContainer;
import quabevio.melvovio.fragments.OTFragmentContainerInterface;
import quabevio.melvovio.fragments.OTFragmentInterface;
import quabevio.melvovio.fragments.util.FragmentTargetContainers;
import quabevio.melvovio.interfaces.VolumeHandler;
import quabevio.melvovio.util.DisplayMapping;
import quabevio.melvovio.util.FragmentData;
import quabevio.melvovio.util.ReadingModeUtils;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Hosts legacy fragments (OTFragment, OTListFragment) in R.id.activity_fragment_container, under a
 * ToolBarContainer that shows the top fragment's toolbar. launch opens one with the fragment named
 * by class in the extras; fragments pushed from it stack up inside this activity, and popping the
 * last one finishes it. The first fragment of every open OTFragmentActivity is kept on a
 * process-wide stack: getTopStack gives the newest, clearBackStack closes them all.
 */
public class OTFragmentActivity extends BaseActivity implements OTFragmentContainerInterface {

    private static final String FRAGMENT_CLASS_NAME = "fragmentClassName";

    private static final Stack<FragmentData> sBackStack = new Stack<>();

    /** The fragments shown in this activity, the top one last. */
    private final ArrayList<Fragment> mFragments = new ArrayList<>();
    private FragmentData mFragmentData;
    private ToolBarContainer mToolBarContainer;
    private View mToolbarShadow;
    protected VolumeHandler mVolumeHandler;

    /**
     * A non-null args bundle is changed in place: the target container key is set to this
     * activity's container before it is copied into the intent.
     */
    public static void launch(Context context, Class fragmentClass, Bundle args) {
        context.startActivity(intentFor(context, OTFragmentActivity.class, fragmentClass, args));
    }

    /** The intent that opens the fragment in the given OTFragmentActivity class. */
    static Intent intentFor(Context context, Class activityClass, Class fragmentClass, Bundle args) {
        Intent intent = new Intent(context, activityClass);
        if (args != null) {
            args.putInt(FragmentTargetContainers.TargetKey, R.id.activity_fragment_container);
            intent.putExtras(args);
        }
        intent.putExtra(FRAGMENT_CLASS_NAME, fragmentClass.getName());
        return intent;
    }

    /** The first fragment of the newest open OTFragmentActivity, or null when none is open. */
    public static FragmentData getTopStack() {
        return sBackStack.isEmpty() ? null : sBackStack.peek();
    }

    /** Closes every open OTFragmentActivity. */
    public static void clearBackStack() {
        while (!sBackStack.isEmpty()) {
            BaseActivity activity = sBackStack.pop().getFragmentActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * Pads the content by the system bar, navigation bar and cutout insets; returning CONSUMED
     * keeps the children from being padded again.
     */
    public static WindowInsetsCompat applyWindowInsets(View view, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars()
                | WindowInsetsCompat.Type.navigationBars()
                | WindowInsetsCompat.Type.displayCutout());
        view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        return WindowInsetsCompat.CONSUMED;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before the layout is inflated.
        setTheme(ReadingModeUtils.Companion.getInstance().getThemeResId());
        if (savedInstanceState != null) {
            // Fragments under the top one are restored in super.onCreate and get their container when attached.
            OTFragmentContainerInterface.setContainerOnAttach(getSupportFragmentManager(), this);
        }
        super.onCreate(savedInstanceState);
        edgeToEdge();
        setContentView(R.layout.nux_fragment_activity);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.fragment_activity_root), OTFragmentActivity::applyWindowInsets);

        mToolBarContainer = findViewById(R.id.toolbar_container);
        mToolbarShadow = findViewById(R.id.toolbar_shadow);

        Bundle extras = getIntent().getExtras();
        Fragment fragment;
        if (savedInstanceState == null) {
            fragment = newFragment(extras == null ? null : extras.getString(FRAGMENT_CLASS_NAME), extras);
            if (fragment == null) {
                finish();
                return;
            }
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.activity_fragment_container, fragment)
                    .commit();
            mFragments.add(fragment);
        } else {
            // The fragment manager restored the fragments; they get their container back.
            for (Fragment restored : getSupportFragmentManager().getFragments()) {
                if (restored instanceof OTFragmentInterface) {
                    ((OTFragmentInterface) restored).setContainer(this);
                }
                mFragments.add(restored);
            }
            if (mFragments.isEmpty()) {
                finish();
                return;
            }
            fragment = mFragments.get(0);
        }
        mFragmentData = new FragmentData(fragment.getClass(), extras, fragment, this);
        sBackStack.push(mFragmentData);

        // Back goes to the top fragment, which pops itself from its container.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                Fragment top = getFocused();
                if (top instanceof OTFragmentInterface) {
                    ((OTFragmentInterface) top).onBackPressed();
                } else {
                    pop();
                }
            }
        });
    }

    /**
     * The class needs a public no-argument constructor; null when it can't be made.
     */
    private Fragment newFragment(String className, Bundle args) {
        Fragment fragment;
        try {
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
        if (mFragmentData != null) {
            sBackStack.remove(mFragmentData);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        DisplayMapping.Instance().handleFullscreenSetting(this);
    }

    @Override
    public void onConfigurationChanged(@NotNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Fragment top = getFocused();
        if (top instanceof OTFragmentInterface) {
            ((OTFragmentInterface) top).configurationChanged(newConfig);
        }
    }

    /** Opens a link (e.g. an ot:// reading-plan link) in the app, where the main screen handles it. */
    public void handleIntent(Intent intent) {
        intent.setPackage(getPackageName());
        startActivity(intent);
    }

    public void hideToolbar() {
        if (mToolBarContainer != null) {
            mToolBarContainer.setVisibility(View.GONE);
        }
    }

    public void hideToolbarShadow() {
        if (mToolbarShadow != null) {
            mToolbarShadow.setVisibility(View.GONE);
        }
    }

    // region OTFragmentContainerInterface

    @Override
    public void push(Class aClass, Bundle aBundle, Fragment currentFragment) {
        Fragment fragment = newFragment(aClass.getName(), aBundle);
        if (fragment == null) {
            return;
        }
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
        // Remove and add share one transaction, so the swap is applied as a single change.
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

    /** Shows the fragment under the top one; the last one closes the activity. */
    @Override
    public void pop() {
        FragmentManager fm = getSupportFragmentManager();
        if (mFragments.size() > 1 && fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
            mFragments.remove(mFragments.size() - 1);
        } else if (fm.getBackStackEntryCount() > 0) {
            // Only the top fragment was restored with the activity; the manager brings back the one under it.
            fm.popBackStackImmediate();
            mFragments.clear();
            Fragment shown = fm.findFragmentById(R.id.activity_fragment_container);
            if (shown != null) {
                mFragments.add(shown);
            }
        } else {
            finish();
        }
    }

    /** Back to the first fragment of this activity. */
    @Override
    public void popToRoot(Fragment aFragment) {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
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

    /** The fragment n places under the top one (0 is the top), or null. */
    @Override
    public Fragment peek(int aMaxElementsToLookBackFromTopOfStack) {
        int index = mFragments.size() - 1 - aMaxElementsToLookBackFromTopOfStack;
        return index >= 0 && index < mFragments.size() ? mFragments.get(index) : null;
    }

    @Override
    public Fragment getFocused() {
        return mFragments.isEmpty() ? null : mFragments.get(mFragments.size() - 1);
    }

    @Override
    public void setFocused(Fragment aFragment) {
        // The top fragment is always the focused one.
    }

    @Override
    public int numberElements() {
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

    @Override
    public void setVolumeHandler(VolumeHandler aHandler) {
        mVolumeHandler = aHandler;
    }

    // endregion

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys go to the handler only when one is set, and its answer decides whether the
        // key is consumed.
        if (mVolumeHandler != null) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                return mVolumeHandler.handleVolumeUp();
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                return mVolumeHandler.handleVolumeDown();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
