/*
 * Lazily created singleton whose constructor creates a verse_images folder under the app's local
 * folder and makes sure a message channel with topic_id 1 exists. When the query finds no such
 * channel, it creates a row, fills in its names, marks it subscribed, and posts
 * ChannelSubscriptionChangedNotification. Static helpers read the enableBadging setting, creating
 * it as true when it is absent. They also map four Bible resource ids to translation codes and
 * build verse image file names from a book, chapter and resource id.
 */
package unnamed;

import core.otFoundation.application.otNotificationCenter;

public class MessageChannelManager extends OTBaseObject {
    public static final LazyValue instanceHolder = new LazyValue(new SchemaProvider2(26));
    public final FileDirectory imagesFolder;
    public final TaskQueue cache = new TaskQueue();

    public static MessageChannelManager getInstance() {
        return (MessageChannelManager) instanceHolder.getValue();
    }

    public static boolean isBadgingEnabled() {
        AppDataRecord entry = AppDataRecord.findSetting("enableBadging");
        // A missing setting is saved as enabled, so badging is on by default. False comes back
        // only when the saved entry is disabled or saving returns null.
        if (entry == null) {
            entry = AppDataRecord.saveSetting("enableBadging", true);
        }
        if (entry != null) {
            return entry.isEnabled();
        }
        return false;
    }

    public MessageChannelManager() {
        FileDirectory root = (FileDirectory) AppServices.getApplicationData().GetLocalFolder();
        this.imagesFolder = root.createDirectory(3, "verse_images");
        ManagedDataSyncBase data = ManagedMessagesDataSet.getInstance();
        QueryBuilder q = new QueryBuilder(AppDataRecord.getChannelsTable().GetTableName());
        WhereClauseBuilder clause = new WhereClauseBuilder();
        clause.whereEquals(1L, "topic_id");
        q.whereClause = clause;
        QueryResult2 rs = data.GetManagedDataContext().query(q, false);
        ManagedObject rec = null;
        // Only the first matching row is used; its value is read as a TimestampId and used to look
        // up the channel.
        if (rs.items.size() > 0) {
            rec = AppDataRecord.findChannel(((TimestampId) rs.get(0L)).value);
        }
        // Create the default channel with subscription enabled when it does not exist yet
        if (rec == null) {
            long id = ManagedMessagesDataSet.getInstance().GetManagedDataContext().createRecord(AppDataRecord.getChannelsTable().GetTableName(), null);
            ManagedObject entry = AppDataRecord.findChannel(id);
            if (entry != null) {
                entry.putInt64AtColumnNamed("topic_id", 1L);
                entry.putStringAtColumnNamed("channel_name", new TextString("messages_from_olive_tree"));
                entry.putStringAtColumnNamed("fallback_channel_name", new TextString("Messages from Example Co"));
                entry.Save();
                // is_subscribed is written after the first Save, so it is stored by the second
                // Save, before the notification is posted.
                entry.putInt64AtColumnNamed("is_subscribed", 1L);
                entry.Save();
                // Posted only when a channel was created here, never on later constructions that
                // find an existing one.
                otNotificationCenter.Instance().PostNotification(entry, "ChannelSubscriptionChangedNotification");
            }
        }
    }

    public static String getTranslationCode(int bibleResourceId) {
        // Only the four ids checked here have codes; every other id returns null.
        if (bibleResourceId != 16615) {
            if (bibleResourceId != 16633) {
                if (bibleResourceId != 16725) {
                    if (bibleResourceId == 17562) {
                        return "NIV";
                    }
                    return null;
                }
                return "NVI";
            }
            return "NKJV";
        }
        return "KJV";
    }

    public static String buildImageName(int bnum, int chap, int bibleResourceId) {
        String code = getTranslationCode(bibleResourceId);
        // Without a known translation there is no image name, and null is returned.
        if (code == null) {
            return null;
        }
        // Book and chapter are zero-padded to two digits: bnum 1, chap 3 and id 16615 give
        // 01_03_KJV.jpg. Values of 100 or more print in full.
        return String.format("%02d_%02d_%s.jpg", new Object[]{Integer.valueOf(bnum), Integer.valueOf(chap), code});
    }
}
