package unnamed;

import java.util.HashMap;

/**
 * The records a managed-data context has loaded, keyed by table name and row id, so a record
 * read twice is one object. Dropping an entry makes the next read come from the store.
 */
public class ObjectCache extends OTBaseObject {
    private final HashMap<String, ManagedObject> mObjects;

    public ObjectCache(int capacity) {
        this.mObjects = new HashMap<>(Math.max(capacity, 16));
    }

    private static String key(TextString tableName, long objectId) {
        return (tableName == null ? "" : tableName.value) + ":" + objectId;
    }

    public synchronized ManagedObject get(TextString tableName, long objectId) {
        return this.mObjects.get(key(tableName, objectId));
    }

    public synchronized void put(TextString tableName, long objectId, ManagedObject object) {
        this.mObjects.put(key(tableName, objectId), object);
    }

    public synchronized void remove(TextString tableName, long objectId) {
        this.mObjects.remove(key(tableName, objectId));
    }

    public synchronized void clear() {
        this.mObjects.clear();
    }
}
