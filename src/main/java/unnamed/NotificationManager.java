package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The featured notification messages of the notification center, and the ones not yet shown.
 */
public final class NotificationManager {
    private static NotificationManager sInstance;
    private boolean mActive = true;

    public static synchronized NotificationManager getInstance() {
        if (sInstance == null) {
            sInstance = new NotificationManager();
        }
        return sInstance;
    }

    /** Off while the notification center is open (it shows the messages itself). */
    public void setActive(boolean active) {
        mActive = active;
    }

    public boolean isActive() {
        return mActive;
    }

    /** The featured messages, in their featured order. */
    public NotificationList<Notification> getMessages() {
        NotificationList<Notification> messages = new NotificationList<Notification>();
        WhereClauseBuilder where = new WhereClauseBuilder();
        where.whereOperator(0L, NotificationMessage.FEATURED_COLUMN, " != ");
        DataContext c = NotificationMessage.context();
        for (long id : NotificationMessage.queryIds(where, "featured_order", "rowid")) {
            messages.add(new Notification(id, c));
        }
        return messages;
    }

    /** The messages still marked new (badge set). */
    public List<Notification> getNewNotifications() {
        List<Notification> messages = new ArrayList<Notification>();
        WhereClauseBuilder where = new WhereClauseBuilder();
        where.whereOperator(0L, NotificationMessage.BADGE_COLUMN, " != ");
        DataContext c = NotificationMessage.context();
        for (long id : NotificationMessage.queryIds(where, "rowid")) {
            messages.add(new Notification(id, c));
        }
        return messages;
    }
}
