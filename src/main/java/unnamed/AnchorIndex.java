/*
 * Looks up one row of the anchors table by its anchor name, optionally limited to one spine item,
 * and returns it as an AnchorRecord from the database field.
 */
package unnamed;

public final class AnchorIndex extends OTBaseObject {
    public final AnchorRecord findAnchor(long spineItemId, String anchor) {
        MutableOTString query = MutableOTString.format("%1$s = ?", "anchor");
        TypedArrayArgs typedArrayArgs;
        // A spine item id of 0 or less drops the spine_item_id filter, so any spine item matches.
        // The arguments follow the placeholders, e.g. "anchor = ? AND spine_item_id = ?" binds
        // {anchor, 5}.
        if (spineItemId > 0) {
            query.appendFormatted(" AND %1$s = ?", "spine_item_id");
            Object[] arr = {anchor, Long.valueOf(spineItemId)};
            typedArrayArgs = new TypedArrayArgs(Object.class, arr);
        } else {
            Object[] arr = {anchor};
            typedArrayArgs = new TypedArrayArgs(Object.class, arr);
        }
        TrackTimeline timeline = this.database;
        LazyValue factory = AnchorRecord.factory;
        String sql = query.buffer.toString();
        ChainedInvoker callback = new ChainedInvoker(this, 0);
        return (AnchorRecord) ((SqliteDataContext) timeline).GetEntity("anchors", sql, typedArrayArgs, callback);
    }

    public TrackTimeline database;
}
