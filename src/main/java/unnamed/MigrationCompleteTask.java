package unnamed;

/**
 * Runs after a book set component's database has been migrated (BookSetManager.onResult): the
 * component's entry in the stored book set is replaced by one with the new build time and order,
 * or added when the set did not hold it yet, and the change is written like any other.
 */
public final class MigrationCompleteTask implements VoidAction {
    public final BookSetManager manager;
    public final long productId;
    public final ProductComponentList collection;
    public final long collectionId;
    public final long buildTimestamp;
    public final int order;
    public final CollectionComponent component;

    public MigrationCompleteTask(BookSetManager manager, long productId, ProductComponentList collection, long collectionId,
            long buildTimestamp, int order, CollectionComponent component) {
        this.manager = manager;
        this.productId = productId;
        this.collection = collection;
        this.collectionId = collectionId;
        this.buildTimestamp = buildTimestamp;
        this.order = order;
        this.component = component;
    }

    @Override
    public void invoke() {
        SqliteDataContext database = this.manager.openBookSetDatabase(this.collection, true);
        if (database == null) {
            return;
        }
        BlockIndexSet current = BookSetManager.loadBookSet(this.collectionId, database);
        // The desired set is the stored one with this component at its new order and build time;
        // an entry that held that order for another product gives way.
        BlockIndexSet desired = new BlockIndexSet(this.collectionId);
        for (Object o : current.entries.items) {
            ComponentRecord entry = (ComponentRecord) o;
            if (entry.productId != this.productId && entry.order != this.order) {
                desired.addEntry(entry);
            }
        }
        String volumeName = this.component.getStringAtColumnNamed("volume_name").value;
        desired.addEntry(new ComponentRecord(this.productId, this.order, this.buildTimestamp, volumeName,
                this.component.getDefaultVolume()));
        ItemList changes = BookSetManager.computeChanges(current, desired);
        if (changes.items.size() > 0) {
            this.manager.applyComponentChanges(changes, this.collectionId, database, false);
            this.manager.executeInTransaction(0L, database, new SqlTableFactory(this.manager, 6));
        }
    }
}
