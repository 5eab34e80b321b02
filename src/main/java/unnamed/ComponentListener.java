package unnamed;

import core.otData.sql.Sqlite3;

/**
 * Lambdas over a book set's component database: invoke_2 reads the book set's product id from its
 * metadata (the component's productIdLazy), invoke_4 turns the first row's id (column 0) into the
 * set's spine item, or null without a row.
 */
public final class ComponentListener implements CallbackB, Invoker4 {
    public final BookComponent component;

    public ComponentListener(BookComponent component) {
        this.component = component;
    }

    @Override
    public Object invoke_2() {
        return ProductIdReader.readProductId(this.component);
    }

    @Override
    public Object invoke_4(Object database, Object cursor) {
        SqliteStatement statement = (SqliteStatement) cursor;
        if (statement != null && statement.step()) {
            return this.component.getRange(Sqlite3.sqlite3_column_int64(statement.handle, 0));
        }
        return null;
    }
}
