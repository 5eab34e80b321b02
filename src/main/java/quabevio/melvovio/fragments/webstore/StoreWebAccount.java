package quabevio.melvovio.fragments.webstore;

import android.os.Bundle;

import quabevio.melvovio.store.util.StoreWebUrls;

/**
 * The web store's Account tab: a store web page at StoreWebUrls.account().
 */
public class StoreWebAccount extends StoreWebFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = getArguments();
        args.putString("url", StoreWebUrls.account());
        args.putBoolean("update", true);
        args.putBoolean("search", false);
        super.onCreate(savedInstanceState);
    }
}
