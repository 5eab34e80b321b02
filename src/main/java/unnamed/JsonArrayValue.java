/*
 * Wraps an org.json JSONArray as a ValueNode, adding and reading elements by index and converting
 * the whole array to nodes or text. Null arguments to the add methods are stored as
 * JSONObject.NULL, so each call adds exactly one element. Read methods turn JSONException into a
 * return value instead of throwing.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonArrayValue extends OTBaseObject implements ValueNode {
    public final JSONArray array;

    public JsonArrayValue(JSONArray array) {
        this.array = array;
    }

    /**
     * Starts with an empty array.
     */
    public JsonArrayValue() {
        this(new JSONArray());
    }

    @Override
    public final int getSize() {
        return 1;
    }

    public final void addObject(JsonObjectWrapper jsonObjectWrapper) {
        JSONArray ja = this.array;
        if (jsonObjectWrapper == null) {
            ja.put(JSONObject.NULL);
        } else {
            ja.put(jsonObjectWrapper.json);
        }
    }

    public final void addString(String str) {
        JSONArray ja = this.array;
        if (str == null) {
            ja.put(JSONObject.NULL);
        } else {
            ja.put(str);
        }
    }

    public final void addValue(ValueNode value) {
        JSONArray ja = this.array;
        if (value == null) {
            ja.put(JSONObject.NULL);
        } else {
            ja.put(value.ToJsonValue());
        }
    }

    public final JsonObjectWrapper getObject(long index) {
        try {
            // A non-object element or an index out of range makes getJSONObject throw, which ends
            // in null.
            JSONObject jsonObject = this.array.getJSONObject((int) index);
            if (jsonObject != null) {
                return new JsonObjectWrapper(jsonObject);
            }
        } catch (JSONException unused) {
        }
        return null;
    }

    public final ValueNode getValue(long index) {
        JSONArray ja = this.array;
        try {
            // JSONArray.isNull is also true for an index past the end, so that case returns the
            // wrapped NULL too.
            if (ja.isNull((int) index)) {
                return JsonValues.wrap(JSONObject.NULL);
            }
            return JsonValues.wrap(ja.get((int) index));
        } catch (JSONException unused) {
            // A failed read yields an empty JsonObjectWrapper rather than null.
            return new JsonObjectWrapper();
        }
    }

    @Override
    public final Object ToJsonValue() {
        // Returns the wrapped array itself, so changes made through it show up in this value.
        return this.array;
    }

    @Override
    public final OTBaseObject getNode() {
        JSONArray ja = this.array;
        try {
            int length = ja.length();
            OTBaseObject[] nodes = new OTBaseObject[length];
            for (int i = 0; i < length; i++) {
                // Elements are wrapped and converted one by one; a single failing read makes the
                // whole result null.
                nodes[i] = JsonValues.wrap(ja.get(i)).getNode();
            }
            return new QueryResult2(nodes);
        } catch (JSONException unused) {
            return null;
        }
    }

    @Override
    public final String getText() {
        // Compact JSON text of the array, e.g. [1,"a",null].
        return this.array.toString();
    }
}
