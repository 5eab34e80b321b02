package quabevio.melvovio.util;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import quabevio.melvovio.fragments.OTFragment;
import quabevio.melvovio.fragments.textEngine.WebTextEngineFragment;
import quabevio.melvovio.fragments.util.FragmentTargetContainers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The fragments the older screens push into the text-engine windows (1 main, 2 split, ...), one
 * stack per window id. A push shows the fragment in its window's container of the current
 * activity; the window comes from the "WindowID" argument, else from the pushing fragment's.
 */
public class FragmentStackManager {

    private static FragmentStackManager sInstance;

    private final Map<Integer, ArrayList<Fragment>> mStacks = new HashMap<>();

    public static synchronized FragmentStackManager Instance() {
        if (sInstance == null) {
            sInstance = new FragmentStackManager();
        }
        return sInstance;
    }

    private ArrayList<Fragment> stack(int windowId) {
        ArrayList<Fragment> list = mStacks.get(windowId);
        if (list == null) {
            list = new ArrayList<>();
            mStacks.put(windowId, list);
        }
        return list;
    }

    private static FragmentActivity hostActivity(Object source) {
        if (source instanceof Fragment && ((Fragment) source).getActivity() != null) {
            return ((Fragment) source).getActivity();
        }
        if (source instanceof FragmentActivity) {
            return (FragmentActivity) source;
        }
        ActivityManager manager = ActivityManager.Instance();
        Activity parent = manager == null ? null : manager.GetParent();
        return parent instanceof FragmentActivity ? (FragmentActivity) parent : null;
    }

    /**
     * Shows a new fragment of the class, with the arguments, on top of its window's stack.
     * Returns the fragment, or null when the class can't be made or no activity is showing.
     */
    public Fragment push(Class<?> cls, Bundle args, Object source) {
        if (args == null) {
            args = new Bundle();
        }
        int windowId = 1;
        if (args.containsKey("WindowID")) {
            windowId = args.getInt("WindowID");
        } else if (source instanceof OTFragment && ((OTFragment) source).getTextEngineID() > 0) {
            windowId = ((OTFragment) source).getTextEngineID();
            args.putInt("WindowID", windowId);
        } else {
            args.putInt("WindowID", windowId);
        }
        int container = args.getInt(FragmentTargetContainers.TargetKey, 0);
        if (container == 0) {
            container = FragmentTargetContainers.getContainerFromWindowID(windowId);
            args.putInt(FragmentTargetContainers.TargetKey, container);
        }

        FragmentActivity activity = hostActivity(source);
        if (activity == null || !Fragment.class.isAssignableFrom(cls)) {
            return null;
        }
        Fragment fragment;
        try {
            fragment = (Fragment) cls.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            return null;
        }
        fragment.setArguments(args);

        ArrayList<Fragment> stack = stack(windowId);
        activity.getSupportFragmentManager().beginTransaction()
                .replace(container, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
        stack.add(fragment);
        return fragment;
    }

    /** Removes every fragment pushed into the split window (window 2). */
    public void popAllInWin2() {
        popAllInWin(2);
    }

    public void popAllInWin(int windowId) {
        ArrayList<Fragment> stack = stack(windowId);
        for (int i = stack.size() - 1; i >= 0; i--) {
            Fragment fragment = stack.get(i);
            FragmentManager manager = fragment.isAdded() ? fragment.getParentFragmentManager() : null;
            if (manager != null && !manager.isStateSaved()) {
                manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
        }
        stack.clear();
    }

    /** Takes the fragment out of every window's stack. */
    public void removeAllOccurances(Fragment fragment) {
        for (ArrayList<Fragment> stack : mStacks.values()) {
            while (stack.remove(fragment)) {
                // removes each occurrence
            }
        }
    }

    /** Takes every fragment of the class out of every window's stack. */
    public void removeAllOccurances(Class<?> fragmentClass) {
        for (ArrayList<Fragment> stack : mStacks.values()) {
            stack.removeIf(fragmentClass::isInstance);
        }
    }

    /** The top fragment of the window, or null. */
    public Fragment getFragment(int windowId) {
        ArrayList<Fragment> stack = stack(windowId);
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /** The top fragment of the window, or null (getFragment under the name HistoryDialog uses). */
    public Fragment peekTop(int windowId) {
        return getFragment(windowId);
    }

    /** Takes the fragment off the screen and out of every window's stack. */
    public void pop(Fragment fragment) {
        FragmentManager manager = fragment.isAdded() ? fragment.getParentFragmentManager() : null;
        if (manager != null && !manager.isStateSaved()) {
            manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        removeAllOccurances(fragment);
    }

    /** The window's newest text engine fragment, or null. */
    public WebTextEngineFragment getTextEngineFragment(int windowId) {
        ArrayList<Fragment> stack = stack(windowId);
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i) instanceof WebTextEngineFragment) {
                return (WebTextEngineFragment) stack.get(i);
            }
        }
        return null;
    }

    public Fragment getTextEngine1Fragment() {
        return getTextEngineFragment(1);
    }

    public Fragment getTextEngine2Fragment() {
        return getTextEngineFragment(2);
    }

    /** True when the window's top fragment is its text engine and it is showing. */
    public boolean getTextEngineVisablity(int windowId) {
        Fragment top = getFragment(windowId);
        return top instanceof WebTextEngineFragment && top.isVisible();
    }

    /** Height of the toolbar above the window's text engine while it shows (0 otherwise). */
    public int getOffsetToolbarHeight(int windowId) {
        WebTextEngineFragment engine = getTextEngineFragment(windowId);
        if (engine == null) {
            return 0;
        }
        View toolbar = engine.getToolBarOptionsView();
        return toolbar != null && toolbar.getVisibility() == View.VISIBLE ? toolbar.getHeight() : 0;
    }
}
