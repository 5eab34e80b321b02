/*
 * Wraps a long id with the framework's compare, equality, hash and JSON behaviour, and can
 * generate new ids from the clock plus a random number. The hash is cached in mHashedValue, which
 * setValue and the constructors reset to 0.
 */
package unnamed;

import core.otFoundation.util.otIncomparableException;

import java.util.Random;

public class TimestampId extends OTBaseObject implements JsonConvertible {
    public static final Object lock = new Object();
    public static final Random random = new Random();
    public long value;

    public TimestampId() {
        this.value = 0;
        this.mHashedValue = 0;
    }

    public static long generateId() {
        long ts = System.currentTimeMillis() / 1000;
        long rand;
        synchronized (lock) {
            // The shared Random is only used while holding lock.
            rand = random.nextInt(Integer.MAX_VALUE);
        }
        // Seconds since the epoch fill the high 32 bits and the random value, 0 to 2^31-2, fills
        // the low 31, so the parts never overlap. At 1 second with rand 7, the id is
        // 4,294,967,303.
        return ((ts << 32) | rand);
    }

    @Override
    public final boolean CanCompare(ComparableItem comparable, String strRef) {
        // Comparable only with another TimestampId, and only when no string qualifier is given.
        if (!(comparable instanceof TimestampId) || strRef != null) {
            return false;
        }
        return true;
    }

    @Override
    public final long CompareToObject(ComparableItem obj) {
        return CompareToObject(obj, null);
    }

    public final void setValue(long arg) {
        value = arg;
        mHashedValue = 0;
    }

    @Override
    public final long GetHash() {
        return GetHash(0);
    }

    @Override
    public final boolean IsEqual(OTBaseObject other) {
        TimestampId timestampId = OTBaseObject.asType(other, TimestampId.class);
        if (timestampId == null) {
            return false;
        }
        // Equality looks only at the wrapped value.
        if (timestampId.value == value) {
            return true;
        }
        return false;
    }

    @Override
    public final ValueNode ToJsonValue() {
        return new JsonScalarValue(TextString.fromLong(value).value);
    }

    @Override
    public final TextString ToOTString() {
        return TextString.fromLong(value);
    }

    @Override
    public final long CompareToObject(ComparableItem object, String str) {
        if (object == null) {
            throw new otIncomparableException(getClass().getName(), null, null, str);
        } else if (CanCompare(object, str) && object.CanCompare(this, str)) {
            // Both sides must accept the comparison. The result is the difference of the values,
            // so 10 against 7 gives 3.
            return value - OTBaseObject.asType(object, TimestampId.class).value;
        } else {
            throw new otIncomparableException(getClass().getName(), OTBaseObject.asType(object, OTBaseObject.class).getClass().getName(), null, str);
        }
    }

    @Override
    public final long GetHash(long referrer) {
        // A computed hash of 0 looks uncached and is recomputed on each call. With referrer 0,
        // value 5 hashes to 5; referrer 2 gives 794 ^ 5 = 799, which is not cached.
        if (referrer == 0 && mHashedValue != 0) {
            return mHashedValue;
        }
        long hash = (referrer * 397) ^ new Long(value).hashCode();
        // Only the hash without a referrer is cached
        if (referrer == 0 && mHashedValue == 0) {
            mHashedValue = hash;
        }
        return hash;
    }

    public TimestampId(long value) {
        this.value = value;
        this.mHashedValue = 0;
    }

    public TimestampId(long value, int i) {
        this.value = value;
        this.mHashedValue = 0;
    }
}
