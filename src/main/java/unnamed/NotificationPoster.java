/*
 * Holds an id and order plus an optional notification name and payload, and posts that payload
 * through the notification center only once a name is set.
 */
package unnamed;

import core.otFoundation.application.otNotificationCenter;

public final class NotificationPoster extends OTBaseObject {
    public final long id;
    public int order;
    public BookItemHolder notificationData;
    public String notificationName;

    public NotificationPoster(long index, int order) {
        this.id = index;
        this.order = order;
    }

    public final void postNotification() {
        if (this.notificationName != null) {
            otNotificationCenter.Instance().PostNotification(this, this.notificationName, this.notificationData);
        }

    }
}
