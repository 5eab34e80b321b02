/*
 * A record bound to the read_xrefs table. Building one with the table-only constructor also stamps
 * a new uid through the base class.
 */
package unnamed;

public final class ReadXrefsRecord extends UidBaseRecord {
    public static final LazyValue cache = new LazyValue(new ModelFactory(27));

    public ReadXrefsRecord(long id, DatabaseAccess tbl) {
        super(id, tbl);
    }

    public ReadXrefsRecord(DatabaseAccess inTable) {
        super(inTable);
    }

    @Override
    public final String GetTableName() {
        return "read_xrefs";
    }
}
