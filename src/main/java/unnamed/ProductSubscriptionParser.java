/*
 * Turns a UTF-8 JSON document read from a handle into a PositionRecord holding product ids, parsed
 * subscriptions, a generated timestamp and an account id. readBundleFromStream reads the remaining
 * bytes, decodes and parses them, and uses collectProductIds to take the id of each object in the
 * products array; without that array it returns null. The record's end set is the union of the
 * product ids and every subscription's own product ids.
 */
package unnamed;

import core.otFoundation.text.otEncoding;

import java.util.HashSet;
import java.util.Iterator;

public class ProductSubscriptionParser extends OTBaseObject {
    public static PositionRecord readBundleFromStream(IReadonlyHandle stream) {
        String jsonText;
        DisposableWrapper reader = new DisposableWrapper(stream, otEncoding.Utf8(), false);
        try {
            // Read from the current position to the end and decode the bytes
            Disposable source = reader.stream;
            int position = ((IReadonlyHandle) source).Tell();
            int remaining = ((IReadonlyHandle) source).Length() - position;
            byte[] buffer = new byte[remaining];
            // Read reports how many bytes arrived, and that count, rather than the buffer length,
            // is passed on with the buffer.
            int bytesRead = ((IReadonlyHandle) source).Read(buffer, 0, remaining);
            ByteArrayBuffer data = new ByteArrayBuffer(buffer, bytesRead, false);
            jsonText = reader.encoding.GetString(data);
        } finally {
            // Runs even when reading or decoding throws, so the wrapper is always disposed before
            // parsing starts.
            reader.Dispose();
        }

        JsonObjectWrapper root = OTBaseObject.asType(JsonValues.parse(jsonText), JsonObjectWrapper.class);
        ItemList productIds = collectProductIds("products", root);
        if (productIds == null) {
            return null;
        }

        // Copying the ids into a set drops duplicates, so ids [5, 5, 7] become {5, 7}.
        JsonSet productSet = new JsonSet(new Long[0]);
        Iterator productIter = productIds.items.iterator();
        while (productIter.hasNext()) {
            Long productId = (Long) productIter.next();
            productSet.add((Long) productId);
        }

        ItemList subscriptions = new ItemList(LibrarySubscription.class);
        // Subscriptions are read only when this shared flag is set; otherwise the list stays empty
        // and end holds just the product ids. Entries that are not objects, or that parse to null,
        // are skipped.
        if (SharedFlags.flagOne) {
            JsonArrayValue subscriptionArray = root.GetArray("subscriptions");
            for (int i = 0; subscriptionArray != null && i < subscriptionArray.array.length(); i++) {
                JsonObjectWrapper subscriptionObj = subscriptionArray.getObject(i);
                if (subscriptionObj != null) {
                    LibrarySubscription subscription = LibrarySubscription.parse(subscriptionObj);
                    if (subscription != null) {
                        subscriptions.add(subscription);
                    }
                }
            }
        }

        String generated = root.GetString("generated");
        DateTimeValue generatedDate = generated != null ? DateTimeValue.parseIso(generated) : null;
        JsonObjectWrapper account = root.GetObject("account");
        // A missing account object yields an id of 0.
        long accountId = account == null ? 0L : account.GetLong("id");

        PositionRecord result = new PositionRecord();
        result.start = productSet;
        result.extra = generatedDate;
        result.anchor = subscriptions;
        result.offset = accountId;
        result.end = new JsonSet(new Long[0]);
        // end starts as a copy of the product set and then gains every subscription's ids:
        // products {1, 2} with one subscription holding {2, 3} give {1, 2, 3}.
        Iterator setIter = ((HashSet<Long>) productSet.items).iterator();
        while (setIter.hasNext()) {
            Long productId = (Long) setIter.next();
            result.end.add((Long) productId);
        }

        Iterator subIter = result.anchor.items.iterator();
        while (subIter.hasNext()) {
            LibrarySubscription subscription = (LibrarySubscription) subIter.next();
            Iterator idIter = ((HashSet<Long>) subscription.productIds.items).iterator();
            while (idIter.hasNext()) {
                Long productId = (Long) idIter.next();
                result.end.add((Long) productId);
            }
        }

        return result;
    }

    /**
     * Returns null when the object is null or has no array under the key, but returns an empty
     * list for an empty array, so callers can tell the two cases apart. Array elements that are
     * not objects are skipped.
     */
    public static ItemList collectProductIds(String key, JsonObjectWrapper object) {
        JsonArrayValue array = object == null ? null : object.GetArray(key);
        if (array == null) {
            return null;
        }

        ItemList ids = new ItemList(Long.class);
        for (int i = 0; i < array.array.length(); i++) {
            JsonObjectWrapper item = array.getObject(i);
            if (item != null) {
                ids.add(item.GetLong("id"));
            }
        }
        return ids;
    }
}
