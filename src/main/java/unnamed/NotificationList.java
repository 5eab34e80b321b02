package unnamed;

/**
 * Notification messages in the order they were fetched, as the featured list names the list.
 */
public class NotificationList<T extends NotificationMessage> extends MessageList<T> {
}
