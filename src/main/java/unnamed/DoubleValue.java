/*
 * Wraps an immutable double as a framework object that can render itself as a JSON scalar or as
 * text, and it caches its unseeded hash.
 */
package unnamed;

public class DoubleValue extends OTBaseObject implements JsonConvertible {
    public final double value;

    @Override
    public final long GetHash() {
        return GetHash(0L);
    }

    public DoubleValue() {
        this.value = 0.0d;
    }

    public DoubleValue(double d) {
        this.value = d;
    }

    @Override
    public final ValueNode ToJsonValue() {
        return new JsonScalarValue(this.value);
    }

    @Override
    public final TextString ToOTString() {
        MutableOTString mutableOTString = new MutableOTString();
        mutableOTString.buffer.append(this.value);
        mutableOTString.cachedText = null;
        return new TextString(mutableOTString);
    }

    @Override
    public final long GetHash(long j) {
        long m;
        // A seed of 0 reuses the cached hash, but because 0 marks the cache as empty, a value
        // whose hash is 0 is recomputed on each call.
        if (j == 0 && (m = this.mHashedValue) != 0) {
            return m;
        }
        // For seed 2 the result is 794 XOR Double.hashCode of the value.
        long hashCode = (j * 397) ^ new Double(this.value).hashCode();
        if (j == 0 && this.mHashedValue == 0) {
            this.mHashedValue = hashCode;
        }
        return hashCode;
    }
}
