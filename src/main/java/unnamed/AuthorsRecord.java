/*
 * Database record for one row of the Authors table, whose display name is read from its Name
 * column; the table itself is built once, lazily, and shared.
 */
package unnamed;

public final class AuthorsRecord extends DataObject implements Nameable {

    public static final LazyValue tableLazy = new LazyValue(new DatabaseInitializer(17));

    @Override
    public final String GetName() {
        return GetString("Name");
    }

    @Override
    public final String GetTableName() {
        return "Authors";
    }

    public AuthorsRecord(long id, DatabaseAccess access) {
        super(id, access);
    }
}
