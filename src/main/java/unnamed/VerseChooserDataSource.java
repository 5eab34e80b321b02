/*
 * Answers verse-chooser queries against a DatabaseAccess context: which books, chapters and verses
 * exist, how verses link to audio tracks, and how to step from one verse to the next. Most methods
 * build SQL over the Books, Chapters, Verses and Tracks tables, take join columns from
 * ProductModel relations, and read back a single scalar, a boolean or an entity list. Chapter and
 * book ranges are bounds on the encoded Reference value, and a verse location is encoded the same
 * way before it is used as a query parameter.
 */
package unnamed;

import core.otBook.location.otVerseLocation;
import core.otFoundation.exception.otArgumentNullException;

// Verse references are encoded as book * 1000000 + chapter * 1000 + verse.
public final class VerseChooserDataSource extends BookNameFormatter implements StringSource {
    public final DatabaseAccess context;

    public final otVerseLocation findLocationById(long trackId) {
        // Takes the lowest-id verse linked to the track. A reference of 0 or less means no match and
        // returns null.
        long reference = ((Long) this.context.Query("Reference", "Verses", String.format("%1$s = ?", ProductModel.DataModel().findRelationByNames("Tracks", "Verses").getSortColumnFor(new TextString("Tracks"))), new TypedArrayArgs(Object.class, new Object[]{Long.valueOf(trackId)}), "id ASC", SqliteDataContext.ScalarInt64)).longValue();
        if (reference > 0) {
            otVerseLocation otverselocation = new otVerseLocation();
            otverselocation.setReference(reference);
            return otverselocation;
        }
        return null;
    }

    public final long sumFileSizeForBook(int book) {
        SortableColumn relation = ProductModel.DataModel().findRelationByNames("Tracks", "Verses");
        // The range book*1000000 to (book+1)*1000000-1 spans a whole book, e.g. book = 2 covers 2000000 to
        // 2999999. DISTINCT counts each linked track's FileSize once. The int arithmetic overflows
        // for book above 2146.
        return ((Long) this.context.Query(String.format("        SELECT SUM(%5$s)         FROM %4$s         WHERE rowid IN (SELECT DISTINCT %3$s                         FROM %1$s                         WHERE %2$s BETWEEN ? AND ?)     ", "Verses", "Reference", relation.getSortColumnFor(new TextString("Tracks")), "Tracks", "FileSize"), new TypedArrayArgs(Object.class, new Object[]{Integer.valueOf(book * 1000000), Integer.valueOf(((book + 1) * 1000000) - 1)}), SqliteDataContext.ScalarInt64)).longValue();
    }

    public final ObjectArray listTrackIdsForBook(int book) {
        // Uses the same book-wide range as sumFileSizeForBook, with each track id listed once.
        return (ObjectArray) this.context.Query(String.format("        SELECT DISTINCT %3$s         FROM %1$s         WHERE %2$s BETWEEN ? AND ?     ", "Verses", "Reference", ProductModel.DataModel().findRelationByNames("Tracks", "Verses").getSortColumnFor(new TextString("Tracks"))), new TypedArrayArgs(Object.class, new Object[]{Integer.valueOf(book * 1000000), Integer.valueOf(((book + 1) * 1000000) - 1)}), new OrphanVerseQuery(this));
    }

    /**
     * Returns true when any Books row has a Number from firstBook to lastBook inclusive; the
     * bounds are formatted into the SQL text rather than bound as parameters.
     */
    public final boolean hasBooksInRange(int firstBook, int lastBook) {
        return ((Boolean) this.context.Query(String.format("SELECT id FROM %1$s WHERE %2$s >= %3$d and %2$s <= %4$d", "Books", "Number", Integer.valueOf(firstBook), Integer.valueOf(lastBook)), SqliteDataContext.Any)).booleanValue();
    }

    public VerseChooserDataSource(DatabaseAccess databaseAccess) {
        // A null context throws otArgumentNullException naming "context".
        if (databaseAccess != null) {
            this.context = databaseAccess;
            new LazyValue(new OrphanVerseQuery(this));
            return;
        }
        throw new otArgumentNullException("context");
    }

    @Override
    public final boolean hasContent() {
        return false;
    }

    @Override
    public final String describe(boolean z) {
        return GetTitle();
    }

    @Override
    public final ObjectArray getSummary() {
        // Books rows in SortIndex order, built as LocatedTitledItem entities.
        return this.context.GetEntities(LocatedTitledItem.class, this.context.Query("Books", "SortIndex"), new DatabaseInitializer(25));
    }

    /**
     * True when any book numbered 1 to 39 is present; hasNewTestament checks 40 to 66 the same
     * way.
     */
    @Override
    public final boolean hasOldTestament() {
        return hasBooksInRange(1, 39);
    }

    @Override
    public final boolean hasNewTestament() {
        return hasBooksInRange(40, 66);
    }

    @Override
    public final Location2 GetLocation() {
        return null;
    }

    @Override
    public final String GetTitle() {
        return LocalizerHolder.localizer.getStringResource("verse_chooser");
    }

    @Override
    public final long getId() {
        // Reports the count of Books rows as the id.
        return ((Integer) this.context.Query("COUNT(id)", "Books", SqliteDataContext.ScalarInt32)).intValue();
    }

    @Override
    public final int getChapterCount(int book) {
        SortableColumn relation = ProductModel.DataModel().findRelationByNames("Books", "Chapters");
        // Joins Chapters to the Books row whose Number equals book through the relation's Books
        // column and counts the chapters; a book with no row counts 0.
        return ((Integer) this.context.Query(String.format("        SELECT count(%1$s.rowid)         FROM %1$s,           %2$s ON %3$s=%2$s.rowid         WHERE %2$s.%4$s = ?", "Chapters", "Books", relation.getSortColumnFor(new TextString("Books")), "Number"), new TypedArrayArgs(Object.class, new Object[]{Integer.valueOf(book)}), SqliteDataContext.ScalarInt32)).intValue();
    }

    @Override
    public final int getLastChapterNumber(int book) {
        SortableColumn relation = ProductModel.DataModel().findRelationByNames("Books", "Chapters");
        // Uses the same join as getChapterCount, ordered by chapter SortIndex descending, so the
        // first row is the chapter sorted last and its Number is returned.
        return ((Integer) this.context.Query(String.format("        SELECT %1$s.%5$s         FROM %1$s,           %2$s ON %3$s=%2$s.rowid         WHERE %2$s.%4$s = ?         ORDER BY %1$s.%6$s DESC", "Chapters", "Books", relation.getSortColumnFor(new TextString("Books")), "Number", "Number", "SortIndex"), new TypedArrayArgs(Object.class, new Object[]{Integer.valueOf(book)}), SqliteDataContext.ScalarInt32)).intValue();
    }

    @Override
    public final int getVerseCount(int book, int chapter) {
        // Counts Verses whose Reference falls inside one chapter; for example, book 1, chapter 2
        // gives the range 1002000 to 1002999.
        return ((Integer) this.context.Query(String.format("        SELECT count(rowid)         FROM %1$s         WHERE %2$s BETWEEN ? AND ?     ", "Verses", "Reference"), new TypedArrayArgs(Object.class, new Object[]{Integer.valueOf((book * 1000000) + (chapter * 1000)), Integer.valueOf(((chapter + 1) * 1000) + (book * 1000000) + (-1))}), SqliteDataContext.ScalarInt32)).intValue();
    }

    @Override
    public final int getLastVerseNumber(int book, int chapter) {
        // SQLite returns the bare Reference % 1000 from the row that holds max(SortIndex), so the
        // result is the verse number of the chapter's last-sorted verse; for example, Reference
        // 1002031 gives 31.
        return ((Integer) this.context.Query(String.format("        SELECT %2$s %% 1000, max(%3$s)         FROM %1$s         WHERE %2$s BETWEEN ? AND ?     ", "Verses", "Reference", "SortIndex"), new TypedArrayArgs(Object.class, new Object[]{Integer.valueOf((book * 1000000) + (chapter * 1000)), Integer.valueOf(((chapter + 1) * 1000) + (book * 1000000) + (-1))}), SqliteDataContext.ScalarInt32)).intValue();
    }

    @Override
    public final boolean containsVerse(otVerseLocation otverselocation) {
        // Looks up a Verses row by the encoded reference; for example, book 43, chapter 3, verse
        // 16 gives 43003016.
        return ((Boolean) this.context.Query("rowid", "Verses", String.format("%1$s = ?", "Reference"), new TypedArrayArgs(Object.class, new Object[]{Integer.valueOf((otverselocation.book * 1000000) + (otverselocation.chapter * 1000) + otverselocation.verse)}), new DatabaseInitializer(24))).booleanValue();
    }

    @Override
    public final boolean moveToNextVerse(otVerseLocation otverselocation) {
        long longValue;
        // Takes the Reference of the row whose rowid is one above the current verse's row, so it
        // depends on rowid order matching verse order. A positive result overwrites the location
        // and returns true. A null location, or a result of 0 or less, returns false and leaves
        // the location unchanged.
        if (otverselocation != null && (longValue = ((Long) this.context.Query("Reference", "Verses", String.format("rowid = (SELECT rowid FROM %1$s WHERE %2$s = ?) + 1", "Verses", "Reference"), new TypedArrayArgs(Object.class, new Object[]{Long.valueOf((otverselocation.book * 1000000) + (otverselocation.chapter * 1000) + otverselocation.verse)}), SqliteDataContext.ScalarInt64)).longValue()) > 0) {
            otverselocation.setReference(longValue);
            return true;
        }
        return false;
    }

    public final LongList loadBookNumbers() {
        ItemList itemList = new ItemList(Long.class);
        // The row mapper reads each Books Number into itemList in SortIndex order, and the list is
        // then wrapped as a LongList.
        this.context.Query("Number", "Books", "SortIndex", new SqliteRowMapper(2, itemList));
        return new LongList(itemList);
    }

    public final AudioLocation findVerseTrack(otVerseLocation otverselocation) {
        MarkerInterface mark;
        // Fetches the Verses row for the encoded location. No row or no linked track gives null;
        // otherwise the track's product id and object id and the row's Start value form the
        // AudioLocation.
        ColumnSet columnSet = (ColumnSet) this.context.GetEntity("Verses", String.format("%1$s = ?", "Reference"), new TypedArrayArgs(Object.class, new Object[]{Long.valueOf((otverselocation.book * 1000000) + (otverselocation.chapter * 1000) + otverselocation.verse)}), new DatabaseInitializer(23));
        if (columnSet == null) {
            mark = null;
        } else {
            mark = columnSet.getTrack();
        }
        if (columnSet != null && mark != null) {
            AudioTrack2 audioTrack2 = (AudioTrack2) mark;
            return new AudioLocation(audioTrack2.GetProductId(), audioTrack2.GetObjectId(), columnSet.GetInt64("Start"));
        }
        return null;
    }
}
