/*
 * Abstract record base that passes its identifier and TrackTimeline to DataObject and also keeps
 * the timeline in its own public final field.
 */
package unnamed;

public abstract class AbstractRecord2 extends DataObject {
    public final TrackTimeline source;

    public AbstractRecord2(long identifier, TrackTimeline source) {
        super(identifier, source);
        this.source = source;
    }
}
