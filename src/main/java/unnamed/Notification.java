package unnamed;

/**
 * A notification message as the featured list names it (the same messages row as
 * NotificationMessage).
 */
public class Notification extends NotificationMessage {
    public static final String COLUMN_TITLE = TITLE_COLUMN;

    public Notification(long objectId, DataContext context) {
        super(objectId, context);
    }
}
