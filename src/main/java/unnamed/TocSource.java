/*
 * Kind 0 reads top-level table-of-contents rows from the database held in item; any other kind
 * treats item as a location and has no children. Each accessor switches on kind and casts item to
 * match, so item must be set to the matching type before use.
 */
package unnamed;

/** Table-of-contents root (kind 0) or an entry that points at a location. */
public final class TocSource extends OTBaseObject implements LocatedTitledItem {
    public LibraryItem item;
    public final int kind;

    public TocSource(int i) {
        this.kind = i;
    }

    @Override
    public final long getId() {
        switch (this.kind) {
            case 0: {
                String filter = String.format("%1$s IS NULL", "ParentId");
                DatabaseAccess databaseAccess = (DatabaseAccess) this.item;
                // loads the table definition before querying
                LazyValue tableInfo = TrackDetailRecord.tableLazy;
                // Counts the rows in Contents whose ParentId is null, that is, the top-level
                // entries.
                return ((Long) databaseAccess.Query("count(rowid)", "Contents", filter, null, SqliteDataContext.ScalarInt64)).longValue();
            }
            default:
                return 0L;
        }
    }

    @Override
    public final Location2 GetLocation() {
        // The root has no location of its own.
        return this.kind != 0 ? (Location2) this.item : null;
    }

    @Override
    public final String GetTitle() {
        // Both titles come from the shared localizer's string resources.
        return this.kind != 0 ? LocalizerHolder.localizer.getStringResource("verse_chooser_go") : LocalizerHolder.localizer.getStringResource("toc_table_of_contents");
    }

    @Override
    public final ObjectArray getSummary() {
        switch (this.kind) {
            case 0: {
                DatabaseAccess databaseAccess = (DatabaseAccess) this.item;
                LazyValue tableInfo = TrackDetailRecord.tableLazy;
                // Loads the same top-level rows as getId, ordered by SortIndex, as titled, located
                // items.
                return databaseAccess.GetEntities(LocatedTitledItem.class, databaseAccess.Query("Contents", String.format("%1$s IS NULL", "ParentId"), null, "SortIndex"), new SchemaProvider(9));
            }
            default:
                // Non-root entries return an empty, zero-length summary.
                return new ObjectArray(LocatedTitledItem.class, 0);
        }
    }

    @Override
    public final boolean hasContent() {
        return this.kind != 0;
    }
}
