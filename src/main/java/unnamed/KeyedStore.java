/*
 * Wraps a map with a per-store value type. A lookup of an absent key returns the shared default
 * registered in sharedCache for that type, or null when none is registered. The chosen constructor
 * fixes the kind of backing map, and get/put, remove, keySet and iteration all work on it.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

public class KeyedStore extends OTBaseObject implements Iterable {
    public static final DefaultValueMap sharedCache = new DefaultValueMap();
    public final AbstractMap map;
    public final Class type;

    /**
     * Stores built with a capacity hold VariantValue values in a HashMap.
     */
    public KeyedStore(int capacity) {
        this.type = VariantValue.class;
        this.map = new HashMap(capacity);
    }

    /**
     * Keys compare case-insensitively here, so Title and title hit the same entry.
     */
    public KeyedStore() {
        this.type = String.class;
        this.map = new TreeMap(String.CASE_INSENSITIVE_ORDER);
    }

    public KeyedStore(Class type) {
        this.type = type;
        this.map = new HashMap();
    }

    public KeyedStore(Class type, AbstractMap map) {
        this.type = type;
        // Entries are copied into a new HashMap, so any ordering or comparator of the given map is
        // dropped.
        this.map = new HashMap(map);
    }

    public final void Clear() {
        this.map.clear();
    }

    public final Object get(Object key) {
        return getValue(key);
    }

    public final Object getValue(Object key) {
        Object result;

        AbstractMap map = this.map;
        // Uses containsKey rather than a null check on get. A key explicitly stored with null
        // therefore returns null instead of the type default.
        if (map.containsKey(key)) {
            result = map.get(key);
        } else {
            // fall back to the shared default for this value type
            DefaultValueMap sharedCache = KeyedStore.sharedCache;
            Class type = this.type;
            result = sharedCache.containsKey(type) ? sharedCache.get(type) : null;
        }

        return result;
    }

    public final ArrayBackedSet keySet() {
        Set keys = this.map.keySet();
        return new ArrayBackedSet(keys);
    }

    public final void removeKey(Object key) {
        this.map.remove(key);
    }

    public final void removeValue(Object key) {
        removeKey(key);
    }

    public final void put(Object key, Object value) {
        putValue(key, value);
    }

    /** The value stored under the int key (for stores keyed by index). */
    public final Object objectAt(int key) {
        return getValue(key);
    }

    public final void putValue(Object key, Object value) {
        boolean addValue;
        // A null key is silently ignored and the map is left unchanged.
        if (key != null) {
            addValue = true;
        } else {
            addValue = false;
        }

        if (addValue) {
            this.map.put(key, value);
        }
    }

    @Override
    public final Iterator iterator() {
        AbstractMap map = this.map;
        Set set = map.keySet();
        return set.iterator();
    }
}
