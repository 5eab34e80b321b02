package unnamed;

/**
 * A table schema from the sync server: the SQL statements that bring the local table to version.
 */
public final class TableMigration extends OTBaseObject {
    public int version;
    public TextString statements;
}
