package unnamed;

import core.otFoundation.application.otNotificationCenter;

/**
 * Answer of a wish-list add (kind 1) or remove (kind 2) request: on success the matching
 * WISH_LIST_ITEM_ADDED / WISH_LIST_ITEM_REMOVED notification is posted, so open wish-list
 * flows reload; the caller's callback then receives whether the request succeeded.
 */
public final class WishlistResultCallback implements ValueCallback2 {
    public final int kind;
    public final long productId;
    public final ValueCallback2 callback;

    public WishlistResultCallback(int kind, long productId, ValueCallback2 callback) {
        this.kind = kind;
        this.productId = productId;
        this.callback = callback;
    }

    @Override
    public final void invoke_3(Object obj) {
        boolean success;
        if (obj instanceof CachedHttpResponse) {
            success = ((CachedHttpResponse) obj).isSuccessful();
        } else {
            success = Boolean.TRUE.equals(obj);
        }
        if (success) {
            otNotificationCenter.Instance().PostNotification(null, this.kind == 1 ? "WISH_LIST_ITEM_ADDED" : "WISH_LIST_ITEM_REMOVED");
        }
        if (this.callback != null) {
            this.callback.invoke_3(success);
        }
    }
}
