/*
 * Base for settings objects backed by a LibraryItem source, with static helpers that post forms
 * asynchronously and normalize JSON trees. String lookups read the source as a JsonObjectWrapper
 * and clean text by HTML-unescaping and trimming it, the same way normalizeJson cleans text
 * scalars. File, resource and value lookups return null or false unless a subclass overrides them.
 */
package unnamed;

public abstract class SettingsBase extends OTBaseObject {
    public final LibraryItem source;

    public SettingsBase(LibraryItem source) {
        this.source = source;
    }

    /**
     * The body is built with false, then given addDefaultParams and a "1" parameter set to
     * supportsDevotionalPlans. The reply goes through a ResponseRouter with code 2 instead of
     * straight to callback.
     */
    public static void sendSupportsDevotionalPlans(String url, ValueCallback2 callback) {
        FormPostBody body = new FormPostBody(false);
        body.addDefaultParams();
        body.addParam("1", "supportsDevotionalPlans");
        MeteredRequestSender sender = new MeteredRequestSender();
        RequestAuthenticator req = new RequestAuthenticator(HttpMethod.POST, url, 0);
        req.setBody(body);
        sender.executeAsync(req, new ResponseRouter(2, callback));
    }

    /**
     * Posts a form with the default parameters to url; the response goes to callback.
     */
    public static void sendRequest(String url, ValueCallback2 callback) {
        FormPostBody body = new FormPostBody(true);
        RequestAuthenticator req = new RequestAuthenticator(HttpMethod.POST, url, 0);
        req.setBody(body);
        new MeteredRequestSender().executeAsync(req, callback);
    }

    /**
     * Copies objects and arrays recursively and leaves out any child that normalizes to null. For
     * example, an array holding a text scalar and a scalar of an unhandled size comes back with
     * one element. A null input or any other node type returns null.
     */
    public static ValueNode normalizeJson(ValueNode value) {
        JsonObjectWrapper obj = OTBaseObject.asType(value, JsonObjectWrapper.class);
        int i;
        if (obj != null) {
            QueryResult2 keys = obj.GetKeys();
            JsonObjectWrapper out = new JsonObjectWrapper();
            for (i = 0; i < keys.items.size(); i++) {
                TextString key = (TextString) keys.get(i);
                ValueNode normalized = normalizeJson(obj.GetValue(key.value));
                if (normalized != null) {
                    out.PutValue(key.value, normalized);
                }
            }
            return out;
        }
        JsonArrayValue arrObj = OTBaseObject.asType(value, JsonArrayValue.class);
        if (arrObj != null) {
            JsonArrayValue newArr = new JsonArrayValue();
            for (i = 0; i < arrObj.array.length(); i++) {
                ValueNode normalized2 = normalizeJson(arrObj.getValue(i));
                if (normalized2 != null) {
                    newArr.addValue(normalized2);
                }
            }
            return newArr;
        }
        JsonScalarValue scalar = OTBaseObject.asType(value, JsonScalarValue.class);
        if (scalar != null) {
            // Size 2 is read with toText, unescaped and trimmed into a new scalar. Sizes 3, 5 and
            // 6 come back as the same object. Any other size returns null.
            switch (scalar.getSize()) {
                case 2:
                    String cleaned = TextUtils2.unescapeHtml(JsonValues2.toText(scalar.value), null);
                    MutableOTString mutableStr = new MutableOTString(cleaned);
                    mutableStr.trimWhitespace();
                    return new JsonScalarValue(mutableStr.buffer.toString());
                case 3:
                case 5:
                case 6:
                    return scalar;
                default:
                    return null;
            }
        }
        return null;
    }

    /** Resource providers (ZipResourceProvider, ArchiveSettings) open files; a JSON record holds none. */
    public ByteStream2 OpenFile(String str) {
        return null;
    }

    public DatabaseFile getResource(String str) {
        return null;
    }

    public boolean hasValue(String str) {
        return false;
    }

    /**
     * A null source gives null, and a value that TextString.isEmpty2 reports as empty is returned
     * unchanged. Otherwise the text is unescaped and trimmed. The cast throws ClassCastException
     * if source is any other kind of LibraryItem.
     */
    public String getStringValue(String key) {
        String value;
        JsonObjectWrapper jsonObj = (JsonObjectWrapper) this.source;
        if (jsonObj == null) {
            value = null;
        } else {
            value = jsonObj.GetString(key);
        }
        if (TextString.isEmpty2(value)) {
            return value;
        }
        String cleaned = TextUtils2.unescapeHtml(value, null);
        MutableOTString mutableStr = new MutableOTString(cleaned);
        mutableStr.trimWhitespace();
        return mutableStr.buffer.toString();
    }
}
