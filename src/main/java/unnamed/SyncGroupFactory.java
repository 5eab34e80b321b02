/*
 * Keeps one process-wide map from id to SyncGroup and creates each group on first request, so
 * every caller asking for the same id shares one instance.
 */
package unnamed;

import java.util.HashMap;

/** Hands out one SyncGroup per id, made on first request. */
public final class SyncGroupFactory extends OTBaseObject {
    private static final SyncGroupFactory sInstance = new SyncGroupFactory();
    private final HashMap<Integer, SyncGroup> groups = new HashMap<Integer, SyncGroup>();

    public static SyncGroupFactory getInstance() {
        return sInstance;
    }

    /**
     * Synchronized, so the get-then-put runs as one step and two threads asking for a new id
     * cannot create two groups.
     */
    public synchronized SyncGroup getGroup(int id) {
        SyncGroup group = groups.get(id);
        if (group == null) {
            group = new SyncGroup(id);
            groups.put(id, group);
        }
        return group;
    }
}
