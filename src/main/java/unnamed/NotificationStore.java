package unnamed;

/**
 * The stored notification messages (messages table of ManagedMessagesDataSet), for the
 * notification lists.
 */
public final class NotificationStore {
    private NotificationStore() {
    }

    /** Opens the messages data set and sets up its tables, once. */
    public static void init() {
        ManagedMessagesDataSet.getInstance().GetDataModel();
    }

    /** Every stored message, in sort order. */
    public static MessageList<NotificationMessage> getMessages() {
        MessageList<NotificationMessage> messages = new MessageList<NotificationMessage>();
        DataContext c = NotificationMessage.context();
        for (long id : NotificationMessage.queryIds(null, "sort_order", "rowid")) {
            messages.add(new NotificationMessage(id, c));
        }
        return messages;
    }
}
