package quabevio.melvovio.fragments.webstore;

import android.os.Bundle;

import quabevio.melvovio.store.util.StoreWebUrls;

/**
 * The web store's Updates tab: a store web page at StoreWebUrls.updates().
 */
public class StoreWebUpdates extends StoreWebFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = getArguments();
        args.putString("url", StoreWebUrls.updates());
        args.putBoolean("update", true);
        args.putBoolean("search", false);
        super.onCreate(savedInstanceState);
    }
}
