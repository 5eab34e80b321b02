/*
 * Treats one row of rc_content_media as a media item, answering each IMediaItem query with its own
 * SQL through mContext. Media rows point into manifest_items through media_id and thumbnail_id,
 * and the product id comes from the metadata row whose key is product_id. GetSource and
 * GetThumbnail share getMediaDataSource and differ only in the join column. GetIdref goes through
 * getManifestItem, and GetTitle reads the caption column.
 */
package unnamed;

import core.otBook.location.otEPubLocation;
import core.otRelatedContent.items.IMediaItem;

public class ContentMediaItem extends RcContentItem implements IMediaItem {
    public ContentMediaItem(long objectId, TrackTimeline trackTimeline) {
        super(objectId, trackTimeline);
    }

    /**
     * Joins this row to manifest_items through media_id, giving "SELECT manifest_items.rowid FROM
     * rc_content_media,manifest_items ON manifest_items.rowid=media_id WHERE
     * rc_content_media.rowid=?". EPubLocationReader in mode 1 turns the result into a
     * ManifestItemRecord.
     */
    public final ManifestItemRecord getManifestItem() {
        LazyValue lazyValue = ManifestItemRecord.columns;
        String query = String.format(
                "        SELECT %2$s.rowid         FROM %1$s,%2$s ON %2$s.rowid=%3$s         WHERE %1$s.rowid=?     ",
                new Object[]{"rc_content_media", "manifest_items", "media_id"});

        DatabaseAccess mContext = this.mContext;

        Object[] arr = {Long.valueOf(this.GetObjectId())};
        TypedArrayArgs args = new TypedArrayArgs(Object.class, arr);
        EPubLocationReader reader = new EPubLocationReader(this, 1);
        ManifestItemRecord item = (ManifestItemRecord) mContext.Query(query, args, reader);

        return item;
    }

    /**
     * columnName names the rc_content_media column holding the manifest row id, "media_id" or
     * "thumbnail_id"; it is formatted into the SQL, so it must be a column name.
     */
    public BookProvider getMediaDataSource(String columnName) {
        LazyValue lazyValue = ManifestItemRecord.columns;
        LazyValue lazyValue2 = ProductIdReader.LAZY_PRODUCT_ID;
        // For "media_id" the query becomes "SELECT (SELECT value FROM metadata WHERE key=?),
        // identifier FROM rc_content_media,manifest_items ON manifest_items.rowid=media_id WHERE
        // rc_content_media.rowid=?". DbSetupTask(29) maps the product id and manifest identifier
        // it returns into the BookProvider.
        String query = String.format(
                "SELECT (SELECT %7$s FROM %5$s WHERE %6$s=?), %4$s                                         FROM %1$s,%2$s ON %2$s.rowid=%3$s                                         WHERE %1$s.rowid=?",
                new Object[]{"rc_content_media", "manifest_items", columnName, "identifier", "metadata", "key", "value"});

        DatabaseAccess mContext = this.mContext;

        // The order matches the placeholders: "product_id" binds the subquery key, then this
        // object's rowid binds the outer WHERE.
        Object[] arr = {"product_id", Long.valueOf(this.GetObjectId())};
        TypedArrayArgs args = new TypedArrayArgs(Object.class, arr);
        DbSetupTask dbSetupTask = new DbSetupTask(29);
        return (BookProvider) mContext.Query(query, args, dbSetupTask);
    }

    @Override
    public final String GetIdref() {
        // Null when no manifest row joins to media_id.
        ManifestItemRecord manifestItem = this.getManifestItem();
        if (manifestItem == null) {
            return null;
        }
        return manifestItem.GetString("identifier");
    }

    @Override
    public final otEPubLocation GetLocation() {
        LazyValue lazyValue = ProductIdReader.LAZY_PRODUCT_ID;
        // Formats to the column list "spine_item_id, spine_item_offset, (SELECT value FROM
        // metadata WHERE key='product_id')". Table and filter go to Query separately, and
        // EPubLocationReader in mode 0 builds the location from those three columns.
        String query = String.format("%1$s, %2$s, (SELECT %5$s FROM %3$s WHERE %4$s='%6$s')", new Object[]{"spine_item_id", "spine_item_offset", "metadata", "key", "value", "product_id"});
        DatabaseAccess mContext = this.mContext;

        Object[] arr = {Long.valueOf(this.GetObjectId())};
        TypedArrayArgs args = new TypedArrayArgs(Object.class, arr);
        EPubLocationReader read = new EPubLocationReader(this, 0);
        otEPubLocation busStopLocation =
                (otEPubLocation) mContext.Query(query, "rc_content_media", "rowid = ?", args, read);

        return busStopLocation;
    }

    @Override
    public final int GetMediaType() {
        LazyValue lazyValue = ManifestItemRecord.columns;
        // Selects manifest_items.media_type through the media_id join. The result is unboxed
        // directly, so the reader must return an Integer.
        String query = String.format(
                "        SELECT %4$s         FROM %1$s,%2$s ON %2$s.rowid=%3$s         WHERE %1$s.rowid=?     ",
                new Object[]{"rc_content_media", "manifest_items", "media_id", "media_type"});

        DatabaseAccess mContext = this.mContext;

        Object[] arr = {Long.valueOf(this.GetObjectId())};
        TypedArrayArgs args = new TypedArrayArgs(Object.class, arr);
        SchemaBuilder schemaBuilder = new SchemaBuilder(1);
        return ((Integer) mContext.Query(query, args, schemaBuilder)).intValue();
    }

    @Override
    public final BookProvider GetSource() {
        return this.getMediaDataSource("media_id");
    }

    @Override
    public final String GetSubtitle() {
        return null;
    }

    @Override
    public final String GetTableName() {
        return "rc_content_media";
    }

    @Override
    public final BookProvider GetThumbnail() {
        // Same query as GetSource, but joined on thumbnail_id instead of media_id.
        return this.getMediaDataSource("thumbnail_id");
    }

    @Override
    public final String GetTitle() {
        String s = this.GetString("caption");
        if (s == null) {
            return null;
        }
        // A blank caption is returned as is; a non-blank one goes through unescapeHtml.
        if (TextUtils3.isEmptyText(s)) {
            return s;
        }
        return TextUtils2.unescapeHtml(s, null);
    }

    public static final LazyValue defaultLoader;

    static {
        // Created once when the class loads, wrapping SchemaBuilder in mode 0.
        LazyValue lazyValue = new LazyValue(new SchemaBuilder(0));
        defaultLoader = lazyValue;
    }
}
