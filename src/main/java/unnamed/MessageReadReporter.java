/*
 * Wraps one message's JSON data and raises its read level, reporting each increase to the server
 * through the sending MessagesManager.
 */
package unnamed;

public final class MessageReadReporter extends OTBaseObject implements Message2 {
    public JsonObjectWrapper data;
    public MessageSenderBase sender;

    public final long getId() {
        return this.data.GetLong("id");
    }

    public final boolean isRead() {
        return this.data.GetLong("read") > 0;
    }

    /** Opened means shown at least once: read level 2 (shown) or 3 (tapped). */
    public final boolean isOpened() {
        return this.data.GetLong("read") >= 2;
    }

    public final void markRead(int readLevel) {
        JsonObjectWrapper data = this.data;
        JsonScalarValue scalar = OTBaseObject.asType(data.GetValue("read"), JsonScalarValue.class);
        // A missing read value, or a scalar whose getSize() is 4, counts as level -1, so any
        // requested level replaces it.
        long currentReadLevel = scalar != null && scalar.getSize() != 4 ? JsonValues2.toLong(scalar.value) : -1;
        long newReadLevel = readLevel;
        // Levels only go up: with 2 stored, markRead(3) saves and reports 3, while markRead(1)
        // changes nothing and sends nothing.
        if (currentReadLevel < newReadLevel) {
            data.PutInt(readLevel, "read");
            MessageSenderBase messageSenderBase = this.sender;
            long messageId = getId();
            // sender must be a MessagesManager here; any other MessageSenderBase makes this cast
            // throw after the level has already been saved locally.
            MessagesManager messagesManager = (MessagesManager) messageSenderBase;
            // Report the new read level to the server
            if (messagesManager.getCurrentDevice() != null) {
                // Without a current device the level is only stored locally. The body is
                // {install_id, message_id as a string, metrics: {read_level}}, POSTed to
                // metrics.php.
                JsonObjectWrapper body = new JsonObjectWrapper();
                body.PutString("install_id", ((InstallIdHolder) messagesManager.getCurrentDevice()).installId);
                body.PutLongAsString(messageId, "message_id");
                JsonObjectWrapper metricsData = new JsonObjectWrapper();
                metricsData.PutLong(newReadLevel, "read_level");
                body.PutObject("metrics", metricsData);
                JsonBody jsonBody = new JsonBody(body.json.toString());
                messagesManager.sendRequest(HttpMethod.POST, "metrics.php", jsonBody, new DbSetupTask(0));
            }
        }
    }
}
