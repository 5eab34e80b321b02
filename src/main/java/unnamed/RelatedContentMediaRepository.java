/*
 * Record bound to the rc_content_media table that looks up one media row, joined to
 * manifest_items, by this record's object id.
 */
package unnamed;

public final class RelatedContentMediaRepository extends AbstractRecord2 {


    public static final LazyValue MAPPER = new LazyValue(new SqlTableFactory(8));

    public final BookProvider getMediaDataSource(String mediaId) {
        LazyValue columns = ManifestItemRecord.columns;
        // Positional specifiers let %1$s repeat the table name in three places, and the fifth
        // argument fills the join column slot.
        String sql = String.format("SELECT %1$s.%2$s, %3$s                                         FROM %1$s, %4$s ON %4$s.rowid = %5$s                                         WHERE %1$s.rowid = ?",
                        "rc_content_media",
                        "component_product_id",
                        "identifier",
                        "manifest_items",
                        mediaId);
        // The single bound value is this record's own id, which matches the one ? in the WHERE
        // clause.
        TypedArrayArgs typedArgs = new TypedArrayArgs(Object.class, new Object[] { Long.valueOf(this.GetObjectId())});
        return (BookProvider)mContext.Query(sql, typedArgs, new SqlTableFactory(9));
    }

    @Override
    public final String GetTableName() {
        return "rc_content_media";
    }

    public RelatedContentMediaRepository(long id, TrackTimeline timeline) {

        super(id, timeline);
    }

}
