package unnamed;

import core.otBook.location.otVerseLocation;

/**
 * One use of a Strong's number in a translation: a row of strongs_usage with the translation, the
 * verse (book, chapter, verse) and the words it covers (block_id, word_id, word_count).
 */
public final class StrongsUsageEntry extends DataObject {
    public StrongsUsageEntry(long id, DatabaseAccess db) {
        super(id, db);
    }

    @Override
    public final String GetTableName() {
        return "strongs_usage";
    }

    /** A new location of the entry's verse; the caller sets its product. */
    public final otVerseLocation getVerseLocation() {
        return new otVerseLocation((int) GetInt64("book"), (int) GetInt64("chapter"), (int) GetInt64("verse"));
    }
}
