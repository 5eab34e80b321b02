package unnamed;

import java.util.ArrayList;

/** The related-content lists kept in step with the reader under one sync group id. */
public final class SyncGroup extends OTBaseObject {
    public final int id;
    private final ArrayList<RelatedContentHost> members = new ArrayList<RelatedContentHost>();

    public SyncGroup(int id) {
        this.id = id;
    }

    public synchronized void register(RelatedContentHost host) {
        if (host != null && !members.contains(host)) {
            members.add(host);
        }
    }

    public synchronized void unregister(RelatedContentHost host) {
        members.remove(host);
    }
}
