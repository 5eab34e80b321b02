package unnamed;

/**
 * A local messages row kept for a Carnival (push) message, keyed by the hash of its message id:
 * when it was first seen, its expiry, title, channel and pull flag (the columns of
 * NotificationMessage's messages table).
 */
public class CarnivalRecord extends NotificationMessage {
    public static final String COL_FIRST_SEEN = "start_date";
    public static final String COL_EXPIRY = "end_date";
    public static final String COL_TITLE = TITLE_COLUMN;
    public static final String COL_STATE = CHANNEL_ID_COLUMN;
    public static final String COL_FLAGS = "is_pull";

    public CarnivalRecord(long objectId, DataContext context) {
        super(objectId, context);
    }

    /** The record with this id, or null when there is none. */
    public static CarnivalRecord find(long id) {
        NotificationMessage message = findById(id);
        return message == null ? null : new CarnivalRecord(id, message.mManagedDataContext);
    }

    /** Adds an empty record with this id; null when it can't be made. */
    public static CarnivalRecord create(long id) {
        NotificationMessage message = createWithId(id);
        return message == null ? null : new CarnivalRecord(id, message.mManagedDataContext);
    }
}
