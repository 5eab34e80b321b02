/*
 * Records with a uid column: the table-only constructor writes a new UniqueIdValue's uuid string
 * into uid, and the id constructor writes none.
 */
package unnamed;

public abstract class UidBaseRecord extends DataObject {
    public UidBaseRecord(DatabaseAccess inTable) {
        super(inTable);
        UniqueIdValue guid = new UniqueIdValue();
        String item = guid.uuid.toString();
        PutString("uid", item);
    }

    public UidBaseRecord(long id, DatabaseAccess tbl) {
        super(id, tbl);
    }
}
