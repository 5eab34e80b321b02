/*
 * AnchorRecord subtype opened on a TrackTimeline database; its table model is held in a static
 * LazyValue around SchemaProvider(18).
 */
package unnamed;

public final class ReferenceRecord extends AnchorRecord {
    public static final LazyValue lazyTableModel;

    public ReferenceRecord(final long annotationId, final TrackTimeline database) {
        super(annotationId, database);
    }

    static {
        lazyTableModel = new LazyValue(new SchemaProvider(18));
    }
}
