/*
 * Row object for the Services table that finds rows of ServiceResponses through its context. Both
 * finders query that table ordered by rowid descending, so index 0 of the returned id list is the
 * newest row.
 */
package unnamed;

/// Services table
public final class ServiceTable extends DataObject
{
    /**
     * Returns the newest response that either has ConsentValue false or is managed. Returns null
     * when no row qualifies or the table is empty.
     */
    public final ServiceResponse findConsentedResponse()
    {
        ServiceResponse result = null;

        LazyValue responseCache = ServiceResponse.responseLazy;

        String order = String.format(
            "%1$s.rowid DESC",
            "ServiceResponses"
        );
        QueryResult hr = mContext.Query( this, "ServiceResponses", order );
        // The query result is read as a LongList of row ids, and its count bounds the loop.
        int count = ((LongList) hr).count;
        for( int i=0; i<count; i++ ) {
            long rowId = ((LongList) hr).values[ i ];
            ServiceResponse test = new ServiceResponse( rowId, mContext );
            // Same as: ConsentValue is false, or a receipt response is recorded (isManaged).
            if( ! test.GetBool( "ConsentValue" ) ||
                (test.GetBool( "ConsentValue" ) && test.isManaged()) )
            {
                result = test;
                break;
            }
        }

        return result;
    }

    /**
     * Returns the newest response by rowid, or null when the query yields no ids.
     */
    public final ServiceResponse findLatestResponse() {
        ServiceResponse result = null;

        LazyValue responseCache = ServiceResponse.responseLazy;

        String order = String.format(
            "%1$s.rowid DESC",
            "ServiceResponses"
        );
        QueryResult hr = mContext.Query( this, "ServiceResponses", order );
        if( ((LongList) hr).count > 0 ) {
            result = new ServiceResponse( ((LongList) hr).values[ 0 ], mContext );
        }
        return result;
    }

    /// Returns table name
    @Override
    public String GetTableName()
    {
        return "Services";
    }

    public ServiceTable(long objectId, DatabaseAccess ctx)
    {
        super(objectId, ctx);
    }


    public final static LazyValue cache = new LazyValue( new ModelFactory( 4 ) );
}
