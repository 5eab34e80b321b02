package quabevio.melvovio.store.fragments;

import quabevio.melvovio.fragments.webstore.StoreWebFragment;

/**
 * The store screen that links, menus and the DRM dialog open in an OTFragmentActivity: the web
 * store page at the "url" argument (with its "params").
 */
public class StoreFragment extends StoreWebFragment {
}
