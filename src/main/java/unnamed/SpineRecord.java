/*
 * Row of the spines table with lookups into related tables. findByName and findNearestBlock each
 * first select a track on the context when it is a TrackTimeline, 1 and 4 respectively, and both
 * hand a TaskHandler to the context to build the result. findByHref instead reads a scalar row id.
 * Every query binds its values as parameters; only table and column names are formatted into the
 * SQL.
 */
package unnamed;

/// Row of the spines table
public class SpineRecord extends AbstractRecord2
{
    /**
     * Matches on the name column. ttc is passed to the TaskHandler whether or not the track
     * selection ran.
     */
    public static SpineRecord findByName( DatabaseAccess ctx, String name )
    {
        TrackTimeline ttc = OTBaseObject.asType( ctx, TrackTimeline.class );
        if( ttc != null ) {
            ttc.selectTrack( 1 );
        }

        String where = String.format( "%1$s = ?", "name" );
        Object[] args = { name };
        TypedArrayArgs itemArgs = new TypedArrayArgs( Object.class, args );

        return (SpineRecord) ctx.GetEntity( "spines", where, itemArgs, new TaskHandler( ttc, 4 ) );
    }

    /**
     * Returns null when there is no context. Otherwise it queries the smallest blocks rowid joined
     * to spine_items whose spine column equals this record's id.
     */
    public EPubBlockLocation findNearestBlock()
    {
        if( mContext == null ) {
            return null;
        }

        TrackTimeline ttc = OTBaseObject.asType( mContext, TrackTimeline.class );
        if( ttc != null ) {
            ttc.selectTrack( 4 );
        }

        LazyValue tableInfo = EPubBlockLocation.blockQueryLazy;

        String queryStr = String.format(
            "        SELECT min(%1$s.%5$s) "
            + "        FROM %1$s,%2$s "
            + "          ON %2$s.%5$s = %3$s AND %4$s = ? "
            + "    ", "blocks", "spine_items", "spine_item_id", SpineItem.getDefaultTitle(), "rowid" );
        Object[] queryArgs = { GetObjectId() };

        TypedArrayArgs args = new TypedArrayArgs( Object.class, queryArgs );
        EPubBlockLocation result = (EPubBlockLocation) mContext.Query( queryStr, args, (Invoker4) new TaskHandler( this, 5 ) );

        return result;
    }

    /**
     * The spine item of this spine whose manifest item has the given href, or null when none has.
     * The href is bound as a query parameter.
     */
    public SpineItem findByHref( String href )
    {
        if( mContext == null || href == null ) {
            return null;
        }
        // ORDER BY rowid LIMIT 1 picks the lowest-numbered spine item when several share the href.
        String query = String.format(
            "SELECT %1$s.rowid FROM %1$s JOIN %2$s ON %2$s.rowid = %1$s.%3$s WHERE %1$s.%4$s = ? AND %2$s.%5$s = ? ORDER BY %1$s.rowid LIMIT 1",
            "spine_items", "manifest_items", SpineItem.getDefaultName(), SpineItem.getDefaultTitle(), "href" );
        TypedArrayArgs args = new TypedArrayArgs( Object.class, new Object[]{ GetObjectId(), href } );
        Long rowId = (Long) mContext.Query( query, args, SqliteDataContext.ScalarInt64 );
        // A missing id and a non-positive id both mean no match.
        if( rowId == null || rowId.longValue() <= 0L ) {
            return null;
        }
        // The new SpineItem shares this record's source.
        return new SpineItem( rowId.longValue(), this.source );
    }

    /// Returns table name
    @Override
    public String GetTableName()
    {
        return "spines";
    }

    public SpineRecord( long objectId, TrackTimeline initialPart )
    {
        super( objectId, initialPart );
    }

    public final static LazyValue cache = new LazyValue(new SchemaBuilder( 24 ) );
}
