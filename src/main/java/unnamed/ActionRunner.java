/*
 * Runs as a versioned task that reports version 2; when the context resolves to a TrackTimeline,
 * it passes that timeline and 32 to the delegate's createViews, and it always returns true.
 */
package unnamed;

public final class ActionRunner extends OTBaseObject implements VersionedTask {
    public Executable delegate;

    @Override
    public boolean Run(DatabaseAccess context) {
        TrackTimeline obj = OTBaseObject.asType(context, TrackTimeline.class);
        if(obj != null){
            ((ContentMigrator) delegate).createViews(obj, 31 + 1);
        }

        return true;
    }

    @Override
    public int GetVersion() {
        return 2;
    }
}
