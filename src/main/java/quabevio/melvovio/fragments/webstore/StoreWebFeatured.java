package quabevio.melvovio.fragments.webstore;

import android.os.Bundle;

import quabevio.melvovio.store.util.StoreWebUrls;

/**
 * The web store's Featured tab: a store web page at StoreWebUrls.featured().
 */
public class StoreWebFeatured extends StoreWebFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = getArguments();
        args.putString("url", StoreWebUrls.featured());
        args.putBoolean("update", false);
        args.putBoolean("search", false);
        super.onCreate(savedInstanceState);
    }
}
