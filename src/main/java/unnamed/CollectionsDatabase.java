/*
 * SQLite data context for the collections database at expected version 1. Its data model is one
 * shared, lazily built instance, and hasCollections runs a select over the collections table and
 * casts the query result to Boolean.
 */
package unnamed;

public final class CollectionsDatabase extends SqliteDataContext {
    public static final LazyValue instanceHolder = new LazyValue(new ModelFactory(18));

    public final boolean hasCollections() {
        LazyValue entityFactory = CollectionEntity.arrayFactory;
        return (Boolean) this.Query(
                String.format("SELECT * FROM %1$s", new Object[]{"collections"}), SqliteDataContext.Any);
    }

    @Override
    public final NotificationTableRegistry GetDataModel() {
        return (NotificationTableRegistry)instanceHolder.getValue();
    }

    @Override
    public final int GetExpectedVersion() {
        return 1;
    }

    public CollectionsDatabase(DatabaseFile databaseFile) {
        super(databaseFile);
    }
}
