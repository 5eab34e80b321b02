package unnamed;

/**
 * The reporting database the usage tracker writes (read ranges, cross-reference reads, image
 * usage); ModelFactory opens one on a file.
 */
public final class DatabaseFileFactory extends SqliteDataContext {
    public static final LazyValue dataModel = new LazyValue(new ModelFactory(8));
    /** Builds a reporting database for a file. */
    public static final Transform CREATOR = new ModelFactory(0);

    public DatabaseFileFactory(DatabaseFile databaseFile) {
        super(databaseFile);
    }

    @Override
    public final NotificationTableRegistry GetDataModel() {
        return (NotificationTableRegistry) dataModel.getValue();
    }

    @Override
    public final int GetExpectedVersion() {
        return 1;
    }
}
