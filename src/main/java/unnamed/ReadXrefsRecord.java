package unnamed;

public final class ReadXrefsRecord extends UidBaseRecord {
    public static final LazyValue cache = new LazyValue(new ArrayBuilder(27));

    public ReadXrefsRecord(long id, DataContext tbl) {
        super(id, tbl);
    }

    public ReadXrefsRecord(BaseDatabase inTable) {
        super(inTable);
    }

    @Override // unnamed.BaseEntity
    public final String GetTableName() {
        // Records of this type map to the "read_xrefs" table. The uid column is set by
        // UidBaseRecord.
        return "read_xrefs";
    }
}
