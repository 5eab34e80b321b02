package unnamed;

import core.otFoundation.logging.otLogger;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Registers product ids with the store (StoreManager.validateProducts) on behalf of a named caller
 * and gives the caller the products the store registered. A failed request gives an empty set.
 */
public final class ProductRegistrar {
    private static final ProductRegistrar instance = new ProductRegistrar();

    public static ProductRegistrar getInstance() {
        return instance;
    }

    /** Receives the products the store registered; never null. */
    public interface RegistrationCallback {
        void onRegistered(RegisteredProducts registered);
    }

    /** The registered product ids, in the order the store answered them. */
    public static final class RegisteredProducts extends AbstractCollection<Long> {
        public final List<Long> productIds;

        RegisteredProducts(List<Long> productIds) {
            this.productIds = Collections.unmodifiableList(productIds);
        }

        @Override
        public Iterator<Long> iterator() {
            return productIds.iterator();
        }

        @Override
        public int size() {
            return productIds.size();
        }
    }

    /**
     * sourceData names the caller in the log only; it is not sent to the store (the store's second
     * argument is a purchase transaction id, which a plain registration has not got).
     */
    public void validateProducts(ObjectList products, String sourceData, RegistrationCallback callback) {
        final ArrayList<Long> ids = new ArrayList<>();
        for (int i = 0, n = products.Length(); i < n; i++) {
            ids.add(((Number) products.get(i)).longValue());
        }
        otLogger.Instance().LogInfo("Registering products " + ids + " for " + sourceData);
        final Long[] idArray = ids.toArray(new Long[0]);
        StoreManager.getInstance().validateProducts(
            new ObjectArray(Long.class, idArray, idArray.length, false),
            null,
            result -> {
                ArrayList<Long> registered = new ArrayList<>();
                if (result instanceof JsonSet) {
                    for (Object id : (JsonSet) result) {
                        registered.add(((Number) id).longValue());
                    }
                }
                if (callback != null) {
                    callback.onRegistered(new RegisteredProducts(registered));
                }
            });
    }
}
