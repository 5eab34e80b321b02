/*
 * Holds a publication's resource items keyed by string, a parallel array of versioned items, and a
 * path that relative hrefs are resolved against. resolvePath turns a stored href into a slash-led
 * path. findByHref matches those paths, and resolveName and getOrLoadItem build on it.
 * getOrLoadItem maps a resource's identifier to the versioned item with that key and keeps the
 * answer in itemCache under lock.
 */
package unnamed;

import java.util.Iterator;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class PublicationContainer extends OTBaseObject {

    /**
     * Guards itemCache: getOrLoadItem does its cache read, scan and store inside one block so
     * concurrent callers cannot interleave them.
     */
    public final Object lock = new Object();

    /**
     * Values are cast to ResourceItem wherever they are read.
     */
    public final KeyedStore items;
    public final KeyedStore altItems;
    /**
     * Maps identifiers to VersionedItem. It is filled only by getOrLoadItem and created empty by
     * the constructor, not passed in.
     */
    public final KeyedStore itemCache;
    public final ObjectArray itemArray;
    public MetadataStore store;
    /**
     * Only the directory part, up to and including the last slash, is used; it prefixes relative
     * hrefs in resolvePath.
     */
    public String path;

    public ResourceItem getItem(String key) {
        if (items != null) {
            return (ResourceItem) items.getValue(key);
        }
        return null;
    }

    /**
     * Gives null when no array is held or the index is outside 0 to length-1. The long is narrowed
     * to int only after the bounds check.
     */
    public VersionedItem getItemAt(long index) {
        if (itemArray != null && index >= 0 && index < itemArray.length) {
            return (VersionedItem) (itemArray.elements[(int) index]);
        }
        return null;
    }

    public KeyedStore getItems() {
        return items;
    }

    public KeyedStore getAltItems() {
        return altItems;
    }

    public int size() {
        return itemArray == null ? 0 : itemArray.length;
    }

    public ObjectArray getItemArray() {
        return itemArray;
    }

    public final MetadataStore getStore() {
        return store;
    }

    public PublicationContainer(MetadataStore store, KeyedStore items, ObjectArray itemArray, KeyedStore altItems) {
        this.store = store;
        this.items = items;
        this.itemArray = itemArray;
        this.altItems = altItems;
        this.itemCache = new KeyedStore(VersionedItem.class);
    }

    /**
     * Offers each item's identifier, href and media type to the callback and keeps the accepted
     * ones, in key-set order. A missing store yields an empty list, not null.
     */
    public ItemList filterItems(CallbackDispatcher func) {
        KeyedStore coll = getItems();
        ItemList results = new ItemList(ResourceItem.class);
        if (coll != null) {
            ArrayBackedSet keys = coll.keySet();
            for (int j = 0; j < keys.elements.length; j++) {
                ResourceItem item = ((ResourceItem) (coll.getValue((java.lang.String) (keys.elements[(int) (long) j]))));
                if (func.acceptCssFile(item.GetIdentifier(), item.getHref(), item.GetMediaType())) {
                    results.add(item);
                }
            }
        }
        return results;
    }

    /**
     * Compares the argument with each item's resolved, normalized path and returns the first match
     * or null, so callers pass the absolute form, e.g. "/OEBPS/text/ch1.xhtml".
     */
    public final ResourceItem findByHref(String path) {
        KeyedStore coll = getItems();
        for (Object key : coll) {
            ResourceItem item = (ResourceItem) coll.getValue(key);
            String p = resolvePath(item);
            if (TextUtils3.normalize(
                    new TextString(p)).equalsString(path, false)) {
                return item;
            }
        }
        return null;
    }

    public final String resolvePath(ResourceItem item) {
        if (item == null) {
            return null;
        }
        String href = item.getHref();
        if (href == null || href.length() == 0) {
            return null;
        }
        // Char 47 is '/'. An href starting with it is already absolute and is returned untouched.
        if (href.charAt(0) == ((char) (47))) {
            return href;
        } else {
            // Relative hrefs are resolved against the directory of this container's path
            MutableOTString url = new MutableOTString("/");
            TextString base = new TextString(path);
            // For path "OEBPS/content.opf" and href "text/ch1.xhtml" this gives
            // "/OEBPS/text/ch1.xhtml". With no slash in path, lastIndexOf is -1, the slice is
            // empty, and the result is "/" plus href.
            url.appendOTString(base.substringOf(0, base.value.lastIndexOf(((char) (47))) + 1));
            url.appendString(href);
            return url.buffer.toString();
        }
    }

    /**
     * Turns a resolved path, with or without a #fragment, back into the href its manifest item is
     * stored under, the fragment kept: "/OEBPS/text/ch1.xhtml#p3" gives "text/ch1.xhtml#p3". A path
     * no item resolves to is returned unchanged.
     */
    public final String resolveName(String name) {
        if (name == null) {
            return null;
        }
        int hash = name.indexOf('#');
        String path = hash >= 0 ? name.substring(0, hash) : name;
        ResourceItem item = findByHref(path);
        // An item whose stored href is null also leaves the name unchanged.
        if (item == null || item.getHref() == null) {
            return name;
        }
        return hash >= 0 ? item.getHref() + name.substring(hash) : item.getHref();
    }

    /**
     * Looks up the resource item sharing the versioned item's key. A null item or an unknown key
     * gives null.
     */
    public final String resolveItemPath(VersionedItem item) {
        return resolvePath(item != null ? getItem(item.getKey()) : null);
    }

    /**
     * Unlike findByHref, this matches the fragment-stripped input against stored, normalized hrefs
     * rather than resolved paths, and returns the first match in resolved form.
     * "text/ch1.xhtml#p3" under path "OEBPS/content.opf" gives "/OEBPS/text/ch1.xhtml" when
     * normalization leaves that href unchanged.
     */
    public final String resolveHref(String href) {
        {
            TextString text = new TextString(href);
            if (text.indexOfFrom('#', 0) >= 0) {
                text = text.substringOf(0, text.indexOfFrom('#', 0));
            }
            KeyedStore coll = getItems();
            for (Object key : coll) {
                ResourceItem item = (ResourceItem) (coll.getValue(key));
                String p = item.getHref();
                if (text.equalsString(TextUtils3.normalize(
                        new TextString(p)).value.toString(), false)) {
                    return resolvePath(item);
                }
            }
            return null;
        }
    }

    public final VersionedItem getOrLoadItem(String href) {
        ResourceItem item = findByHref(href);
        if (item == null) {
            return null;
        }
        String key = item.GetIdentifier();
        synchronized (lock) {
            VersionedItem rtn = (VersionedItem) itemCache.getValue(key);
            if (rtn == null) {
                // On a cache miss, itemArray is scanned in order for the first key equal to the
                // identifier; StringUtils.equals also counts two nulls as equal.
                for (Iterator iterator = getItemArray().iterator(); iterator.hasNext(); ) {
                    VersionedItem test = (VersionedItem) (iterator.next());
                    if (key == test.getKey() || StringUtils.equals(key, test.getKey())) {
                        rtn = test;
                        break;
                    }
                }
                // The result is stored even when the scan found nothing. A null read from the
                // cache always leads to a fresh scan.
                itemCache.putValue(key, rtn);
            }
            return rtn;
        }
    }

    /**
     * Compiled per call and applied with find, so the pattern matches anywhere in an href unless
     * anchored: "\\.css$" keeps "styles/main.css". A bad pattern throws PatternSyntaxException,
     * and a missing store gives null rather than an empty array.
     */
    public final ObjectArray filterByRegex(String pattern) {
        KeyedStore coll = getItems();
        if (coll == null) {
            return null;
        }
        ItemList list = new ItemList(ResourceItem.class);
        Pattern p = Pattern.compile(pattern);
        for (Object key : coll) {
            ResourceItem item = (ResourceItem) (coll.getValue(key));
            if (p.matcher(item.getHref()).find()) {
                list.add(item);
            }
        }
        return list.toTypedArray();
    }

}
