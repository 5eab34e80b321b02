package quabevio.melvovio.fragments.webstore;

import android.os.Bundle;

import quabevio.melvovio.store.util.StoreWebUrls;

/**
 * The web store's Search tab: a store web page at StoreWebUrls.search().
 */
public class StoreWebSearch extends StoreWebFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = getArguments();
        args.putString("url", StoreWebUrls.search());
        args.putBoolean("update", false);
        args.putBoolean("search", true);
        super.onCreate(savedInstanceState);
    }
}
