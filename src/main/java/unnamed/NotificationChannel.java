package unnamed;

/**
 * A notification channel: a row of the message_channels table that the messages' channel_id
 * points to (see AppDataRecord.getChannelsTable).
 */
public class NotificationChannel extends ManagedObject {
    public static final String NAME_COLUMN = "channel_name";

    public NotificationChannel(long objectId, DataContext context) {
        super(objectId, AppDataRecord.getChannelsTable().GetTableName(), context);
    }

    /** The channel with this id, or null when there is none. */
    public static NotificationChannel forId(long channelId) {
        AppDataRecord record = AppDataRecord.findChannel(channelId);
        if (record == null) {
            return null;
        }
        return new NotificationChannel(channelId, NotificationMessage.context());
    }
}
