/*
 * Immutable pair of long bounds that is compared by value; the no-argument form gives start -1 and
 * end 0.
 */
package unnamed;

public class LongRangeValue extends OTBaseObject {
    public final long endValue;
    public final long startValue;

    public LongRangeValue() {
        this.endValue = 0L;
        this.startValue = -1L;
    }

    public LongRangeValue(long startValue, long endValue) {
        this.endValue = endValue;
        this.startValue = startValue;
    }

    @Override
    public final boolean IsEqual(OTBaseObject other) {
        LongRangeValue longRangeValue = OTBaseObject.asType(other, LongRangeValue.class);
        // Returns false when asType yields null or when either bound differs, so (1,5) equals
        // (1,5) but not (1,6).
        return (longRangeValue == null || longRangeValue.startValue != this.startValue || longRangeValue.endValue != this.endValue) ? false : true;
    }
}
