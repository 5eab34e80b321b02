/*
 * Serializes an install id together with its metadata, programs, funnels and channels into one
 * JSON object.
 */
package unnamed;

public final class InstallIdHolder extends OTBaseObject implements ValueProvider {
    public JsonObjectWrapper metadata;
    public String installId;
    public JsonObjectWrapper programs;
    public KeyedStore funnels;
    public KeyedStore channels;

    @Override
    public final ValueNode ToJsonValue() {
        SchemaProvider2 schemaProvider = new SchemaProvider2(28);
        JsonObjectWrapper jsonObjectWrapper = new JsonObjectWrapper();
        jsonObjectWrapper.PutString("install_id", installId);
        jsonObjectWrapper.PutObject("metadata", metadata);
        JsonArrayValue jsonValueNodes = new JsonArrayValue();
        // The single programs object is sent as a one-element array.
        jsonValueNodes.addObject(programs);
        jsonObjectWrapper.PutArray("programs", jsonValueNodes);
        // SchemaProvider2 in mode 28 turns each store into a JSON array using the given id key,
        // funnel_id or channel_id, and the result is cast to JsonArrayValue.
        jsonObjectWrapper.PutArray("funnels", (JsonArrayValue) schemaProvider.invoke_4("funnel_id", funnels));
        jsonObjectWrapper.PutArray("channels", (JsonArrayValue) schemaProvider.invoke_4("channel_id", channels));
        return jsonObjectWrapper;
    }
}
