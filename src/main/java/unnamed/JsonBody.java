/*
 * Request body that carries a JSON string, sent as UTF-8 bytes with the content type
 * application/json.
 */
package unnamed;

import core.otFoundation.text.otEncoding;

public final class JsonBody extends OTBaseObject implements RequestBody {
    public final String body;
    public final String contentType;

    public JsonBody(String str) {
        this.body = str;
        this.contentType = "application/json";
    }

    public static JsonBody fromValue(JsonObjectWrapper jsonObjectWrapper) {
        // Takes the body text from the wrapper's json field through toString.
        return new JsonBody(jsonObjectWrapper.json.toString());
    }

    @Override // unnamed.RequestBody
    public final ByteSource3 getContent() {
        // Encoded again on each call rather than cached.
        return otEncoding.Utf8().GetBytes(this.body);
    }

    @Override // unnamed.RequestBody
    public final String getContentType() {
        return this.contentType;
    }
}
