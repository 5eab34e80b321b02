package unnamed;

/**
 * The page a notification message opens: its push_url.
 */
public final class NotificationLinks {
    private final String mUrl;

    private NotificationLinks(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    /** The link of the message with this id; its url is null when the message or its url is missing. */
    public static NotificationLinks lookup(long messageId) {
        NotificationMessage message = NotificationMessage.findById(messageId);
        if (message == null) {
            return new NotificationLinks(null);
        }
        TextString url = message.getStringAtColumnNamed(NotificationMessage.PUSH_URL_COLUMN);
        return new NotificationLinks(url == null || url.value.length() == 0 ? null : url.value);
    }

    /** As lookup, but a missing url reads as an empty page ("about:blank"). */
    public static NotificationLinks lookupWithFallback(long messageId) {
        NotificationLinks link = lookup(messageId);
        return link.mUrl != null ? link : new NotificationLinks("about:blank");
    }
}
