/*
 * Holds one id and a type code and uses them to serve several callback interfaces. Depending on
 * the call, it returns the id as a constant, downloads a product or opens a reading plan template,
 * marks a library document as opened, or turns the columns of a SQLite statement into verse, ePub
 * or word locations. The type only matters in invoke_3 and invoke_4.
 */
package unnamed;

import quabevio.melvovio.util.url.UrlUtil;

import core.otBook.library.otLibrary;
import core.otBook.location.otEPubLocation;
import core.otBook.location.otEPubWordLocation;
import core.otBook.location.otVerseLocation;
import core.otData.sql.Sqlite3;

public final class EPubLocationReader2 implements ValueCallback2, VoidAction, Transform, Invoker4 {
    // Selects which variant the callbacks below perform.
    public final int type;
    /**
     * Serves as the product id for most calls, but the default invoke_4 branch uses it only in the
     * anchor, as id minus 1.
     */
    public final long id;

    public EPubLocationReader2(long id, int type) {
        this.type = type;
        this.id = id;
    }

    /**
     * SimpleBasePlayer.PositionSupplier's constant position (that interface is protected in the
     * player, so it is not implemented here): always the captured id.
     */
    public long get() {
        return this.id;
    }

    @Override
    public void invoke_3(Object obj) {
        // Any type other than 1 treats the argument as a Boolean download flag, while type 1
        // treats it as DailyReadingTemplates and opens that template with the id.
        if (this.type != 1) {
            Boolean download = (Boolean) obj;
            // Reading the holder makes sure StoreManager is initialized.
            LazyValue storeManagerHolder = StoreManager.instanceHolder;
            // Unboxing throws NullPointerException for a null flag, and a false flag does nothing.
            if (download.booleanValue()) {
                DownloadManager2.getInstance().downloadProduct(this.id, true);
                return;
            }
            return;
        }
        UrlUtil.openReadingPlanTemplate(this.id, (DailyReadingTemplates) obj);
    }

    @Override
    public void invoke() {
        DocumentProduct document = otLibrary.getInstance().getDocument(this.id);
        if (document != null) {
            otLibrary.getInstance().markOpened(document);
        }
    }

    @Override
    public Object invoke(Object obj) {
        // This method reads the current row without stepping, so the caller must already have
        // stepped the statement onto a row.
        SqliteStatement sqliteStatement = (SqliteStatement) obj;
        long productId = this.id;
        int book = (int) Sqlite3.sqlite3_column_int64(sqliteStatement.handle, 0);
        int chapter = (int) Sqlite3.sqlite3_column_int64(sqliteStatement.handle, 1);
        int verse = (int) Sqlite3.sqlite3_column_int64(sqliteStatement.handle, 2);
        long column3 = Sqlite3.sqlite3_column_int64(sqliteStatement.handle, 3);
        long column4 = Sqlite3.sqlite3_column_int64(sqliteStatement.handle, 4);
        otVerseLocation otverselocation = new otVerseLocation(productId, book, chapter, 0L, verse);
        // A word location is attached only when column 3 is positive, so a 0 or a NULL column
        // (which reads as 0) leaves a plain verse location.
        if (column3 > 0) {
            otverselocation.SetWordLocation(otEPubWordLocation.create(productId, column3, column4));
        }
        return otverselocation;
    }

    @Override
    public Object invoke_4(Object obj, Object obj2) {
        int i = this.type;
        DatabaseAccess databaseAccess = (DatabaseAccess) obj;
        SqliteStatement sqliteStatement = (SqliteStatement) obj2;
        long j = this.id;
        // Types 3 and 4 select fixed variants, and every other type takes the default branch.
        switch (i) {
            case 3:
                // This branch steps the statement once itself and returns null when there is no
                // statement, no row, or column 0 is NULL.
                if (sqliteStatement != null && sqliteStatement.step()
                        && Sqlite3.sqlite3_column_type(sqliteStatement.handle, 0) != Sqlite3.SQLITE_NULL) {
                    long column0 = Sqlite3.sqlite3_column_int64(sqliteStatement.handle, 0);
                    long column1 = Sqlite3.sqlite3_column_int64(sqliteStatement.handle, 1);
                    // Column 0 is decremented before use, so a stored 5 becomes 4, and column 1
                    // passes through unchanged.
                    return new otEPubLocation(j, column0 - 1L, column1);
                }
                return null;
            case 4:
                if (sqliteStatement != null && sqliteStatement.step()) {
                    long column0 = Sqlite3.sqlite3_column_int64(sqliteStatement.handle, 0);
                    long column1 = Sqlite3.sqlite3_column_int64(sqliteStatement.handle, 1);
                    // Unlike case 3 there is no NULL check, but a NULL or non-positive column 0
                    // still returns null rather than a word location.
                    if (column0 > 0) {
                        return otEPubWordLocation.create(j, column0, column1);
                    }
                }
                return null;
            default:
                if (sqliteStatement != null && sqliteStatement.step()) {
                    long column0 = Sqlite3.sqlite3_column_int64(sqliteStatement.handle, 0);
                    // Here the product id comes from column 0 instead of the field, and column 1
                    // is decremented, so a stored 1 becomes 0.
                    long column1 = Sqlite3.sqlite3_column_int64(sqliteStatement.handle, 1) - 1;
                    long column2 = Sqlite3.sqlite3_column_int64(sqliteStatement.handle, 2);
                    otEPubLocation otepublocation = new otEPubLocation(column0, column1, column2);
                    long column3 = Sqlite3.sqlite3_column_int64(sqliteStatement.handle, 3);
                    long column4 = Sqlite3.sqlite3_column_int64(sqliteStatement.handle, 4);
                    // Only a positive column 3 adds both the word location and the anchor, whose
                    // number is the field minus 1, so an id of 10 gives 9.
                    if (column3 > 0) {
                        otepublocation.SetWordLocation(otEPubWordLocation.create(column0, column3, column4));
                        otepublocation.setAnchor(TextString.format("[%1$s='%2$d']", "data-rgloc", j - 1));
                    }
                    return otepublocation;
                }
                return null;
        }
    }
}
