/*
 * Boxes a mutable int with ordering, string and JSON forms, and a hash that is cached when
 * unseeded.
 */
package unnamed;

public class IntValue extends OTBaseObject implements JsonConvertible {
    public int value;

    public IntValue() {
        this.value = 0;
        this.mHashedValue = 0;
    }

    @Override
    public final long CompareToObject(ComparableItem object) {
        IntValue intValue = OTBaseObject.asType(object, IntValue.class);
        // Comparing with anything that is not an IntValue returns 0, as if equal.
        return intValue != null ? Integer.compare(this.value, intValue.value) : 0L;
    }

    /**
     * Clearing the cache makes the next GetHash recompute for the new value.
     */
    public final void setValue(int value) {
        this.value = value;
        this.mHashedValue = 0;
    }

    @Override
    public final long GetHash() {
        return GetHash(0L);
    }

    @Override
    public final ValueNode ToJsonValue() {
        return new JsonScalarValue(ToOTString().value);
    }

    @Override
    public final TextString ToOTString() {
        MutableOTString mutableotstring = new MutableOTString();
        mutableotstring.appendInt(this.value);
        return new TextString(mutableotstring);
    }

    /** Hash seeded with {@code n}; the unseeded hash is cached. */
    @Override
    public final long GetHash(long n) {
        long j;
        if (n == 0) {
            long j2 = this.mHashedValue;
            if (j2 != 0) {
                return j2;
            }
        }
        // For value 5, seed 0 gives 5 and seed 1 gives 397 XOR 5, which is 392.
        long hashCode = (n * 397) ^ ((long) new Long((long) this.value).hashCode());
        // Only the unseeded result is stored. A value whose hash is 0 is recomputed on each call,
        // because 0 means not cached.
        if (n != 0 || this.mHashedValue != 0) {
            j = hashCode;
        } else {
            this.mHashedValue = hashCode;
            j = hashCode;
        }
        return j;
    }

    public IntValue(int value) {
        this.value = value;
        this.mHashedValue = 0;
    }
}
