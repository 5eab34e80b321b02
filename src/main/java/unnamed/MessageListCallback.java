/*
 * Both paths end by calling the held callback. Kind 0 turns the response's messages array into an
 * array of message reporters, each linked back to the manager, and always calls the callback.
 * Other kinds pass on whether the HTTP response succeeded, then mark the manager's device store
 * ready and wake a waiter on its lock.
 */
package unnamed;

/**
 * Handles two response shapes, chosen by kind. Kind 0 expects a JsonObjectWrapper holding a message
 * list; any other kind expects a CachedHttpResponse.
 */
public final class MessageListCallback implements ValueCallback2 {
    public final int kind;
    public final MessagesManager manager;
    public final ValueCallback2 callback;

    public MessageListCallback(MessagesManager messagesManager, ValueCallback2 valueCallback2, int kind) {
        this.kind = kind;
        this.manager = messagesManager;
        this.callback = valueCallback2;
    }

    @Override
    public final void invoke_3(Object object) {
        if (this.kind != 0) {
            MessagesManager messagesManager = this.manager;
            ValueCallback2 valueCallback2 = this.callback;
            CachedHttpResponse cachedHttpResponse = (CachedHttpResponse) object;
            // Here the callback is optional; with a null callback the store is still marked ready.
            if (valueCallback2 != null) {
                messagesManager.getClass();
                valueCallback2.invoke_3(cachedHttpResponse.isSuccessful());
            }
            LockHolder deviceStore = messagesManager.deviceStore;
            // isReady is set under the same lock before notify, so a thread waiting on that lock
            // sees the flag when it wakes. notify wakes only one waiter.
            synchronized (deviceStore.lock) {
                deviceStore.isReady = true;
                deviceStore.lock.notify();
                return;
            }
        }
        MessagesManager messagesManager = this.manager;
        ValueCallback2 valueCallback2 = this.callback;
        JsonObjectWrapper jsonObjectWrapper = (JsonObjectWrapper) object;
        messagesManager.getClass();
        JsonArrayValue jsonArrayValue = jsonObjectWrapper == null ? null : jsonObjectWrapper.GetArray("messages");
        int count;
        // A null response, or one without a messages array, gives an empty array rather than an
        // error.
        if (jsonArrayValue == null) {
            count = 0;
        } else {
            count = jsonArrayValue.array.length();
        }
        ObjectArray messages = new ObjectArray(Message2.class, count);
        for (int n = 0; n < count; ++n) {
            long l = n;
            JsonObjectWrapper item = jsonArrayValue.getObject(l);
            // An entry for which getObject returns null leaves its slot unset, so results keep
            // their source indices and may have gaps.
            if (item != null) {
                MessageReadReporter messageReadReporter = new MessageReadReporter();
                messageReadReporter.data = item;
                messageReadReporter.sender = messagesManager;
                messages.setElement(l, messageReadReporter);
            }
        }
        // On this path the callback is called without a null check, so it must be non-null.
        valueCallback2.invoke_3(messages);
    }
}
