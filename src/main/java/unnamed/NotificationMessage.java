package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * One in-app notification message: a row of the messages table of the managed messages data set
 * (ManagedMessagesDataSet). Whether it was read is a row of read_messages with the same id; the
 * badge column marks a message as new (not yet shown in the list).
 */
public class NotificationMessage extends ManagedObject {
    public static final String TITLE_COLUMN = "title";
    public static final String CHANNEL_ID_COLUMN = "channel_id";
    public static final String PUSH_URL_COLUMN = "push_url";
    public static final String BADGE_COLUMN = "badge";
    public static final String FEATURED_COLUMN = "featured";

    public NotificationMessage(long objectId, DataContext context) {
        super(objectId, messagesTableName(), context);
    }

    static TextString messagesTableName() {
        ManagedMessagesDataSet.getInstance().GetDataModel();
        return DatabaseTables.messagesTable.GetTableName();
    }

    static TextString readMessagesTableName() {
        ManagedMessagesDataSet.getInstance().GetDataModel();
        return DatabaseTables.readMessagesTable.GetTableName();
    }

    static DataContext context() {
        ManagedMessagesDataSet dataSet = ManagedMessagesDataSet.getInstance();
        return dataSet == null ? null : dataSet.GetManagedDataContext();
    }

    /** The message with this id, or null when there is none. */
    public static NotificationMessage findById(long id) {
        DataContext c = context();
        if (c == null || !c.objectExists(id, messagesTableName(), false)) {
            return null;
        }
        return new NotificationMessage(id, c);
    }

    /**
     * Adds a message row with this id (no other values yet) and returns it, or null when there is
     * no data set or the row can't be made.
     */
    public static NotificationMessage createWithId(long id) {
        DataContext c = context();
        if (c == null || !c.createObject(id, new ValueDictionary(), messagesTableName())) {
            return null;
        }
        return new NotificationMessage(id, c);
    }

    /**
     * The ids of the messages that pass the where clause (null: all), in the given order.
     */
    static List<Long> queryIds(WhereClauseBuilder where, String... orderBy) {
        List<Long> ids = new ArrayList<Long>();
        DataContext c = context();
        if (c == null) {
            return ids;
        }
        QueryBuilder query = new QueryBuilder(messagesTableName());
        if (where != null) {
            query.whereClause = where;
        }
        query.setOrderBy(orderBy);
        QueryResult2 result = c.query(query, false);
        if (result != null) {
            for (Object item : result.items) {
                ids.add(((TimestampId) item).value);
            }
        }
        return ids;
    }

    public boolean isRead() {
        return this.mManagedDataContext != null
                && this.mManagedDataContext.objectExists(GetObjectId(), readMessagesTableName(), false);
    }

    /** Records the message as read now (a read_messages row with its id), once. */
    public void markAsRead() {
        setRead(true);
    }

    public void markRead() {
        markAsRead();
    }

    /** Adds (read) or removes (unread) the message's read_messages row. */
    public void setRead(boolean read) {
        DataContext c = this.mManagedDataContext;
        if (c == null || read == isRead()) {
            return;
        }
        if (read) {
            ValueDictionary values = new ValueDictionary();
            values.putLong(System.currentTimeMillis() / 1000L, "read_date");
            c.createObject(GetObjectId(), values, readMessagesTableName());
        } else {
            c.deleteObject(new ManagedObject(GetObjectId(), readMessagesTableName(), c));
        }
    }

    /** New: not yet shown in the notification list (the badge column is set). */
    public boolean isNew() {
        return getInt64AtColumnNamed(BADGE_COLUMN) != 0;
    }

    public void setNew(boolean isNew) {
        putInt64AtColumnNamed(BADGE_COLUMN, isNew ? 1 : 0);
    }
}
