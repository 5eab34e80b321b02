/*
 * Names the Sets table for DataObject and starts every instance with id -1 on the supplied
 * SqliteDataContext.
 */
package unnamed;

public final class SetsTable extends DataObject {
    public static final LazyValue lazyValue = new LazyValue(new ModelFactory(6));

    @Override
    public final String GetTableName() {
        return "Sets";
    }

    public SetsTable(SqliteDataContext sqliteDataContext) {
        super(-1L, sqliteDataContext);
    }
}
