package unnamed;

import java.util.ArrayList;

/** Records of one book, indexed both by id and by index. */
public final class BlockIndexSet extends OTBaseObject {
    public final long bookId;
    public final ItemList entries;
    public final KeyedStore byId;
    public final KeyedStore byIntKey;

    public BlockIndexSet(long objectId) {
        this.bookId = objectId;
        this.entries = new ItemList(ComponentRecord.class);
        this.byId = new KeyedStore(ComponentRecord.class);
        this.byIntKey = new KeyedStore(ComponentRecord.class);
    }

    /** Adds the record unless its id or its index is already present. */
    public final void addEntry(ComponentRecord entry) {
        long id = entry.productId;
        int index = entry.order;
        KeyedStore keyedStore = this.byId;
        Long objectId = Long.valueOf(id);
        // Both keys are checked before anything is inserted, so a rejected record leaves all three
        // collections unchanged.
        if (keyedStore.map.containsKey(objectId)) {
            return;
        }
        KeyedStore keyedStore2 = this.byIntKey;
        Integer valueOf = Integer.valueOf(index);
        if (keyedStore2.map.containsKey(valueOf)) {
            return;
        }
        // The list and both maps stay in step: each added record is in all three or in none.
        this.entries.add(entry);
        long j = entry.productId;
        keyedStore.putValue(Long.valueOf(j), entry);
        keyedStore2.putValue(Integer.valueOf(index), entry);
    }

    public final ComponentRecord findById(long targetId) {
        return (ComponentRecord) this.byId.getValue(Long.valueOf(targetId));
    }

    /**
     * Removes by the record's current id and index, so these must not change while it is in the
     * set.
     */
    public final void removeEntry(ComponentRecord entry) {
        this.byId.removeKey(Long.valueOf(entry.productId));
        this.byIntKey.removeKey(Integer.valueOf(entry.order));
        this.entries.items.remove(entry);
    }

    @Override
    public final boolean IsEqual(OTBaseObject object) {
        BlockIndexSet blockIndexSet = OTBaseObject.asType(object, BlockIndexSet.class);
        if (blockIndexSet == null) {
            return false;
        }
        // Equal only for the same book and the same count; then every record must be found by id
        // in the other set with the same order and build time. Entry order is ignored.
        if (blockIndexSet.bookId != this.bookId || this.entries.items.size() != blockIndexSet.entries.items.size()) {
            return false;
        }
        ArrayList items = this.entries.items;
        int size = items.size();
        for (int k = 0; k < size; k++) {
            ComponentRecord entry = (ComponentRecord) items.get(k);
            ComponentRecord componentRecord = blockIndexSet.findById(entry.productId);
            if (componentRecord == null || componentRecord.order != entry.order) {
                return false;
            }
            if (componentRecord.timestamp != entry.timestamp) {
                return false;
            }
        }
        return true;
    }
}
