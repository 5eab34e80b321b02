/*
 * Loads full Product objects for a list of product IDs on a background thread, requesting one
 * detail per ID in order and skipping any ID whose detail comes back null.
 */
package quabevio.melvovio.store.loaders;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import quabevio.melvovio.store.data.Product;
import quabevio.melvovio.store.data.ProductDetail;
import quabevio.melvovio.store.util.StoreUtils;

import java.util.ArrayList;
import java.util.List;

public class EquivalentProductsLoader extends AsyncTaskLoader<List<Product>> {

	private List<Integer> mProducts;

	public EquivalentProductsLoader(Context context, List<Integer> equivalentProducts) {
		super(context);
		mProducts = equivalentProducts;
	}

	@Override
	public List<Product> loadInBackground() {
		// Sized for the ID count, but the result can be shorter because null details are skipped.
		List<Product> products = new ArrayList<>(mProducts.size());

		// Product details are requested one at a time
		for (Integer productId : mProducts) {
			final ProductDetail detail = StoreUtils.requestProductDetail(false, productId.intValue());
			if (detail != null) {
				products.add(Product.createFromProductDetail(detail));
			}
		}
		return products;
	}

	@Override
	public void onStartLoading() {
		// Forces a new load on every start, so each start repeats all the detail requests.
		forceLoad();
	}
}
