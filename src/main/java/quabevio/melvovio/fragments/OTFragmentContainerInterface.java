package quabevio.melvovio.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import quabevio.melvovio.UXControl.ToolBarContainer;
import quabevio.melvovio.interfaces.VolumeHandler;

/**
 * A host of legacy fragments (OTFragmentActivity, DialogActivity, the popup overlays): fragments
 * are pushed by class with their arguments and stack up inside it.
 */
public interface OTFragmentContainerInterface {

    void push(Class aClass, Bundle aBundle, Fragment currentFragment);

    void replace(Fragment aFragmentToRemove, Class aClass, Bundle aBundle);

    void pop(Fragment aFragment);

    void popToRoot(Fragment aFragment);

    void popAll();

    void popAllInWin1();

    void popAllInWin2();

    Fragment getFocused();

    void setFocused(Fragment aFragment);

    View getAnchor();

    /**
     * Hands the container to each legacy fragment when it is attached, so that the fragments an
     * activity restores in super.onCreate get it too; called before super.onCreate.
     */
    static void setContainerOnAttach(FragmentManager manager, OTFragmentContainerInterface container) {
        manager.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentPreAttached(FragmentManager fm, Fragment f, Context context) {
                if (f instanceof OTFragmentInterface) {
                    ((OTFragmentInterface) f).setContainer(container);
                }
            }
        }, false);
    }

    /** Pops the top fragment. */
    default void pop() {
        pop(getFocused());
    }

    /** The fragment n places under the top one (0 is the top), or null; a host that keeps no stack knows only its top. */
    default Fragment peek(int aMaxElementsToLookBackFromTopOfStack) {
        return aMaxElementsToLookBackFromTopOfStack == 0 ? getFocused() : null;
    }

    /** How many fragments the host holds; a host that keeps no stack counts its top one. */
    default int numberElements() {
        return getFocused() == null ? 0 : 1;
    }

    /** The host's toolbar, or null when it has none. */
    default ToolBarContainer getToolBarContainter() {
        return null;
    }

    /** Whether the reading view under this host should skip drawing the core's pages; a host that covers none does not. */
    default boolean ignoreCoreForRendering() {
        return false;
    }

    /** Marks the host's content as needing to be drawn again; a host that draws no core content has nothing to mark. */
    default void setDirtyForRendering() {
    }

    /** A host without volume keys of its own ignores the handler. */
    default void setVolumeHandler(VolumeHandler aHandler) {
    }
}
