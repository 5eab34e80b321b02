/*
 * Database-backed row of the CategoryResponses table that reports its consent flag and whether any
 * receipt request holds a response.
 */
package unnamed;

public final class CategoryResponse extends DataObject implements TemplateSource2
{
    public static final LazyValue tableModelHolder = new LazyValue(new ModelFactory(0));
    @Override
    public final boolean isManaged() {
        final DatabaseAccess mContext = this.mContext;
        final LazyValue sharedWriter = ConsentReceiptSender.sharedWriter;
        // ReceiptRequests rows are ordered newest first by rowid. The loop returns true at the
        // first row whose ResponseContents is non-empty, and returns false when no row qualifies
        // or the query is empty.
        final String format = String.format("%1$s.rowid DESC", "ReceiptRequests");
        final QueryResult query = mContext.Query(this, "ReceiptRequests", format);
        final int n = 0;
        int i = 0;
        while (i < ((LongList)query).count) {
            final boolean empty2 = TextString.isEmpty2(new ConsentReceiptSender(((LongList)query).values[i], this.mContext).GetString("ResponseContents"));
            if (empty2 ^ true) {
                return empty2 ^ true;
            }
            ++i;
        }
        return n != 0;
    }
    @Override
    public final boolean isValid() {
        // The stored ConsentValue column serves as the validity flag.
        return this.GetBool("ConsentValue");
    }
    @Override
    public final String GetTableName() {
        return "CategoryResponses";
    }
    public CategoryResponse(final long id, final DatabaseAccess databaseAccess) {
        super(id, databaseAccess);
    }
}
