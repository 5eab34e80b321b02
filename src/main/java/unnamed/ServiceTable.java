package unnamed;

/// Services table
public final class ServiceTable extends DataObject
{
    /**
     * Walks ServiceResponses newest first by rowid and returns the first one that qualifies.
     * Returns null when the table is empty or no row qualifies.
     */
    public final ServiceResponse findConsentedResponse()
    {
        ServiceResponse result = null;

        LazyValue responseCache = ServiceResponse.cache;

        String order = String.format(
            "%1$s.rowid DESC",
            "ServiceResponses"
        );
        QueryResult hr = mContext.Query( this, "ServiceResponses", order );
        int count = ((RecordSet) hr).count;
        for( int i=0; i<count; i++ ) {
            long rowId = ((RecordSet) hr).rowIds[ i ];
            ServiceResponse test = new ServiceResponse( rowId, mContext );
            // Same as: ConsentValue is false, or isConsentValid() is true.
            if( ! test.GetBool( "ConsentValue" ) ||
                (test.GetBool( "ConsentValue" ) && test.isConsentValid()) )
            {
                result = test;
                break;
            }
        }

        return result;
    }

    /**
     * Returns the response with the highest rowid without checking consent, or null when there are
     * none.
     */
    public final ServiceResponse findLatestResponse() {
        ServiceResponse result = null;

        LazyValue responseCache = ServiceResponse.cache;

        String order = String.format(
            "%1$s.rowid DESC",
            "ServiceResponses"
        );
        QueryResult hr = mContext.Query( this, "ServiceResponses", order );
        if( ((RecordSet) hr).count > 0 ) {
            result = new ServiceResponse( ((RecordSet) hr).rowIds[ 0 ], mContext );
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


    public final static LazyValue cache = new LazyValue( new SchemaProvider( 4 ) );
}
