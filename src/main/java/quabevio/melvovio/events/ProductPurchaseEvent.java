package quabevio.melvovio.events;

/**
 * Posted on the default EventBus to ask for the purchase of a store product, named by its id.
 */
public class ProductPurchaseEvent {

    private final String mProductId;

    public ProductPurchaseEvent(String productId) {
        mProductId = productId;
    }

    public String getProductId() {
        return mProductId;
    }
}
