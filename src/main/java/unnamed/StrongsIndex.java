package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The Strong's tables of a product's content database: strongs_numbers, strongs_translations (the
 * words a number is translated by, with their usage_count) and strongs_usage (where each
 * translation occurs).
 */
public final class StrongsIndex extends OTBaseObject {
    public final DatabaseAccess database;

    public StrongsIndex(DatabaseAccess database) {
        this.database = database;
    }

    /** The index over the product's content database, or null without a product or database. */
    public static StrongsIndex forProduct(ProductContext content) {
        if (content == null) {
            return null;
        }
        TrackTimeline manager = content.getManager();
        return manager == null ? null : new StrongsIndex(manager);
    }

    /** The translation row with this id, or null when there is none. */
    public final StrongsTranslation getTranslation(long translationId) {
        return (StrongsTranslation) database.GetEntity("strongs_translations", translationId,
                (Invoker4) (id, db) -> new StrongsTranslation((Long) id, (DatabaseAccess) db));
    }

    /** The translations of one number, most used first. */
    public final List<StrongsTranslation> getTranslations(StrongsNumber number) {
        QueryResult ids = database.Query("strongs_translations", "strongs_id = ?",
                new TypedArrayArgs(Object.class, new Object[]{number.GetObjectId()}), "usage_count DESC");
        List<StrongsTranslation> translations = new ArrayList<>();
        LongList rows = (LongList) ids;
        for (int i = 0; rows != null && i < rows.count; i++) {
            translations.add(new StrongsTranslation(rows.values[i], database));
        }
        return translations;
    }
}
