/*
 * Holds one request's state and timestamps; sLock and sCounter are static, shared by all
 * instances.
 */
package unnamed;

public final class SyncState extends OTBaseObject {
    public long lastUpdated;
    public TextString request;
    public static final Object sLock = new Object();
    public static long sCounter = 0;
    public boolean pending = false;
    public long sequence = 0;
}
