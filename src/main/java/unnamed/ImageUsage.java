/*
 * Record class for the image_usage table. It holds a shared model in a LazyValue built from
 * SchemaProvider2(7), and has constructors taking either a data context alone or a key value with
 * a data context.
 */
package unnamed;

public final class ImageUsage extends UidBaseRecord {
    public static final LazyValue usageModel = new LazyValue(new SchemaProvider2(7));

    @Override
    public final String GetTableName() {
        return "image_usage";
    }

    public ImageUsage(SqliteDataContext dataContext) {
        super(dataContext);
    }

    public ImageUsage(long keyValue, DatabaseAccess dataContext) {
        super(keyValue, dataContext);
    }
}
