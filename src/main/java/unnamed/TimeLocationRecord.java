/*
 * Row for a time-based annotation location whose table model is held in a static LazyValue.
 * buildTimeLocation turns its start_time into an audio location, using the first linked media
 * record.
 */
package unnamed;

public final class TimeLocationRecord extends ManagedObject {
    public static final LazyValue tableModelSupplier;
    public final AnnotationManager database;

    public TimeLocationRecord(final long annotationId, final AnnotationManager database) {
        super(annotationId, TableName(), (database != null) ? database.GetManagedDataContext() : null);
        this.database = database;
    }

    public static TextString TableName() {
        return ((TableModel) tableModelSupplier.getValue()).GetTableName();
    }

    /**
     * Returns null when no media record is linked, and uses only the first associated id. The
     * product id comes from that media record, not from this row.
     */
    public final AudioLocation buildTimeLocation() {
        final long time = this.getInt64AtColumnNamed("start_time");
        final TextString mediaTable = ManagedTableRecord.TableName();
        final AnnotationManager database = this.database;
        final QueryResult2 results = database.GetAssociatedObjectIds(this, mediaTable, 0);
        TimestampId mediaId;
        if (results != null && results.items.size() > 0) {
            mediaId = (TimestampId) results.get(0L);
        } else {
            mediaId = null;
        }
        ManagedObject mediaRecord;
        if (mediaId != null) {
            mediaRecord = new ManagedTableRecord(mediaId.value, database);
        } else {
            mediaRecord = null;
        }
        if (mediaRecord == null) {
            return null;
        }
        final long productId = mediaRecord.getInt64AtColumnNamed("product_id");
        // The zero track fields are overwritten just below. Example: a start_time of
        // 0x0000000300000010 gives trackId 3 and trackOffset 16; bits 28 to 31 and the sign bit go
        // into neither field.
        final AudioLocation loc = new AudioLocation(productId, 0L, 0L);
        // start_time packs two values: the upper 31 bits and the lower 28 bits
        loc.trackId = ((0x7FFFFFFF00000000L & time) >> 32 & 0x7FFFFFFFL);
        loc.trackOffset = (time & 0xFFFFFFFL);
        return loc;
    }

    @Override
    public final TextString GetTableName() {
        return TableName();
    }

    static {
        tableModelSupplier = new LazyValue(new DatabaseInitializer(26));
    }
}
