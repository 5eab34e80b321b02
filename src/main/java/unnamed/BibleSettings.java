package unnamed;

import core.otBook.library.otLibrary;

/**
 * The reader's Bibles as the app reports them: the preferred Bibles are the (at most three) Bibles
 * read most of late, by the reading history.
 */
public final class BibleSettings extends OTBaseObject {
    private static final BibleSettings instance = new BibleSettings();

    public static BibleSettings getInstance() {
        return instance;
    }

    /**
     * Ranks the products of the 300 newest history rows with a verse location (source engine 1), each
     * by the sum of its rows' age from the oldest of them, so newer and more frequent reads weigh more;
     * the first three that are Bibles.
     */
    public IdList<Long> getPreferredBibleIds() {
        String sql = String.format(
            "WITH recent(id, ts) AS (SELECT rowid, %2$s FROM %1$s WHERE %4$s = 1 AND %5$s > 0 AND %6$s > 0 AND %7$s > 0 ORDER BY %2$s DESC LIMIT 300) "
            + "SELECT %3$s, sum(%2$s-(SELECT min(ts) FROM recent)) as weight FROM %1$s, recent USING(id) GROUP BY %3$s ORDER BY weight DESC",
            HistoryEvent.TableName().value, "timestamp", "productId", "source_engine", "book", "chapter", "verse");
        IdList<Long> preferred = new IdList<Long>();
        BaseDatabase dataAccess = HistoryEventManager.getInstance().GetManagedDataContext().dataAccess;
        if (dataAccess == null) {
            return preferred;
        }
        SqliteRowCursor cursor = dataAccess.rawQuery(sql);
        try {
            while (cursor != null && cursor.moveToNext() && preferred.size() < 3) {
                long productId = cursor.getLong(0);
                DocumentProduct document = otLibrary.Instance().getDocument(productId);
                if (document != null && document.isBible()) {
                    preferred.add(productId);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.Dispose();
            }
        }
        return preferred;
    }
}
