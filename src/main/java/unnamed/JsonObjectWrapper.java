/*
 * Wraps an org.json JSONObject behind typed put and get methods, with lower-case and Set variants
 * forwarding to the capitalised ones. Each put swallows JSONException. A null string, object,
 * array or value is stored as JSONObject.NULL rather than removing the key. Scalar reads use opt
 * and return false, 0 or null for a missing key. Nested reads return null when the key is missing
 * or holds another type. getNode converts the whole object into a map from each key to its value's
 * node.
 */
package unnamed;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonObjectWrapper extends OTBaseObject implements ValueNode {
  /**
   * PutObject stores a child's JSONObject itself rather than a copy, so later writes through the
   * child show up in the parent.
   */
  public final JSONObject json;

  public JsonObjectWrapper() {
    this(new JSONObject());
  }

  @Override
  public final int getSize() {
    return 0;
  }

  public final void PutArray(String str, JsonArrayValue jsonArrayValue) {
    try {
      if (jsonArrayValue == null) {
        this.json.put(str, JSONObject.NULL);
      } else {
        this.json.put(str, jsonArrayValue.array);
      }
    } catch (JSONException unused) {
    }
  }

  public final void PutBool(String str, boolean z) {
    try {
      this.json.put(str, z);
    } catch (JSONException unused) {
    }
  }

  public final void PutInt(int i, String str) {
    try {
      this.json.put(str, i);
    } catch (JSONException unused) {
    }
  }

  public final void PutLong(long j, String str) {
    try {
      this.json.put(str, j);
    } catch (JSONException unused) {
    }
  }

  public final void PutDouble(String str, double d) {
    try {
      this.json.put(str, d);
    } catch (JSONException unused) {
    }
  }

  public final void PutObject(String str, JsonObjectWrapper jsonObjectWrapper) {
    try {
      if (jsonObjectWrapper == null) {
        this.json.put(str, JSONObject.NULL);
      } else {
        this.json.put(str, jsonObjectWrapper.json);
      }
    } catch (JSONException unused) {
    }
  }

  public final void PutLongAsString(long j, String str) {
    // Stores the long as decimal text, so 42 becomes the string "42" and reads back through
    // GetString.
    PutString(str, Long.toString(j));
  }

  public final void PutString(String str, String str2) {
    try {
      if (str2 == null) {
        this.json.put(str, JSONObject.NULL);
      } else {
        this.json.put(str, str2);
      }
    } catch (JSONException unused) {
    }
  }

  public final void PutValue(String str, ValueNode jsonValue) {
    try {
      if (jsonValue == null) {
        this.json.put(str, JSONObject.NULL);
      } else {
        this.json.put(str, jsonValue.ToJsonValue());
      }
    } catch (JSONException unused) {
    }
  }

  public final JsonArrayValue GetArray(String str) {
    try {
      JSONArray jSONArray = this.json.getJSONArray(str);
      if (jSONArray == null || jSONArray == JSONObject.NULL) {
        return null;
      }
      return new JsonArrayValue(jSONArray);
    } catch (JSONException unused) {
      return null;
    }
  }

  public final boolean GetBool(String str) {
    Object obj = this.json.opt(str);
    // A missing key gives false; a present value, including JSONObject.NULL, is handed to
    // JsonValues2.toBoolean.
    return obj != null && JsonValues2.toBoolean(obj);
  }

  public final int GetInt(String str) {
    Object obj = this.json.opt(str);
    if (obj != null) {
      // The long conversion is narrowed to int, so values outside int range wrap; for example,
      // 4294967297 gives 1.
      return (int) JsonValues2.toLong(obj);
    }
    return 0;
  }

  public final long GetLong(String str) {
    Object obj = this.json.opt(str);
    if (obj != null) {
      return JsonValues2.toLong(obj);
    }
    return 0;
  }

  public final String GetString(String str) {
    Object obj = this.json.opt(str);
    if (obj != null) {
      // A missing key gives null; any present value is converted to text.
      return JsonValues2.toText(obj);
    }
    return null;
  }

  public final boolean getBool(String str) { return GetBool(str); }

  public final int getInt(String str) { return GetInt(str); }

  public final long getLong(String str) { return GetLong(str); }

  public final String getString(String str) { return GetString(str); }

  public final void putInt(int i, String str) { PutInt(i, str); }

  public final void putLong(long j, String str) { PutLong(j, str); }

  public final void putString(String str, String str2) { PutString(str, str2); }

  public final JsonArrayValue getArray(String str) { return GetArray(str); }

  public final void putBool(String str, boolean z) { PutBool(str, z); }

  public final void putDouble(String str, double d) { PutDouble(str, d); }

  public final void putObject(String str, JsonObjectWrapper jsonObjectWrapper) { PutObject(str, jsonObjectWrapper); }

  public final void putArray(String str, JsonArrayValue jsonArrayValue) { PutArray(str, jsonArrayValue); }

  public final void putValue(String str, ValueNode jsonValue) { PutValue(str, jsonValue); }

  public final JsonObjectWrapper getObject(String str) { return GetObject(str); }

  public final boolean getBoolean(String str) { return GetBool(str); }

  public final void SetLong(long j, String str) { PutLong(j, str); }

  public final void SetBool(String str, Boolean z) { PutBool(str, z); }

  public final JsonArray GetKeys() {
    JsonArray jsonArray = new JsonArray();
    Iterator<String> keys = this.json.keys();
    while (keys.hasNext()) {
      jsonArray.addItem(new TextString(keys.next()));
    }
    return jsonArray;
  }

  public final JsonObjectWrapper GetObject(String str) {
    try {
      JSONObject jSONObject = this.json.getJSONObject(str);
      if (jSONObject == null || jSONObject == JSONObject.NULL) {
        return null;
      }
      return new JsonObjectWrapper(jSONObject);
    } catch (JSONException unused) {
      return null;
    }
  }

  public final ValueNode GetValue(String str) {
    try {
      // has guards get, so a missing key returns null without going through the exception path. A
      // stored JSON null is passed to JsonValues.wrap as JSONObject.NULL.
      if (this.json.has(str)) {
        Object obj = this.json.get(str);
        if (obj == null) {
          obj = JSONObject.NULL;
        }
        return JsonValues.wrap(obj);
      }
    } catch (JSONException unused) {
    }
    return null;
  }

  @Override
  public final Object ToJsonValue() {
    return this.json;
  }

  @Override
  public final OTBaseObject getNode() {
    ObjectHashMap objectHashMap = new ObjectHashMap();
    QueryResult2 keys = GetKeys();
    int size = keys.items.size();
    for (int i = 0; i < size; i++) {
      // Each key's value is wrapped by GetValue and converted recursively through its own getNode.
      TextString textString = (TextString) keys.get(i);
      objectHashMap.put(textString, GetValue(textString.value).getNode());
    }
    return objectHashMap;
  }

  @Override
  public final String getText() {
    return this.json.toString();
  }

  public JsonObjectWrapper(JSONObject jSONObject) {
    // Keeps the given object without copying, so caller and wrapper share the same JSONObject.
    this.json = jSONObject;
  }
}
