package quabevio.melvovio.activities;

import android.app.Activity;
import android.os.Bundle;

import de.greenrobot.event.EventBus;

import quabevio.melvovio.events.ProductPurchaseEvent;

/**
 * Buys a store product from an old store page: the "purchase_id" extra goes to the app's purchase
 * flow (ProductPurchaseEvent), which downloads the product once the app store confirms it.
 */
public class WebStorePurchaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String productId = getIntent().getStringExtra("purchase_id");
        if (productId != null) {
            EventBus.getDefault().post(new ProductPurchaseEvent(productId));
        }
        finish();
    }
}
