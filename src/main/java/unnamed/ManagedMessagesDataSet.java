/*
 * Sync data set for messages whose data model registers five tables: messages, read_messages,
 * message_channel_subscriptions, and the two returned by AppDataRecord.getChannelsTable and
 * getSettingsTable. Each table model is cached in a static DatabaseTables field and built only
 * while that field is null, and the registry is cached in dataModel. A two-way relationship
 * between messages and channels is added when the registry is built. getInstance returns the
 * singleton supplied lazily through instanceHolder, and GetExpectedVersion reports 1.
 */
package unnamed;

public class ManagedMessagesDataSet extends ManagedDataSyncBase {
    /**
     * Static, so every instance shares one registry, built on the first GetDataModel call and
     * returned as is afterwards.
     */
    public static NotificationTableRegistry dataModel;
    /**
     * getInstance casts the held value, so provider variant 27 has to produce a
     * ManagedMessagesDataSet.
     */
    public static final LazyValue instanceHolder = new LazyValue(new SchemaProvider2(27));

    public ManagedMessagesDataSet() {
        super("managed_messages", "Messages");
    }

    public static ManagedMessagesDataSet getInstance() {
        return (ManagedMessagesDataSet) instanceHolder.getValue();
    }

    @Override // unnamed.ManagedDataSyncBase
    public final NotificationTableRegistry GetDataModel() {
        if (dataModel == null) {
            dataModel = new NotificationTableRegistry();
            if (DatabaseTables.messagesTable == null) {
                DatabaseTables.messagesTable = new TableModel("messages", true);
                // Columns are chained: ComposeHelpers.attachValue receives the table and the
                // finished column and returns the next column to fill in, and only the last,
                // sort_order, goes to addColumn here.
                SqlColumnDefinition startDateColumn = new SqlColumnDefinition();
                startDateColumn.columnName = "start_date";
                startDateColumn.dataType = 2;
                startDateColumn.notNull = true;
                startDateColumn.autoIncrement = false;
                // Defaults: start_date, end_date and channel_id get -1; badge, featured,
                // featured_order and sort_order get 0; is_pull gets 1.
                startDateColumn.SetLongValue(-1L);
                SqlColumnDefinition endDateColumn = ComposeHelpers.attachValue(DatabaseTables.messagesTable, startDateColumn);
                endDateColumn.columnName = "end_date";
                endDateColumn.dataType = 2;
                endDateColumn.notNull = true;
                endDateColumn.autoIncrement = false;
                endDateColumn.SetLongValue(-1L);
                SqlColumnDefinition badgeColumn = ComposeHelpers.attachValue(DatabaseTables.messagesTable, endDateColumn);
                badgeColumn.columnName = "badge";
                badgeColumn.dataType = 2;
                badgeColumn.notNull = true;
                badgeColumn.autoIncrement = false;
                badgeColumn.SetLongValue(0);
                SqlColumnDefinition titleColumn = ComposeHelpers.attachValue(DatabaseTables.messagesTable, badgeColumn);
                // title and push_url are the only columns with dataType 1, and neither gets a
                // default value.
                titleColumn.columnName = "title";
                titleColumn.dataType = 1;
                titleColumn.notNull = true;
                titleColumn.autoIncrement = false;
                SqlColumnDefinition pushUrlColumn = ComposeHelpers.attachValue(DatabaseTables.messagesTable, titleColumn);
                pushUrlColumn.columnName = "push_url";
                pushUrlColumn.dataType = 1;
                pushUrlColumn.notNull = true;
                pushUrlColumn.autoIncrement = false;
                SqlColumnDefinition isPullColumn = ComposeHelpers.attachValue(DatabaseTables.messagesTable, pushUrlColumn);
                isPullColumn.columnName = "is_pull";
                isPullColumn.dataType = 2;
                isPullColumn.notNull = true;
                isPullColumn.autoIncrement = false;
                isPullColumn.SetLongValue(1);
                SqlColumnDefinition channelIdColumn = ComposeHelpers.attachValue(DatabaseTables.messagesTable, isPullColumn);
                channelIdColumn.columnName = "channel_id";
                channelIdColumn.dataType = 2;
                channelIdColumn.notNull = true;
                channelIdColumn.autoIncrement = false;
                channelIdColumn.SetLongValue(-1L);
                SqlColumnDefinition featuredColumn = ComposeHelpers.attachValue(DatabaseTables.messagesTable, channelIdColumn);
                featuredColumn.columnName = "featured";
                featuredColumn.dataType = 2;
                featuredColumn.notNull = true;
                featuredColumn.autoIncrement = false;
                featuredColumn.SetLongValue(0L);
                SqlColumnDefinition featuredOrderColumn = ComposeHelpers.attachValue(DatabaseTables.messagesTable, featuredColumn);
                featuredOrderColumn.columnName = "featured_order";
                featuredOrderColumn.dataType = 2;
                featuredOrderColumn.notNull = true;
                featuredOrderColumn.autoIncrement = false;
                featuredOrderColumn.SetLongValue(0L);
                SqlColumnDefinition sortOrderColumn = ComposeHelpers.attachValue(DatabaseTables.messagesTable, featuredOrderColumn);
                sortOrderColumn.columnName = "sort_order";
                sortOrderColumn.dataType = 2;
                sortOrderColumn.notNull = true;
                sortOrderColumn.autoIncrement = false;
                sortOrderColumn.SetLongValue(0L);
                DatabaseTables.messagesTable.addColumn(sortOrderColumn);
            }
            TableModel messagesTable = DatabaseTables.messagesTable;
            TableModel channelsTable = AppDataRecord.getChannelsTable();
            if (DatabaseTables.readMessagesTable == null) {
                // read_messages gets one column, read_date, with no default value.
                DatabaseTables.readMessagesTable = new TableModel("read_messages", true);
                SqlColumnDefinition readDateColumn = new SqlColumnDefinition();
                readDateColumn.columnName = "read_date";
                readDateColumn.dataType = 2;
                readDateColumn.notNull = true;
                readDateColumn.autoIncrement = false;
                DatabaseTables.readMessagesTable.addColumn(readDateColumn);
            }
            TableModel readMessagesTable = DatabaseTables.readMessagesTable;
            TableModel channelSettingsTable = AppDataRecord.getSettingsTable();
            if (DatabaseTables.messageChannelSubscriptionsTable == null) {
                // No columns are added to the subscriptions table here.
                DatabaseTables.messageChannelSubscriptionsTable = new TableModel("message_channel_subscriptions", true);
            }
            TableModel subscriptionsTable = DatabaseTables.messageChannelSubscriptionsTable;
            // Links each message to its channel and each channel back to its messages.
            JoinTableLink messageToChannel = new JoinTableLink(messagesTable);
            JoinTableLink channelToMessages = new JoinTableLink(channelsTable);
            // messageToChannel goes from messages to channels and channelToMessages the other way,
            // each naming the other as partner; they differ only in ready (false, true) and
            // counter (0, 2).
            messageToChannel.ready = false;
            channelToMessages.ready = true;
            messageToChannel.partner = channelToMessages;
            channelToMessages.partner = messageToChannel;
            messageToChannel.table = channelsTable;
            channelToMessages.table = messagesTable;
            messageToChannel.counter = 0;
            channelToMessages.counter = 2;
            // Each link is attached to its own source table, so the relationship is reachable from
            // both ends.
            messagesTable.addRelationship(messageToChannel);
            channelsTable.addRelationship(channelToMessages);
            // The two AppDataRecord tables are registered alongside the three built here, in this
            // order.
            dataModel.registerTable(messagesTable);
            dataModel.registerTable(channelsTable);
            dataModel.registerTable(readMessagesTable);
            dataModel.registerTable(channelSettingsTable);
            dataModel.registerTable(subscriptionsTable);
        }
        return dataModel;
    }

    @Override // unnamed.ManagedDataSyncBase
    public final int GetExpectedVersion() {
        return 1;
    }
}
