package unnamed;

import core.otBook.library.otLibrary;

/**
 * The last listened position of an audio book in the library ("last_listened_locations"): the
 * product, its track, the time offset in that track and the device that played it.
 */
public final class AudioPositionRecord extends ManagedObject {
    public static final LazyValue recordCache = new LazyValue(() -> {
        TableModel model = new TableModel("last_listened_locations", false);
        model.addColumn(2, 0, "product_id");
        model.addColumn(2, 0, "track");
        model.addColumn(2, 0, "time_offset");
        model.addColumn(1, 0, "device_id");
        return model;
    });

    public static TextString TableName() {
        return ((TableModel) recordCache.getValue()).GetTableName();
    }

    public AudioPositionRecord(long id, otLibrary library) {
        super(id, TableName(), library != null ? library.GetManagedDataContext() : null);
    }

    /** The product's saved position row, or null. */
    public static AudioPositionRecord find(long productId, otLibrary library) {
        DataContext context = library == null ? null : library.GetManagedDataContext();
        if (context == null || context.database == null) {
            return null;
        }
        SqliteRowCursor rows = context.database.executeQuery(
                String.format("SELECT rowid FROM %1$s WHERE %2$s = ?", TableName().value, "product_id"),
                ValueArray.fromLong(productId));
        if (rows == null) {
            return null;
        }
        try {
            return rows.hasRow() ? new AudioPositionRecord(rows.readLong(0), library) : null;
        } finally {
            rows.Dispose();
        }
    }

    public static AudioPositionRecord openByPersistentId(long productId, otLibrary library) {
        return find(productId, library);
    }

    /** The saved position of the product (track and offset), or null when none is saved. */
    public static AudioLocation getPosition(long productId) {
        AudioPositionRecord record = find(productId, otLibrary.getInstance());
        if (record == null) {
            return null;
        }
        return new AudioLocation(productId, record.getInt64AtColumnNamed("track"), record.getInt64AtColumnNamed("time_offset"));
    }
}
