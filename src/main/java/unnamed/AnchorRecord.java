/*
 * Wraps one row of the anchors table and builds a book location by querying that row's position
 * columns together with a product id looked up in the metadata table.
 */
package unnamed;

public class AnchorRecord extends AbstractRecord2 {
    public static final LazyValue factory = new LazyValue(new DatabaseInitializer(1));

    @Override
    public final String GetTableName() {
        return "anchors";
    }

    public AnchorRecord(long identifier, TrackTimeline source) {
        super(identifier, source);
    }

    public final BookLocation GetLocation() {
        LazyValue lazyValue = ProductIdReader.LAZY_PRODUCT_ID;
        // The select list reads spine item id, spine item offset, block id and word id, then a
        // subquery takes value from metadata where key is 'product_id'.
        String string = String.format("%1$s, %2$s, %3$s, %4$s, (SELECT %7$s FROM %5$s WHERE %6$s='%8$s')", "spine_item_id", "spine_item_offset", "block_id", "word_id", "metadata", "key", "value", "product_id");
        // The "rowid = ?" placeholder is bound to this record's object id.
        return (BookLocation)this.mContext.Query(string, "anchors", "rowid = ?", new TypedArrayArgs(Object.class, new Object[]{this.GetObjectId()}), new DatabaseInitializer(2));
    }
}
