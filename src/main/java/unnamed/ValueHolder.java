/*
 * Holds a fixed id and ComponentRecord given at construction, plus a position and label that stay
 * at 0 and null until assigned.
 */
package unnamed;

public final class ValueHolder extends OTBaseObject {
    public long position;
    public String label;
    public final long id;
    public final ComponentRecord componentRecord;

    public ValueHolder(ComponentRecord componentRecord, long j) {
        this.id = j;
        this.componentRecord = componentRecord;
    }
}
