/*
 * Serves a publication's manifest and spine entries from a SQLite-backed data context, falling
 * back to a lazily built secondary container whenever a query finds nothing. The constructor wires
 * the context, an optional settings-derived path and a metadata store that shares the same context
 * and fallback. Each item read then queries manifest_items or spine_items through a
 * QueryResultMapper and, on an empty or null result, calls the same method on the fallback.
 * Alternate items come only from the fallback, and filterItems has no fallback at all.
 */
package unnamed;

import core.otFoundation.exception.otArgumentNullException;

public final class EpubItemLookup extends PublicationContainer {

    public final TrackTimeline context;
    public final SettingsBase bookSource;
    public final LazyValue fallbackProvider;

    /**
     * tracks must be non-null, or otArgumentNullException is thrown before any field is set;
     * bookTable may be null, in which case path is left as the superclass constructor set it.
     */
    public EpubItemLookup(TrackTimeline tracks, SettingsBase bookTable) {
        super(null, null, null, null);
        if (tracks == null) {
            throw new otArgumentNullException("context");
        }
        else {
            this.context = tracks;
            this.bookSource = bookTable;
            this.context.selectTrack(1);
            if (bookTable != null) {
                this.path = LicenseLookup.fromSettings(bookTable);
            }

            // The fallback is resolved only when a lookup first needs it; if it resolves to null,
            // every delegating method returns null, or 0 for size.
            this.fallbackProvider = new LazyValue(new QueryResultMapper(this, 2));
            MetadataStore metadataStore = new MetadataStore(0);
            metadataStore.lock = new Object();
            metadataStore.database = this.context;
            metadataStore.fallback = this.fallbackProvider;
            metadataStore.cache = new KeyedStore(Object.class);
            // Produces the parameterized clause "key = ?" used by the store to match on its key
            // column.
            metadataStore.bookId = String.format("%1$s = ?", "key");
            this.store = metadataStore;
        }
    }

    @Override
    public final KeyedStore getAltItems() {
        // Never queries the context; the result is whatever the fallback returns, or null when
        // there is no fallback.
        PublicationContainer fallback = (PublicationContainer) this.fallbackProvider.getValue();
        return fallback == null ? null : fallback.getAltItems();
    }

    @Override
    public final KeyedStore getItems() {
        // Selects rowid and identifier; an empty map in the returned KeyedStore is what sends the
        // call to the fallback.
        String s = String.format("rowid, %1$s", new Object[] { "identifier" });
        LazyValue columns = ManifestItemRecord.columns;
        QueryResultMapper mapper = new QueryResultMapper(this, 3);
        // The cast needs the constructor's context to be a SqliteDataContext at runtime, as does
        // every other query here; otherwise a ClassCastException is thrown.
        KeyedStore items = (KeyedStore) ((SqliteDataContext) context).Query(s, "manifest_items", mapper);
        if (items.map.size() > 0) {
            return items;
        }
        else {
            PublicationContainer fallback = (PublicationContainer) this.fallbackProvider.getValue();
            return fallback == null ? null : fallback.getItems();
        }
    }

    @Override
    public final ResourceItem getItem(String identifier) {
        // The identifier is bound as the clause's single argument rather than spliced into the SQL
        // text.
        String klass = String.format("%1$s = ?", new Object[] { "identifier" });
        LazyValue columns = ManifestItemRecord.columns;
        TypedArrayArgs args = new TypedArrayArgs(Object.class, new Object[] { identifier });
        QueryResultMapper mapper = new QueryResultMapper(this, 0);
        ResourceItem item = (ResourceItem) ((SqliteDataContext) context).GetEntity("manifest_items", klass, args, mapper);
        if (item != null) {
            return item;
        }
        else {
            PublicationContainer fallback = (PublicationContainer) this.fallbackProvider.getValue();
            return fallback == null ? null : fallback.getItem(identifier);
        }
    }

    @Override
    public final ObjectArray getItemArray() {
        LazyValue bookTable = SpineItem.bookTableLazy;
        QueryResultMapper mapper = new QueryResultMapper(this, 4);
        // A spine with zero rows counts as missing and is taken from the fallback.
        ObjectArray items = (ObjectArray) ((SqliteDataContext) context).Query("rowid", "spine_items", mapper);
        if (items.length > 0) {
            return items;
        }
        else {
            PublicationContainer fallback = (PublicationContainer) this.fallbackProvider.getValue();
            return fallback == null ? null : fallback.getItemArray();
        }
    }

    @Override
    public final VersionedItem getItemAt(long position) {
        LazyValue bookTable = SpineItem.bookTableLazy;
        QueryResultMapper mapper = new QueryResultMapper(this, 1);
        // Spine rows are looked up by rowid position + 1, so position 0 maps to rowid 1.
        VersionedItem item = (VersionedItem) ((SqliteDataContext) context).GetEntity("spine_items", 1L + position, mapper);
        if (item != null) {
            return item;
        }
        else {
            PublicationContainer fallback = (PublicationContainer) this.fallbackProvider.getValue();
            return fallback == null ? null : fallback.getItemAt(position);
        }
    }

    @Override
    public final int size() {
        LazyValue bookTable = SpineItem.bookTableLazy;
        SchemaBuilder schema = new SchemaBuilder(28);
        // Counts spine_items rows; when there are none, it defers to the fallback like the other lookups.
        int count = ((Integer) ((SqliteDataContext) context).Query("count(rowid)", "spine_items", schema)).intValue();
        if (count > 0) {
            return count;
        }
        else {
            PublicationContainer fallback = (PublicationContainer) this.fallbackProvider.getValue();
            return fallback == null ? 0 : fallback.size();
        }
    }

    @Override
    public final ItemList filterItems(CallbackDispatcher callback) {
        // The caller's callback reaches the query only through a CallbackDispatcher2, and the
        // result is returned as is, even when empty.
        String s = String.format("rowid, %1$s, %2$s, %3$s", new Object[]{"identifier", "href", "media_type"});

        LazyValue columns = ManifestItemRecord.columns;
        CallbackDispatcher2 dispatcher = new CallbackDispatcher2(this, callback, 21);
        return (ItemList) ((SqliteDataContext) context).Query(s, "manifest_items", (Invoker4) dispatcher);
    }
}
