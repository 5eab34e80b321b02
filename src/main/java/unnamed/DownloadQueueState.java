package unnamed;

/**
 * The download manager's queue bookkeeping kept across screens: the total of pending downloads and the queued
 * entries, both read and written under lock. The main activity empties it when it is destroyed.
 */
public final class DownloadQueueState extends OTBaseObject {
    public final Object lock = new Object();
    public long pendingTotal = 0L;
    public final JsonArray entries = new JsonArray();
}
