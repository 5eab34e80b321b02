/*
 * A mutable boolean holder. It converts to JSON by wrapping whatever value it holds at call time
 * in a new JsonScalarValue.
 */
package unnamed;

public final class JsonBooleanValue extends OTBaseObject implements JsonConvertible {
    public boolean value;

    public JsonBooleanValue(boolean value) {
        this.value = value;
    }

    public final boolean getValue() {
        return this.value;
    }

    @Override
    public final ValueNode ToJsonValue() {
        return new JsonScalarValue(this.value);
    }
}
