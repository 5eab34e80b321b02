/*
 * Turns JSON text, or a value org.json has already parsed, into a ValueNode: parse tokenizes the
 * text, and wrap picks the wrapper by runtime type, with null becoming a JSON-null scalar.
 */
package unnamed;

import core.otFoundation.exception.otArgumentNullException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonValues {
    public static ValueNode parse(String str) {
        if (str == null) {
            throw new otArgumentNullException("string to parse can't be null");
        }
        try {
            // An empty string skips the tokenizer and is wrapped as a plain scalar.
            return wrap((str.length() == 0) ? str : new JSONTokener(str).nextValue());
        } catch (JSONException e) {
            // Malformed text yields null; only a null argument throws.
            return null;
        }
    }

    public static ValueNode wrap(Object node) {
        if (node == null) {
            return new JsonScalarValue(JSONObject.NULL);
        } else if (node instanceof JSONObject) {
            return new JsonObjectWrapper((JSONObject) node);
        } else if (node instanceof JSONArray) {
            return new JsonArrayValue((JSONArray) node);
        } else {
            return new JsonScalarValue(node);
        }
    }
}
