/*
 * Data object for the ServiceResponses table, whose validity is its ConsentValue flag.
 */
package unnamed;

public final class ServiceResponse
extends DataObject
implements TemplateSource2 {
    public static final LazyValue responseLazy = new LazyValue(new ModelFactory(5));

    @Override
    public final boolean isManaged() {
        LazyValue lazyValue = ConsentReceiptSender.sharedWriter;
        String order = String.format("%1$s.rowid DESC", "ReceiptRequests");
        // Walks ReceiptRequests rows newest first (rowid descending) and returns true at the first
        // one whose ResponseContents is not empty. With no such row, or no rows at all, the result
        // is false.
        QueryResult queryResult = this.mContext.Query(this, "ReceiptRequests", order);
        for (int n = 0; n < ((LongList) queryResult).count; ++n) {
            boolean bl = TextString.isEmpty2(new ConsentReceiptSender(((LongList) queryResult).values[n], this.mContext).GetString("ResponseContents"));
            boolean bl2 = !bl;
            if (!bl) {
                return bl2;
            }
        }
        return false;
    }

    public ServiceResponse(long l, DatabaseAccess databaseAccess) {
        super(l, databaseAccess);
    }

    @Override
    public final String GetTableName() {
        return "ServiceResponses";
    }

    @Override
    public final boolean isValid() {
        return this.GetBool("ConsentValue");
    }
}
