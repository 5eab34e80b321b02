package unnamed;

/**
 * Turns the set of product ids the store registered (StoreManager.validateProducts) into the
 * answer for one product: the callback gets true when productId is among them, false otherwise
 * (also when the request failed and gave no set).
 */
public final class ProductRegistrationCallback implements ValueCallback2 {
    public final ValueCallback2 callback;
    public final long productId;

    public ProductRegistrationCallback(ValueCallback2 callback, long productId) {
        this.callback = callback;
        this.productId = productId;
    }

    @Override
    public void invoke_3(Object registeredIds) {
        JsonSet ids = registeredIds instanceof JsonSet ? (JsonSet) registeredIds : null;
        boolean registered = ids != null && ids.contains(this.productId);
        if (this.callback != null) {
            this.callback.invoke_3(registered);
        }
    }
}
