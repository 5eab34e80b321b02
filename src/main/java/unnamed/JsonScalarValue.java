/*
 * Wraps one JSON scalar (number, boolean, string or JSONObject.NULL) and answers for it as a value
 * node: a type code, a converted node, or JSON text. NULL_VALUE is the shared wrapper for JSON
 * null, which fromDateTime also returns when the date is null or formats to blank text.
 */
package unnamed;

import org.json.JSONObject;

public final class JsonScalarValue extends OTBaseObject implements ValueNode
{
    public static final JsonScalarValue NULL_VALUE = new JsonScalarValue(JSONObject.NULL);
    public final Object value;

    public JsonScalarValue(Object value)
    {
        this.value = value;
    }

    public static JsonScalarValue fromDateTime(DateTimeValue d)
    {
        String text = d == null ? null : d.format("yyyy-MM-dd'T'HH:mm:ssZ");
        if (TextString.isBlank(text))
            return NULL_VALUE;

        return new JsonScalarValue(text);
    }

    // Type code: 5 whole number, 3 other number, 6 boolean, 2 string, 4 anything else
    @Override
    public final int getSize()
    {
        // A whole number is tested through its double value: 2.0 or 7 gives 5, while 2.5 gives 3.
        if (value instanceof Number)
            return ((Number) value).doubleValue() == Math.round(((Number) value).doubleValue()) ? 5 : 3;
        if (value instanceof Boolean)
            return 6;
        if (value instanceof String)
            return 2;

        return 4;
    }

    public final int getIntValue() {
        // The long is cast to int, so a value outside the int range keeps only its low 32 bits.
        return (int) JsonValues2.toLong(value);
    }

    @Override
    public final Object ToJsonValue()
    {
        return value;
    }

    @Override
    public final OTBaseObject getNode()
    {
        if (value instanceof Number || value instanceof Boolean)
        {
            return new DoubleValue(JsonValues2.toDouble(value));
        }

        if (value instanceof String)
        {
            return new TextString((String) value);
        }

        // JSONObject.NULL and any other type give null.
        return null;
    }

    @Override
    public final String getText()
    {
        if (value == JSONObject.NULL || value == null)
        {
            return "null";
        }

        if (value instanceof String)
        {
            // JSONObject.quote adds the quotes and escapes the string; other unknown types are
            // just put between quotes around JsonValues2.toText.
            return JSONObject.quote((String) value);
        }

        if (value instanceof Number)
        {
            return JsonValues2.toText(value);
        }

        if (value instanceof Boolean)
        {
            return value.toString();
        }

        return "\"" + JsonValues2.toText(value) + "\"";
    }

}
