package unnamed;

public abstract class UidBaseRecord extends BaseEntity {
    public UidBaseRecord(BaseDatabase inTable) {
        super(inTable);
        // Only newly built rows get a fresh Guid string under "uid". Rows loaded by id keep their
        // stored one.
        Guid guid = new Guid();
        String item = guid.value.toString();
        PutString("uid", item);
    }

    public UidBaseRecord(long id, DataContext tbl) {
        super(id, tbl);
    }
}
