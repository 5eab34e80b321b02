package unnamed;

/**
 * Entity cache holder.
 */
public class EntityCacheHolder extends OTBaseObject {
    /**
     * Created lazily by getInstance under the shared lock. Writing this field directly bypasses
     * that lock.
     */
    public static EntityCacheHolder instance;
    public final KeyedStore cache = new KeyedStore(WebTextViewLocationTracker.class);
    public static final Object lock = new Object();

    /**
     * Return the singleton instance.
     * @return singleton instance.
     */
    public static EntityCacheHolder getInstance() {
        synchronized (lock) {
            if (instance == null)
                instance = new EntityCacheHolder();
            return instance;
        }
    }

    /**
     * Get the cached entry, creating and storing it on first use.
     * @return object.
     */
    public final WebTextViewLocationTracker getCachedEntry() {
        synchronized (lock) {
            // Key 1 is the only entry. Holding the static lock across both the check and the
            // insert keeps it to one tracker per holder under concurrent callers.
            var result = (WebTextViewLocationTracker) cache.getValue((long)1);
            if (result == null) {
                result = new WebTextViewLocationTracker();
                cache.putValue((long)1, result);
            }
            return result;
        }
    }
}
