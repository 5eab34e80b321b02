/*
 * Answers versification questions about a book kept in SQLite tables vc_books, vc_chapters and
 * vc_verses, scoped to the spine item named "main". Counting and listing queries join rows to
 * spine_items and bind the main document's object id, using 0 when no main document exists;
 * buildVerseQuery writes that id into the SQL as a literal instead. Location methods compare verse
 * positions by rowid order: they check whether a location exists, step to the next verse, collect
 * ranges and convert between verse and EPUB word locations. The BibleVersification overrides near
 * the end delegate to these queries.
 */
package unnamed;

import core.otBook.location.otEPubWordLocation;
import core.otBook.location.otVerseLocation;

public final class VerseLocationStore extends BibleVersification {
    /**
     * Every query casts this to SqliteDataContext, so it must be one.
     */
    public DatabaseAccess database;
    /**
     * Filled by getMainDocument only when a record is found, so a null here means either never
     * looked up or not found.
     */
    public SpineRecord cachedMainDocument;
    /**
     * Read by getVersesBetween and findWordLocation as the product id for the locations they
     * build.
     */
    public LazyValue lazyProductId;
    public LazyValue lazyHasRows;
    /**
     * Book numbers 1 to 39 for the first split and 40 to 66 for the second; hasRows appends each
     * after WHERE.
     */
    public static final String OLD_TESTAMENT_FILTER;
    public static final String NEW_TESTAMENT_FILTER;
    /**
     * Lazily built base book query; every caller binds the main document id as its first
     * parameter, and then appends a WHERE or ORDER BY clause.
     */
    public static final LazyValue BOOKS_SELECT;

    /**
     * Equal only when the other object is a store of this type, both or neither have a database,
     * both or neither have a cached main document with the same object id, and both databases
     * report the same product id.
     */
    @Override
    public final boolean IsEqual(OTBaseObject other) {
        DatabaseAccess thisDatabase = this.database;
        VerseLocationStore otherStore = OTBaseObject.asType(other, VerseLocationStore.class);
        if (otherStore != null) {
            DatabaseAccess otherDatabase = otherStore.database;
            // The XOR is true when exactly one database is null, which makes the stores unequal.
            if (!(thisDatabase == null ^ otherDatabase == null)) {
                DataObject mainDocument = this.cachedMainDocument;
                // Compares the cached fields, not getMainDocument(), so a store that has not
                // looked up its main document yet differs from one that has.
                if ((mainDocument == null) ^ (otherStore.cachedMainDocument == null)) {
                    return false;
                } else if (mainDocument != null && mainDocument.GetObjectId() != otherStore.cachedMainDocument.GetObjectId()) {
                    return false;
                } else {
                    // Both product ids are read fresh from the databases on each comparison, which
                    // costs two queries.
                    return ProductIdReader.readProductId(thisDatabase) == ProductIdReader.readProductId(otherDatabase);
                }
            }
        }
        return false;
    }

    /**
     * Counts the non-null chapter values of the book in the main document, from a single SQL
     * count.
     */
    @Override
    public final int countChapters(int bookId) {
        DataObject mainDocument = getMainDocument();
        long objectId = mainDocument == null ? 0L : mainDocument.GetObjectId();
        LazyValue chapterTable = ChapterEntity.defaultTitles;
        // For example, it expands to "SELECT count(chapter) FROM vc_chapters, spine_items ON
        // spine_item_id=spine_items.rowid AND <title column> = ? WHERE book = ?", with args
        // {objectId, bookId}.
        String sql = String.format("        SELECT count(%1$s)         FROM %2$s, %3$s ON %4$s=%3$s.rowid AND %5$s = ?          WHERE %6$s = ?     ", "chapter", "vc_chapters", "spine_items", "spine_item_id", SpineItem.getDefaultTitle(), "book");
        DatabaseAccess db = this.database;
        Object[] args = {objectId, bookId};
        TypedArrayArgs typedArgs = new TypedArrayArgs(Object.class, args);
        Invoker4 reader = SqliteDataContext.ScalarInt32;
        return (Integer) ((SqliteDataContext) db).Query(sql, typedArgs, reader);
    }

    /**
     * Same shape as countChapters, with one more chapter filter; count(verse) skips rows whose
     * verse is NULL.
     */
    @Override
    public final int countVerses(int bookId, int chapterId) {
        DataObject mainDocument = getMainDocument();
        long objectId = mainDocument == null ? 0L : mainDocument.GetObjectId();
        LazyValue verseTable = VerseItem.lazyCache;
        String sql = String.format("        SELECT count(%1$s)         FROM %2$s, %3$s ON %4$s=%3$s.rowid AND %5$s = ?          WHERE %6$s = ? AND %7$s = ?     ", "verse", "vc_verses", "spine_items", "spine_item_id", SpineItem.getDefaultTitle(), "book", "chapter");
        DatabaseAccess db = this.database;
        Object[] args = {objectId, bookId, chapterId};
        TypedArrayArgs typedArgs = new TypedArrayArgs(Object.class, args);
        Invoker4 reader = SqliteDataContext.ScalarInt32;
        return (Integer) ((SqliteDataContext) db).Query(sql, typedArgs, reader);
    }

    /**
     * whereClause is inserted verbatim and the document id is formatted in as %d. For id 5,
     * "count(vc_verses.rowid)" and "book=1 AND chapter=2 AND verse=3" give "SELECT
     * count(vc_verses.rowid) FROM vc_verses,spine_items ON spine_item_id=spine_items.rowid AND
     * <title column>=5 WHERE book=1 AND chapter=2 AND verse=3".
     */
    public final String buildVerseQuery(String selectColumns, String whereClause) {
        DataObject mainDocument = getMainDocument();
        long id = mainDocument == null ? 0L : mainDocument.GetObjectId();
        LazyValue verseTable = VerseItem.lazyCache;
        return String.format("        SELECT %1$s         FROM %2$s,%4$s ON %5$s=%4$s.%3$s AND %6$s=%7$d         WHERE %8$s", selectColumns, "vc_verses", "rowid", "spine_items", "spine_item_id", SpineItem.getDefaultTitle(), Long.valueOf(id), whereClause);
    }

    /**
     * Lists the main document's books ordered by vc_books rowid, read by the same reader kind (14)
     * as the chapter and verse number lists.
     */
    public final IntStorage getBooks() {
        DataObject mainDocument = getMainDocument();
        long objectId = mainDocument == null ? 0L : mainDocument.GetObjectId();
        String[] parts = new String[3];
        parts[0] = (String) BOOKS_SELECT.getValue();
        parts[1] = "ORDER BY";
        LazyValue bookTable = BookRecord.EMPTY_CACHE;
        parts[2] = String.format("%1$s.rowid", "vc_books");
        // Joins the three parts with spaces: "<books select> ORDER BY vc_books.rowid".
        String sql = TextString.join(" ", parts);
        DatabaseAccess db = this.database;
        Object[] args = {objectId};
        TypedArrayArgs typedArgs = new TypedArrayArgs(Object.class, args);
        VerseQueryLambda reader = new VerseQueryLambda(14);
        return (IntStorage) ((SqliteDataContext) db).Query(sql, typedArgs, reader);
    }

    /** The book's chapter numbers in the main document, in row order. */
    public final IntStorage getChapterNumbers(int bookId) {
        DataObject mainDocument = getMainDocument();
        long objectId = mainDocument == null ? 0L : mainDocument.GetObjectId();
        // The rowid column comes first, then the chapter number; the reader receives both per row.
        String sql = String.format("        SELECT %2$s.rowid, %1$s         FROM %2$s, %3$s ON %4$s=%3$s.rowid AND %5$s = ?         WHERE %6$s = ?         ORDER BY %2$s.rowid", "chapter", "vc_chapters", "spine_items", "spine_item_id", SpineItem.getDefaultTitle(), "book");
        Object[] args = {objectId, bookId};
        return (IntStorage) ((SqliteDataContext) this.database).Query(sql, new TypedArrayArgs(Object.class, args), new VerseQueryLambda(14));
    }

    /** The chapter's verse numbers in the main document, in row order. */
    public final IntStorage getVerseNumbers(int bookId, int chapterId) {
        DataObject mainDocument = getMainDocument();
        long objectId = mainDocument == null ? 0L : mainDocument.GetObjectId();
        // "verse IS NOT NULL" drops rows without a verse number, so the list holds only real
        // verses.
        String sql = String.format("        SELECT %2$s.rowid, %1$s         FROM %2$s, %3$s ON %4$s=%3$s.rowid AND %5$s = ?         WHERE %6$s = ? AND %7$s = ? AND %1$s IS NOT NULL         ORDER BY %2$s.rowid", "verse", "vc_verses", "spine_items", "spine_item_id", SpineItem.getDefaultTitle(), "book", "chapter");
        Object[] args = {objectId, bookId, chapterId};
        return (IntStorage) ((SqliteDataContext) this.database).Query(sql, new TypedArrayArgs(Object.class, args), new VerseQueryLambda(14));
    }

    /**
     * True when any book row in the main document has a number from 1 to 39; the next method does
     * the same for 40 to 66.
     */
    @Override
    public final boolean hasOldTestamentBooks() {
        return hasRows(OLD_TESTAMENT_FILTER);
    }

    @Override
    public final boolean hasNewTestamentBooks() {
        return hasRows(NEW_TESTAMENT_FILTER);
    }

    /**
     * Returns an empty array when either endpoint is null. Otherwise each endpoint missing from
     * the main document is replaced by nearestVerseFinder's answer ("'>'" for the start, "'<'" for
     * the end), and the original is kept when that answer is null. Every row whose rowid lies
     * between the two endpoints' rowids is then collected into the array.
     */
    @Override
    public final JsonArray getVersesBetween(otVerseLocation startLocation, otVerseLocation endLocation) {
        JsonArray verses = new JsonArray();
        if (startLocation != null && endLocation != null) {
            // The product id is resolved once and shared by the reader used for both endpoint
            // lookups and for the row collection.
            long id = (Long) this.lazyProductId.getValue();
            String joined = TextString.join(", ", "book", "chapter", "verse", "block_id", "word_id");
            EPubLocationReader2 verseLocationReader = new EPubLocationReader2(id, 2);
            DispatchingCallback nearestVerseFinder = new DispatchingCallback(this, 13, joined, verseLocationReader);
            if (!hasVerseLocation(startLocation)) {
                otVerseLocation adjustedLocation = (otVerseLocation) nearestVerseFinder.invoke_4(startLocation, ">");
                if (adjustedLocation != null) {
                    startLocation = adjustedLocation;
                }
            }
            if (!hasVerseLocation(endLocation)) {
                otVerseLocation adjustedLocation2 = (otVerseLocation) nearestVerseFinder.invoke_4(endLocation, "<");
                if (adjustedLocation2 != null) {
                    endLocation = adjustedLocation2;
                }
            }
            Object[] formatArgs = new Object[4];
            formatArgs[0] = joined;
            formatArgs[1] = "vc_verses";
            VerseQueryLambda rowIdSubquery = new VerseQueryLambda(9);
            LazyValue verseTable = VerseItem.lazyCache;
            formatArgs[2] = rowIdSubquery.invoke(startLocation);
            formatArgs[3] = rowIdSubquery.invoke(endLocation);
            // With SQL BETWEEN, an end rowid below the start rowid, or an endpoint subquery that
            // finds no row (NULL), matches nothing and leaves the array empty.
            String sql = String.format("        SELECT %1$s         FROM %2$s         WHERE rowid BETWEEN (%3$s) AND (%4$s)     ", formatArgs);
            DatabaseAccess db = this.database;
            CallbackDispatcher2 collector = new CallbackDispatcher2(verses, verseLocationReader, 14);
            ((SqliteDataContext) db).Query(sql, (PairCallback) collector);
        }
        return verses;
    }

    /**
     * Maps a word position to a verse location whose first column is the product id. COALESCE
     * picks, in order: the verse row at exactly that block_id and word_id; else the last verse row
     * before the first verse row after the position; else that first later row; else the last
     * verse row in the table. Rows with a NULL verse never count. For example, a position past
     * every verse leaves the min NULL, so the first three branches are NULL and the last verse
     * wins. Unlike the count queries, this is not limited to the main spine item.
     */
    public final otVerseLocation findNearestVerse(otEPubWordLocation wordLocation) {
        LazyValue verseTable = VerseItem.lazyCache;
        Object[] options = new Object[]{"rowid", "vc_verses", "block_id", "word_id", wordLocation.getSpineItemId(), wordLocation.wordOffset, "book", "chapter", "verse", "metadata", "key", "value"};
        LazyValue productIdQuery = ProductIdReader.LAZY_PRODUCT_ID;
        // block_id is compared with the spine item id of the word location, and word_id with its
        // wordOffset; both are formatted in as integers.
        String sql = String.format("      SELECT (SELECT %12$s FROM %10$s WHERE %11$s=?), %7$s, %8$s, %9$s       FROM %2$s       WHERE %1$s = COALESCE(         (SELECT %1$s FROM %2$s WHERE %9$s IS NOT NULL AND %3$s=%5$d AND %4$s=%6$d),         (SELECT max(%1$s) FROM %2$s WHERE %9$s IS NOT NULL                AND %1$s < (SELECT min(%1$s) FROM %2$s WHERE %9$s IS NOT NULL AND (%3$s>%5$d OR %3$s=%5$d AND %4$s>%6$d))),         (SELECT min(%1$s) FROM %2$s WHERE %9$s IS NOT NULL AND (%3$s>%5$d OR %3$s=%5$d AND %4$s>%6$d)),        (SELECT max(%1$s) FROM %2$s WHERE %9$s IS NOT NULL)       )", options);
        DatabaseAccess db = this.database;
        Object[] args = {"product_id"};
        TypedArrayArgs typedArgs = new TypedArrayArgs(Object.class, args);
        VerseQueryLambda reader = new VerseQueryLambda(10);
        return (otVerseLocation) ((SqliteDataContext) db).Query(sql, typedArgs, reader);
    }

    /**
     * Converts a verse location to an EPUB word location. It tries the exact verse, then the
     * closest verse before it, then word 0 of the nearest block of the "main" spine record, and
     * returns null when all of these fail.
     */
    public final otEPubWordLocation findWordLocation(otVerseLocation target) {
        long id = (Long) this.lazyProductId.getValue();
        EPubLocationReader2 verseLocationReader = new EPubLocationReader2(id, 4);
        LazyValue verseTable = VerseItem.lazyCache;
        // In SQLite, bare columns next to max() come from the row holding that max, so block_id
        // and word_id belong to the highest-rowid matching verse row.
        String selectColumns = String.format(
                "%1$s,%2$s,max(%3$s.rowid)", "block_id", "word_id", "vc_verses"
        );
        DatabaseAccess db = this.database;
        String firstQuery = buildVerseQuery(selectColumns, verseLocationClause(target));
        SqliteDataContext context = (SqliteDataContext) db;
        otEPubWordLocation queryResult = (otEPubWordLocation) context.Query(firstQuery, verseLocationReader);
        if (queryResult == null) {
            // Fall back to the closest verse before the target
            queryResult = (otEPubWordLocation) context.Query(
                    buildVerseQuery(selectColumns, verseComparisonClause(target, "<")), verseLocationReader);
        }
        // Reached only when neither query found a row; the fallback builds a location at offset 0
        // with the same product id.
        if (queryResult == null) {
            SpineRecord mainRecord = SpineRecord.findByName(db, "main");
            DataObject firstBlock = mainRecord == null ? null : mainRecord.findNearestBlock();
            if (firstBlock != null) {
                return otEPubWordLocation.create(id, firstBlock.GetObjectId(), 0L);
            }
        }
        return queryResult;
    }

    /**
     * Counts rows of the main document that match book, chapter and verse exactly; reader kind 11
     * turns the count into the Boolean.
     */
    @Override
    public final boolean hasVerseLocation(otVerseLocation verseLocation) {
        LazyValue verseTable = VerseItem.lazyCache;
        String query = buildVerseQuery(String.format("count(%1$s.%2$s)", "vc_verses", "rowid"), verseLocationClause(verseLocation));
        DatabaseAccess db = this.database;
        VerseQueryLambda reader = new VerseQueryLambda(11);
        return (Boolean) ((SqliteDataContext) db).Query(query, reader);
    }

    /**
     * Despite the name, it selects the chapter column, whose value SQLite takes from the book's
     * highest-rowid chapter row, that is, the last chapter in storage order.
     */
    @Override
    public final int maxChapterRowId(int bookId) {
        DataObject mainDocument = getMainDocument();
        long objectId = mainDocument == null ? 0L : mainDocument.GetObjectId();
        LazyValue chapterTable = ChapterEntity.defaultTitles;
        String sql = String.format("        SELECT %1$s, max(%2$s.rowid)          FROM %2$s, %3$s ON %4$s=%3$s.rowid AND %5$s = ?          WHERE %6$s = ?     ", "chapter", "vc_chapters", "spine_items", "spine_item_id", SpineItem.getDefaultTitle(), "book");
        DatabaseAccess db = this.database;
        Object[] args = {objectId, bookId};
        TypedArrayArgs typedArgs = new TypedArrayArgs(Object.class, args);
        Invoker4 reader = SqliteDataContext.ScalarInt32;
        return (Integer) ((SqliteDataContext) db).Query(sql, typedArgs, reader);
    }

    /**
     * For book 5 and chapter 2, queryScalarInt builds the filter "book =5 AND chapter =2 AND verse
     * IS NOT NULL", and the verse value is taken from the highest-rowid matching row.
     */
    @Override
    public final int maxVerseRowId(int bookId, int chapterId) {
        LazyValue verseTable = VerseItem.lazyCache;
        String field1 = String.format("%1$s,max(%2$s.rowid)", "verse", "vc_verses");
        String field2 = String.format("=%1$d", Integer.valueOf(bookId));
        String field3 = String.format("=%1$d", Integer.valueOf(chapterId));
        Invoker4 reader = SqliteDataContext.ScalarInt32;
        return queryScalarInt(field1, field2, field3, reader);
    }

    /**
     * For 1:2:3 it gives "book=1 AND chapter=2 AND verse=3".
     */
    public static String verseLocationClause(otVerseLocation verseLocation) {
        return String.format("%1$s=%2$d AND %3$s=%4$d AND %5$s=%6$d", "book", Integer.valueOf(verseLocation.book), "chapter", Integer.valueOf(verseLocation.chapter), "verse", Integer.valueOf(verseLocation.verse));
    }

    /**
     * For 1:2:3 and "<" it gives "verse IS NOT NULL AND ((book < 1) OR (book = 1 AND chapter < 2)
     * OR (book = 1 AND chapter = 2 AND verse <= 3))". The final comparison appends "=", so the
     * target itself also qualifies.
     */
    public static String verseComparisonClause(otVerseLocation verseLocation, String operator) {
        return String.format("%5$s IS NOT NULL         AND ((%1$s %7$s %2$d)         OR (%1$s = %2$d AND %3$s %7$s %4$d)         OR (%1$s = %2$d AND %3$s = %4$d AND %5$s %7$s= %6$d))", "book", Integer.valueOf(verseLocation.book), "chapter", Integer.valueOf(verseLocation.chapter), "verse", Integer.valueOf(verseLocation.verse), operator);
    }

    @Override
    public final boolean hasVersesAfter(otVerseLocation verseLocation) {
        DataObject mainDocument = getMainDocument();
        long objectId = mainDocument == null ? 0L : mainDocument.GetObjectId();
        LazyValue verseTable = VerseItem.lazyCache;
        String rowIdField = TextString.join(".", "vc_verses", "rowid");
        long rowId = verseLocation.rowId;
        String rowIdCondition;
        // A non-negative rowId on the location is used directly; otherwise a subquery finds the
        // location's rowid in the main document.
        if (rowId >= 0L) {
            rowIdCondition = String.format("%1$s > %2$d", rowIdField, Long.valueOf(rowId));
        } else {
            String subquery = buildVerseQuery(rowIdField, verseLocationClause(verseLocation));
            rowIdCondition = String.format("%1$s > (%2$s)", rowIdField, subquery);
        }
        // Selects every later verse row with its book, chapter, verse and spine item title column;
        // the main document id is not in this SQL but is passed to the handler along with the
        // location.
        String sql =
                String.format("        SELECT %5$s.rowid, %1$s,%2$s,%3$s,%4$s         FROM %5$s, %6$s ON %5$s.%7$s = %6$s.rowid        WHERE %8$s     ", "book", "chapter", "verse", SpineItem.getDefaultTitle(), "vc_verses", "spine_items", "spine_item_id", rowIdCondition);
        DatabaseAccess db = this.database;
        LocationQueryHandler handler = new LocationQueryHandler(objectId, verseLocation, 4);
        return (Boolean) ((SqliteDataContext) db).Query(sql, handler);
    }

    /**
     * BOOKS_SELECT gets "WHERE book = ?" appended, and parameters bind in order as objectId first,
     * then bookId.
     */
    public final boolean hasBook(int bookId) {
        DataObject mainDocument = getMainDocument();
        long objectId = mainDocument == null ? 0L : mainDocument.GetObjectId();
        String sql = String.format(
                "%1$s WHERE %2$s = ?", BOOKS_SELECT.getValue(), "book");
        DatabaseAccess db = this.database;
        Object[] args = {objectId, bookId};
        TypedArrayArgs typedArgs = new TypedArrayArgs(Object.class, args);
        Invoker4 reader = SqliteDataContext.Any;
        return (Boolean) ((SqliteDataContext) db).Query(sql, typedArgs, reader);
    }

    /**
     * A null filter asks whether the main document has any book at all; a filter such as the
     * 1-to-39 range is appended after WHERE.
     */
    public final boolean hasRows(String filter) {
        DataObject mainDocument = getMainDocument();
        long id = mainDocument == null ? 0L : mainDocument.GetObjectId();
        LazyValue booksSelect = VerseLocationStore.BOOKS_SELECT;
        String sql = filter == null ? (String) booksSelect.getValue() : String.format("%1$s WHERE %2$s", booksSelect.getValue(), filter);
        DatabaseAccess db = this.database;
        Object[] args = {id};
        TypedArrayArgs typedArgs = new TypedArrayArgs(Object.class, args);
        Invoker4 reader = SqliteDataContext.Any;
        return (Boolean) ((SqliteDataContext) db).Query(sql, typedArgs, reader);
    }

    /**
     * The filter strings are appended straight after the column names, so they must carry their
     * own operator, such as "=5".
     */
    public final int queryScalarInt(String selectColumns, String bookFilter,
                                    String chapterFilter, Invoker4 reader) {
        String field3 = String.format("%1$s %2$s AND %3$s %4$s AND %5$s %6$s",
                "book", bookFilter, "chapter", chapterFilter, "verse", "IS NOT NULL");
        DatabaseAccess db = this.database;
        String sql = buildVerseQuery(selectColumns, field3);
        return (Integer) ((SqliteDataContext) db).Query(sql, reader);
    }

    // The verse information callers read through BookNameFormatter.

    @Override
    public final int getChapterCount(int book) {
        return countChapters(book);
    }

    /**
     * Returns maxChapterRowId's result: the chapter value of the book's highest-rowid chapter row.
     */
    @Override
    public final int getLastChapterNumber(int book) {
        return maxChapterRowId(book);
    }

    @Override
    public final int getVerseCount(int book, int chapter) {
        return countVerses(book, chapter);
    }

    @Override
    public final int getLastVerseNumber(int book, int chapter) {
        return maxVerseRowId(book, chapter);
    }

    /**
     * A null location returns false before verseLocationClause can dereference it.
     */
    @Override
    public final boolean containsVerse(otVerseLocation location) {
        return location != null && hasVerseLocation(location);
    }

    /**
     * The next verse is the next vc_verses row (in rowid order) of the main document that has a
     * verse number; false for a null or unknown location or the last verse.
     */
    @Override
    public final boolean moveToNextVerse(otVerseLocation location) {
        if (location == null) {
            return false;
        }
        // Finds the current row's rowid; the next verse is the smallest verse-bearing rowid
        // greater than it.
        String current = buildVerseQuery(String.format("%1$s.%2$s", "vc_verses", "rowid"), verseLocationClause(location));
        String next = buildVerseQuery(String.format("min(%1$s.%2$s)", "vc_verses", "rowid"),
                String.format("%1$s IS NOT NULL AND %2$s.%3$s > (%4$s)", "verse", "vc_verses", "rowid", current));
        // Same column layout as findNearestVerse (product id, book, chapter, verse), so the same
        // reader kind (10) decodes it.
        String sql = String.format("SELECT (SELECT %1$s FROM %2$s WHERE %3$s=?), %4$s, %5$s, %6$s FROM %7$s WHERE rowid = (%8$s)",
                "value", "metadata", "key", "book", "chapter", "verse", "vc_verses", next);
        TypedArrayArgs typedArgs = new TypedArrayArgs(Object.class, new Object[]{"product_id"});
        otVerseLocation found = (otVerseLocation) ((SqliteDataContext) this.database).Query(sql, typedArgs, new VerseQueryLambda(10));
        if (found == null) {
            return false;
        }
        // Only book, chapter and verse are copied into the caller's location; its other fields
        // keep their values.
        location.book = found.book;
        location.chapter = found.chapter;
        location.verse = found.verse;
        return true;
    }

    @Override
    public final boolean hasOldTestament() {
        return hasOldTestamentBooks();
    }

    @Override
    public final boolean hasNewTestament() {
        return hasNewTestamentBooks();
    }

    /**
     * Looks up the spine record named "main" and caches it. A null result is not cached, so the
     * next call searches again.
     */
    public final SpineRecord getMainDocument() {
        SpineRecord mainDocument = this.cachedMainDocument;
        if (mainDocument != null) {
            return mainDocument;
        } else {
            mainDocument = SpineRecord.findByName(this.database, "main");
            this.cachedMainDocument = mainDocument;
            return mainDocument;
        }
    }

    static {
        String format = String.format("%1$s BETWEEN 1 AND 66", "book");
        // Book number ranges used as WHERE filters by hasRows.
        OLD_TESTAMENT_FILTER = String.format("%1$s BETWEEN 1 AND 39", "book");
        NEW_TESTAMENT_FILTER = String.format("%1$s BETWEEN 40 AND 66", "book");
        String format2 = String.format("%1$s BETWEEN 67 AND 93", "book");
        BOOKS_SELECT = new LazyValue(new VerseQueryLambda(12));
    }
}
