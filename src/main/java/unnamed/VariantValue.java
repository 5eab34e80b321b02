/*
 * Holds one value of a tagged type and converts it between forms on request. valueType 1 is long,
 * 2 is double, 3 is text, 5 is null, and 0, set by the constructor, is unset. Each setter switches
 * the type and clears the other slots. A converted value is stored with a cached flag, whether
 * text parsed to a number or a number formatted as text, so later calls reuse it until a setter
 * runs.
 */
package unnamed;

public class VariantValue
extends OTBaseObject {
    public int valueType;
    public long longValue;
    public double doubleValue;
    public String text;
    public ByteBuffer2 blobValue;
    public String defaultText;
    public boolean longCached;
    public boolean doubleCached;
    public boolean textCached;

    public final double asDouble() {
        int n = this.valueType;
        if (n != 1) {
            if (n != 2) {
                if (n != 3) {
                    if (n != 5) {
                        // Unset (0) and any other unknown type give -1.0; null gives 0.0.
                        return -1.0;
                    }
                    return 0.0;
                }
                if (this.doubleCached) {
                    return this.doubleValue;
                }
                String string = this.text;
                DoubleValue parsed = null;
                if (string != null) {
                    TextString textString = new TextString(string);
                    // Empty or non-numeric text gives -1.0 and is not cached, so it is parsed
                    // again on every call.
                    if (textString.value.length() != 0 && textString.isNumber()) {
                        parsed = new DoubleValue(textString.toDouble());
                    }
                }
                if (parsed == null) {
                    return -1.0;
                }
                double d = this.doubleValue = parsed.value;
                this.doubleCached = true;
                return d;
            }
            return this.doubleValue;
        }
        // A long widens to double, and values beyond 2^53 can lose precision.
        return this.longValue;
    }

    public final long asLong() {
        int n = this.valueType;
        if (n != 1) {
            if (n != 2) {
                if (n != 3) {
                    if (n != 5) {
                        return -1L;
                    }
                    return 0L;
                }
                if (this.longCached) {
                    return this.longValue;
                }
                String string = this.text;
                TimestampId timestampId;
                if (string != null) {
                    timestampId = new TextString(string).toOtLong();
                } else {
                    timestampId = null;
                }
                // Text for which toOtLong returns null gives -1 and is not cached.
                if (timestampId == null) {
                    return -1L;
                }
                long l = this.longValue = timestampId.value;
                this.longCached = true;
                return l;
            }
            // A double is truncated toward zero: 2.9 gives 2 and -2.9 gives -2.
            return (long) this.doubleValue;
        }
        return this.longValue;
    }

    public final boolean isNull() {
        return this.valueType == 5;
    }

    public final void setDouble(double d) {
        this.valueType = 2;
        this.doubleValue = d;
        this.doubleCached = true;
        this.longValue = 0L;
        this.longCached = false;
        this.blobValue = null;
        this.text = null;
        this.textCached = false;
    }

    public final void setLong(long l) {
        this.valueType = 1;
        this.longValue = l;
        this.longCached = true;
        this.blobValue = null;
        this.doubleValue = 0.0;
        this.doubleCached = false;
        this.text = null;
        this.textCached = false;
    }

    public final void setString(String string) {
        // Passing the same String object again, compared by reference, does nothing; an equal but
        // distinct string still resets the cached numbers.
        if (this.textCached && string == this.text) {
            return;
        }
        this.valueType = 3;
        this.text = string;
        this.textCached = true;
        this.doubleValue = 0.0;
        this.doubleCached = false;
        this.longValue = 0L;
        this.longCached = false;
        this.blobValue = null;
    }

    public final void setNull() {
        if (this.valueType == 5) {
            return;
        }
        this.valueType = 5;
        this.blobValue = null;
        this.doubleValue = 0.0;
        this.doubleCached = false;
        this.longValue = 0L;
        this.longCached = false;
        this.text = null;
        this.textCached = false;
    }

    public VariantValue() {
        this.defaultText = "";
        this.valueType = 0;
    }

    public final String asString() {
        // Text is built once and cached until a setter clears the cache.
        if (!this.textCached) {
            this.text = null;
            int n = this.valueType;
            if (n == 1) {
                // Long 42 gives "42". A double is formatted with sixteen decimals in the default
                // locale, so 1.5 gives 1.5000000000000000 and the separator can vary. Null stays
                // null, and unset gives an empty string.
                this.text = String.format("%1$d", Long.valueOf(this.longValue));
            } else if (n == 2) {
                this.text = String.format("%1$.16f", Double.valueOf(this.doubleValue));
            } else if (n != 5) {
                this.text = "";
            }
            this.textCached = true;
        }
        return this.text;
    }
}
