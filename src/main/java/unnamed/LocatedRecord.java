/*
 * ManifestItemRecord subtype opened on a TrackTimeline database; its table model is held in a
 * static LazyValue around SqlTableFactory(7).
 */
package unnamed;

public final class LocatedRecord extends ManifestItemRecord {
    public static final LazyValue lazyTableModel;

    public LocatedRecord(final long annotationId, final TrackTimeline database) {
        super(annotationId, database);
    }

    static {
        lazyTableModel = new LazyValue(new SqlTableFactory(7));
    }
}
