package unnamed;

/**
 * One word a Strong's number is translated by (a row of strongs_translations): its text, its
 * number (strongs_id) and how often it is used (usage_count).
 */
public final class StrongsTranslation extends DataObject {
    public StrongsTranslation(long id, DatabaseAccess db) {
        super(id, db);
    }

    @Override
    public final String GetTableName() {
        return "strongs_translations";
    }

    public final String GetText() {
        return GetString("text");
    }

    public final StrongsNumber getStrongsNumber() {
        return new StrongsNumber(GetInt64("strongs_id"), mContext);
    }
}
