/*
 * Wraps one row of the Books table, derives display names and a verse location from its Number
 * column, and reaches its chapters through the shared data context.
 */
package unnamed;

import core.otBook.location.otVerseLocation;

public final class BookRecord2 extends DataObject implements StringSource {
    public static final LazyValue lazyBookTable = new LazyValue(new DatabaseInitializer(18));

    @Override
    public final long getId() {
        DatabaseAccess databaseAccess = this.mContext;
        LazyValue lazyValue = ChapterRecord.bookCache;
        // Returns the count of rows associated through Chapters, not the record's own id.
        return this.mContext.CountAssociated(this, "Chapters");
    }

    @Override
    public final Location2 GetLocation() {
        // The location uses the book number, with zero for the other two arguments.
        return new otVerseLocation((int) GetInt64("Number"), 0, 0);
    }

    @Override
    public final String GetTableName() {
        return "Books";
    }

    @Override
    public final String GetTitle() {
        return describe(false);
    }

    @Override
    public final ObjectArray getSummary() {
        LazyValue lazyValue = ChapterRecord.bookCache;
        String joinAll = TextString.joinAll(".", "Chapters", "SortIndex");
        // Chapters are queried sorted by Chapters.SortIndex and mapped to LocatedTitledItem
        // entities.
        return this.mContext.GetEntities(LocatedTitledItem.class, this.mContext.Query(this, "Chapters", joinAll), new DatabaseInitializer(19));
    }

    @Override
    public final String describe(boolean shortName) {
        // A stored ShortName or Name wins; when it is null or empty, the number-based name from
        // BookNameFormatter is used instead.
        String name = shortName ? GetString("ShortName") : GetString("Name");
        if (name != null && name.length() > 0) {
            return name;
        }
        int number = (int) GetInt64("Number");
        return shortName ? BookNameFormatter.getShortName(number, false) : BookNameFormatter.getFullName(number, false);
    }

    @Override
    public final boolean hasContent() {
        return BookNameFormatter.isSpecialNumber((int) GetInt64("Number"));
    }

    public BookRecord2(long id, DatabaseAccess databaseAccess) {
        super(id, databaseAccess);
    }
}
