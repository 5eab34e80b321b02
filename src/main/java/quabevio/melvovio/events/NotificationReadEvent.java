package quabevio.melvovio.events;

/**
 * Posted (sticky) when a notification has been read, so the notification lists rebuild.
 */
public class NotificationReadEvent {
}
