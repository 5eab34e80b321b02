/*
 * Record bound to the rc_entity_refs table. It is built from an object id and a TrackTimeline that
 * go to the base record, and SCHEMA wraps a DbSetupTask in a LazyValue set once in the static
 * initializer.
 */
package unnamed;

public class EntityRefRecord extends AbstractRecord2
{
    public static final LazyValue SCHEMA;
    
    @Override
    public final String GetTableName() {
        return "rc_entity_refs";
    }
    
    public EntityRefRecord(final long objectId, final TrackTimeline trackTimeline) {
        super(objectId, trackTimeline);
    }
    
    static {
        SCHEMA = new LazyValue(new DbSetupTask(28));
    }
}
