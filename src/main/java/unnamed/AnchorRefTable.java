/*
 * A record type whose table name is "anchor_refs". It resolves the first anchor id stored for it
 * into a chunk through its source.
 */
package unnamed;

public class AnchorRefTable extends AbstractRecord2 {
    public static final LazyValue anchorFactory = new LazyValue(new DatabaseInitializer(3));

    public AnchorRefTable(long typeUid, TrackTimeline context) {
        super(typeUid, context);
    }

    public final AnchorRecord findAnchor() {
        DatabaseAccess ctx = this.mContext;
        LongList ids = (LongList) ctx.Query(this, "anchors");

        // An empty query result returns null instead of indexing an empty list.
        if (ids.count == 0) {
            return null;
        }

        // Only the first id is used, so any later ids in the list are ignored.
        long firstId = ids.values[0];
        return this.source.getChunk(firstId);
    }

    @Override
    public final String GetTableName() {
        return "anchor_refs";
    }
}
