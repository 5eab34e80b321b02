/*
 * Queries the vc_books rows joined to this source's spine item through one shared query body.
 * getId uses it for a row count and getSummary for the list of row ids; they differ only in the
 * selected expression. The source reports no location and no content, and takes its title from a
 * localized string.
 */
package unnamed;

public final class VerseChooserSource extends OTBaseObject implements StringSource {
    public TrackTimeline db;
    public SpineRecord book;

    /**
     * selection is inserted verbatim as the SELECT list. The join keeps vc_books rows whose
     * spine_item_id is a spine_items rowid, and where the column named by
     * SpineItem.getDefaultTitle() equals this book's object id. When the canonical_forced metadata
     * value is missing, 0 or non-numeric, the outer CASE gives every row 0, so vc_books.rowid
     * alone sets the order. Book values not listed sort by their own number.
     */
    public final String buildQuery(String selection) {
        return String.format("        SELECT %1$s" +
                        "         FROM %3$s" +
                        "             JOIN %4$s ON %5$s=%4$s.%2$s AND %7$s=%6$d" +
                        "         /* WHERE %9$s IS NULL */" +
                        "         ORDER BY CASE COALESCE(CAST((SELECT %20$s FROM %18$s WHERE %19$s='%21$s') AS NUMERIC),0)" +
                        "                  WHEN 0 THEN 0 /*fallback to ID sort*/" +
                        "                  ELSE CASE" +
                        "                       WHEN %8$s IN(%10$d,%11$d,%12$d,%14$d) THEN 0 /*intro/preface/prolouge always first*/" +
                        "                       WHEN %8$s IN(%15$d,%16$d,%17$d) THEN 40      /*stick at beginning of NT*/" +
                        "                       WHEN %8$s=%13$d THEN 255                     /*end matter always last*/" +
                        "                       ELSE %8$s" +
                        "                       END" +
                        "                  END, %3$s.%2$s",
                selection,
                "rowid",
                "vc_books",
                "spine_items",
                "spine_item_id",
                this.book.GetObjectId(),
                SpineItem.getDefaultTitle(),
                "book",
                "chapter",
                220,
                222,
                221,
                223,
                224,
                230,
                232,
                231,
                "metadata",
                "key",
                "value",
                "canonical_forced");
    }

    @Override
    public final String describe(boolean debug) {
        return GetTitle();
    }

    @Override
    public final long getId() {
        // Selecting "count(vc_books.rowid)" turns the query into a row count, read back as one
        // 64-bit value; db must be a SqliteDataContext for the cast.
        Invoker4 func = SqliteDataContext.ScalarInt64;
        return (Long) ((SqliteDataContext) db).Query(buildQuery(String.format("count(%1$s.rowid)", "vc_books")), func);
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
    public final ObjectArray getSummary() {
        // Same query selecting vc_books.rowid, with rows handed to a dispatcher bound to this
        // source.
        CallbackDispatcher query = new CallbackDispatcher(this, 26);
        String sql = buildQuery(String.format("%1$s.rowid", "vc_books"));
        return (ObjectArray) ((SqliteDataContext) db).Query(sql, (Invoker4) query);
    }

    @Override
    public final boolean hasContent() {
        return false;
    }
}
