/*
 * A table-of-contents entry bound to a database and a component product id. It has a title but no
 * location and no content of its own. getId counts, and getSummary lists the rowids of, the
 * table_of_contents rows for that product whose parent_id is null, that is, its top-level entries.
 */
package unnamed;

public final class TocEntry extends OTBaseObject implements LocatedTitledItem {
    public BookComponent database;
    public long productId;
    public String title;

    @Override
    public final String GetTitle() {
        return this.title;
    }

    @Override
    public final Location2 GetLocation() {
        return null;
    }

    @Override
    public final long getId() {
        LazyValue factory = TableOfContentsEntry.FACTORY;
        Object[] objArr = new Object[4];
        objArr[0] = "table_of_contents";
        objArr[1] = "component_product_id";
        objArr[2] = Long.valueOf(this.productId);
        objArr[3] = "parent_id";
        // The product id is formatted with %d; for example, 42 gives "select count(*) from
        // table_of_contents where component_product_id = 42 and parent_id is null".
        return ((Long) this.database.Query(String.format("select count(*) from %1$s where %2$s = %3$d and %4$s is null", objArr), SqliteDataContext.ScalarInt64)).longValue();
    }

    @Override
    public final ObjectArray getSummary() {
        LazyValue factory = TableOfContentsEntry.FACTORY;
        Object[] objArr = new Object[4];
        objArr[0] = "table_of_contents";
        objArr[1] = "component_product_id";
        objArr[2] = Long.valueOf(this.productId);
        objArr[3] = "parent_id";
        // Each returned rowid goes to a CallbackDispatcher with index 8 that holds this entry, and
        // the query result is cast to ObjectArray.
        return (ObjectArray) this.database.Query(String.format("select rowid from %1$s where %2$s = %3$d and %4$s is null", objArr), (Invoker4) new CallbackDispatcher(this, 8));
    }

    @Override
    public final boolean hasContent() {
        return false;
    }
}
