package quabevio.melvovio.fragments.util;

import quabevio.melvovio.R;

/**
 * The argument key under which a fragment is told which container view it is pushed into, and
 * the container that belongs to each text-engine window id.
 */
public class FragmentTargetContainers {

    public static final String TargetKey = "TargetKey";

    /**
     * Window 2 is the split window, 4 an OTFragmentActivity, 11 the popup, 20 the lookup holder;
     * every other id (1, the main window) uses the main fragment container.
     */
    public static int getContainerFromWindowID(int windowId) {
        switch (windowId) {
            case 2:
                return R.id.split_window_fragment_container;
            case 4:
                return R.id.activity_fragment_container;
            case 11:
                return R.id.fragment_container;
            case 20:
                return R.id.lookup_holder_fragment_container;
            default:
                return R.id.fragment_container;
        }
    }
}
