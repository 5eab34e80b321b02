/*
 * Represents one row of the Chapters table, turning its Number column into display text and a
 * verse location. The owning book is found by querying the Books association and taking the first
 * id; the long form of describe and GetLocation both rely on it. Chapters that BookNameFormatter
 * treats as named are labelled without a book. Verse rows come from the Verses association,
 * ordered by SortIndex.
 */
package unnamed;

import core.otBook.location.otVerseLocation;

public final class ChapterRecord extends DataObject implements StringSource {
    public static final LazyValue bookCache = new LazyValue(new DatabaseInitializer(20));

    @Override
    public final String GetTableName() {
        return "Chapters";
    }

    @Override
    public final String GetTitle() {
        return describe(false);
    }

    @Override
    public final boolean hasContent() {
        // Reports content only for chapter numbers that BookNameFormatter classifies as named.
        return BookNameFormatter.isNamedChapter((int) GetInt64("Number"));
    }

    @Override
    public final String describe(boolean shortForm) {
        String chapterName;
        int chapterNumber = (int) GetInt64("Number");
        if (BookNameFormatter.isNamedChapter(chapterNumber)) {
            if (shortForm) {
                chapterName = BookNameFormatter.shortChapterName(chapterNumber, false);
            } else {
                chapterName = BookNameFormatter.fullChapterName(chapterNumber, false);
            }
            return chapterName;
        }
        // For plain numbered chapters, the short form is just the number, e.g. 5 gives "5". The
        // long form prefixes the book name, e.g. "X 5" for a book named X, and falls back to the
        // bare number when no book is linked.
        if (shortForm) {
            return String.format("%1$d", Integer.valueOf(chapterNumber));
        }
        DataObject book = getBook();
        if (book != null) {
            return String.format("%1$s %2$d", BookNameFormatter.bookName((int) book.GetInt64("Number"), false), Integer.valueOf(chapterNumber));
        }
        return String.format("%1$d", Integer.valueOf(chapterNumber));
    }

    @Override
    public final long getId() {
        DatabaseAccess context = this.mContext;
        LazyValue verses = ColumnSet.tableInfo;
        // Returns the count of rows linked through the Verses association, not a record id.
        return context.CountAssociated(this, "Verses");
    }

    public ChapterRecord(long id, DatabaseAccess context) {
        super(id, context);
    }

    @Override
    public final ObjectArray getSummary() {
        LazyValue verses = ColumnSet.tableInfo;
        return this.mContext.GetEntities(LocatedTitledItem.class, this.mContext.Query(this, "Verses", TextString.joinAll(".", "Verses", "SortIndex")), new DatabaseInitializer(21));
    }

    public final BookRecord2 getBook() {
        DatabaseAccess context = this.mContext;
        LazyValue books = BookRecord2.lazyBookTable;
        QueryResult queryResult = context.Query(this, "Books");
        // An empty Books result means no book is linked; callers receive null and must handle it.
        if (((LongList) queryResult).count == 0) {
            return null;
        }
        return new BookRecord2(((LongList) queryResult).values[0], this.mContext);
    }

    @Override
    public final Location2 GetLocation() {
        DataObject book = getBook();
        if (book == null) {
            return null;
        }
        return new otVerseLocation((int) book.GetInt64("Number"), (int) GetInt64("Number"), 0);
    }
}
