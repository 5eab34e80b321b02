package unnamed;

/**
 * The local messages row of a Carnival message found by the hash of its message id; its timestamp
 * is when the message was first seen (start_date, epoch seconds).
 */
public class MessageRecord extends NotificationMessage {
    public static final String COLUMN_TIMESTAMP = "start_date";

    public MessageRecord(long objectId, DataContext context) {
        super(objectId, context);
    }

    /** The record kept under this message id hash, or null when there is none. */
    public static MessageRecord findByHash(long hash) {
        NotificationMessage message = findById(hash);
        return message == null ? null : new MessageRecord(hash, message.mManagedDataContext);
    }
}
