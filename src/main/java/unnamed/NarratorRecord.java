/*
 * Database row read through DataObject from the Narrators table; its name is the row's Name
 * column.
 */
package unnamed;

public final class NarratorRecord extends DataObject implements Nameable {
    public static final LazyValue factory = new LazyValue(new SchemaProvider(5));

    public NarratorRecord(long j, DatabaseAccess databaseAccess) {
        super(j, databaseAccess);
    }

    @Override // unnamed.Nameable
    public String GetName() {
        return GetString("Name");
    }

    @Override // unnamed.DataObject
    public String GetTableName() {
        return "Narrators";
    }
}
