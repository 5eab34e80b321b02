package quabevio.melvovio.fragments.webstore;

import android.os.Bundle;

import quabevio.melvovio.store.util.StoreWebUrls;

/**
 * The web store's Categories tab: a store web page at StoreWebUrls.categories().
 */
public class StoreWebCategories extends StoreWebFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = getArguments();
        args.putString("url", StoreWebUrls.categories());
        args.putBoolean("update", false);
        args.putBoolean("search", false);
        super.onCreate(savedInstanceState);
    }
}
