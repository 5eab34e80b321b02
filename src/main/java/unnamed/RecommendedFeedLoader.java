/*
 * Requests the personalized recommended feed from the store server and answers membership
 * questions about it under lock. loadFeed posts a form with the build identifier, the platform id,
 * the customer id and a hash of the device id. The response goes to a CallbackDispatcher2 that
 * wraps a second one holding actionInvoker. ContainsSeenProductId and isNotInFeed read
 * seenProductIds and recommendedIds while holding lock.
 */
package unnamed;

import core.otBook.library.otLibrary;
import core.otFoundation.application.otApplication;
import core.otFoundation.device.otDevice;
import core.otFoundation.settings.MelvoVioAccountManager;

public final class RecommendedFeedLoader extends OTBaseObject
{
    public ConsentDatabase settings;
    public otLibrary library;
    public static final LazyValue SCHEMA;
    /** The shared loader (SCHEMA's value), under the name the drawer and store screens use. */
    public static final LazyValue instanceHolder;
    public JsonSet recommendedIds;
    public ItemList pendingIds;
    public Object lock;
    /** Recommended product ids whose details were viewed; read and changed under lock. */
    public JsonSet seenProductIds = new JsonSet(new Long[0]);
    
    public final boolean ContainsSeenProductId(final long n) {
        synchronized (this.lock) {
            return this.seenProductIds.contains(Long.valueOf(n));
        }
    }
    
    /**
     * Returns true for any id missing from recommendedIds, and so for every id while that set is
     * empty.
     */
    public final boolean isNotInFeed(final long n) {
        synchronized (this.lock) {
            return !this.recommendedIds.items.contains(Long.valueOf(n));
        }
    }
    
    public final void loadFeed(final ValueCallback2 actionInvoker) {
        final CallbackDispatcher2 callbackDispatcher2 = new CallbackDispatcher2(this, actionInvoker, 18);
        final FormPostBody formPostBody = new FormPostBody(true);
        // Each addParam call passes the value first and the field name second.
        formPostBody.addParam(otApplication.Instance().GetBuildIdentifier().value, "oem");
        formPostBody.addParam(otDevice.Instance().GetPlatformId(), "platform_id");
        formPostBody.addParam("personalized_recommended", "get_feed");
        formPostBody.addLongParam(MelvoVioAccountManager.Instance().getCustomerId(), "customer_id");
        final String guid = otDevice.Instance().GetUniqueId();
        // Only a hash of the device's unique id is sent, as a long, not the id itself.
        formPostBody.addLongParam(new TextString(guid).GetHash(), "device_id");
        // The URL is the store server base from ServiceUrls joined with no separator to /api/ and
        // recommended.php. The dispatcher built with 19 wraps the one built with 18 around
        // actionInvoker.
        new MeteredRequestSender().sendWithBody(TextString.joinAll("", ServiceUrls.serverUrl("store.server", "www.", "bookstore.example"), "/api/", "recommended.php"), formPostBody, 0, new CallbackDispatcher2(this, callbackDispatcher2, 19));
    }
    
    static {
        SCHEMA = new LazyValue(new SchemaBuilder(19));
        instanceHolder = SCHEMA;
    }
}
