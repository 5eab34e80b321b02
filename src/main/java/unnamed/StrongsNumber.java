package unnamed;

import java.util.ArrayList;
import java.util.List;

/** One Strong's number (a row of strongs_numbers); its text, e.g. "G26", is the number column. */
public final class StrongsNumber extends DataObject {
    public StrongsNumber(long id, DatabaseAccess db) {
        super(id, db);
    }

    @Override
    public final String GetTableName() {
        return "strongs_numbers";
    }

    /** Every use of the number, over all its translations, in book, chapter, verse order. */
    public final List<StrongsUsageEntry> getUsages() {
        QueryResult ids = mContext.Query("strongs_usage",
                "translation_id IN (SELECT rowid FROM strongs_translations WHERE strongs_id = ?)",
                new TypedArrayArgs(Object.class, new Object[]{GetObjectId()}), "book, chapter, verse, word_id");
        List<StrongsUsageEntry> usages = new ArrayList<>();
        LongList rows = (LongList) ids;
        for (int i = 0; rows != null && i < rows.count; i++) {
            usages.add(new StrongsUsageEntry(rows.values[i], mContext));
        }
        return usages;
    }

    @Override
    public String toString() {
        return GetString("number");
    }
}
