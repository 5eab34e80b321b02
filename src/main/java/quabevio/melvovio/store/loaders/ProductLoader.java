/*
 * Loads a single product's detail on a background thread, reloading on every start; the result is
 * null when the request yields nothing.
 */
package quabevio.melvovio.store.loaders;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.loader.content.AsyncTaskLoader;

import quabevio.melvovio.store.data.ProductDetail;
import quabevio.melvovio.store.util.StoreUtils;

public class ProductLoader extends AsyncTaskLoader<ProductDetail> {

    private long mProductId;

    public ProductLoader(Context context, long productId) {
        super(context);
        mProductId = productId;
    }

    @Override
    @Nullable
    public ProductDetail loadInBackground() {
        return StoreUtils.requestProductDetail(true, mProductId);
    }

	@Override
	public void onStartLoading() {
		// No cached result is kept, so every start issues the request again.
		forceLoad();
	}
}
