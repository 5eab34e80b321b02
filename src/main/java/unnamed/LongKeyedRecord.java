/*
 * Abstract BookLocation subtype that only passes a long to its parent constructor.
 */
package unnamed;

public abstract class LongKeyedRecord extends BookLocation {
    public LongKeyedRecord(long j) {
        super(j);
    }
}
