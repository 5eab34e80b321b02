/*
 * Creates a SqliteDataContext by passing databasePath to connectionFactory, opens it with Open(2)
 * and returns it, still open, to the caller.
 */
package unnamed;

public class ConnectionHolder extends OTBaseObject implements DatabaseProvider, OTMarkerInterface {
    public Transform connectionFactory;
    public DatabaseFile databasePath;

    public final SqliteDataContext openConnection() {
        SqliteDataContext sqliteDataContext = (SqliteDataContext) this.connectionFactory.invoke(this.databasePath);
        sqliteDataContext.Open(2);
        return sqliteDataContext;
    }
}
