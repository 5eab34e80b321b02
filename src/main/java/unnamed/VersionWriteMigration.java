/*
 * A versioned task numbered 2. Its Run writes 1 under the Version key of a SetsTable built on the
 * database and reports whether Save succeeded.
 */
package unnamed;

public class VersionWriteMigration extends OTBaseObject implements VersionedTask {
    @Override
    public final int GetVersion() {
        return 2;
    }

    @Override
    public final boolean Run(DatabaseAccess databaseAccess) {
        // The cast requires databaseAccess to be a SqliteDataContext, or Run throws
        // ClassCastException.
        SetsTable setsTable = new SetsTable((SqliteDataContext) databaseAccess);
        setsTable.PutInt64("Version", 1L);
        return setsTable.Save();
    }
}
