package unnamed;

import java.util.ArrayList;

/** Records of one book, indexed both by id and by index. */
public final class BlockIndexSet extends OTBaseObject {
    public final long bookId;
    public final ItemList entries;
    public final KeyedStore byId;
    public final KeyedStore byIndex;

    public BlockIndexSet(long objectId) {
        this.bookId = objectId;
        this.entries = new ItemList(ComponentRecord.class);
        this.byId = new KeyedStore(ComponentRecord.class);
        this.byIndex = new KeyedStore(ComponentRecord.class);
    }

    /** Adds the record unless its id or its index is already present. */
    public final void addEntry(ComponentRecord entry) {
        long id = entry.id;
        int index = entry.index;
        KeyedStore keyedStore = this.byId;
        Long objectId = Long.valueOf(id);
        // Both keys are checked before anything is inserted, so a rejected record leaves all three
        // collections unchanged.
        if (keyedStore.map.containsKey(objectId)) {
            return;
        }
        KeyedStore keyedStore2 = this.byIndex;
        Integer valueOf = Integer.valueOf(index);
        if (keyedStore2.map.containsKey(valueOf)) {
            return;
        }
        // The list and both maps stay in step: each added record is in all three or in none.
        this.entries.add(entry);
        long j = entry.id;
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
        this.byId.removeKey(Long.valueOf(entry.id));
        this.byIndex.removeKey(Integer.valueOf(entry.index));
        this.entries.items.remove(entry);
    }

    @Override
    public final boolean IsEqual(OTBaseObject object) {
        int i;
        BlockIndexSet blockIndexSet = OTBaseObject.asType(object, BlockIndexSet.class);
        if (blockIndexSet == null) {
            return false;
        }
        long j = blockIndexSet.bookId;
        long j2 = this.bookId;
        // Equal only for the same book and the same count; then every record must be found by id
        // in the other set with the same index and value. Entry order is ignored.
        if (j != j2 || this.entries.items.size() != blockIndexSet.entries.items.size()) {
            return false;
        }
        ArrayList items = this.entries.items;
        int size = items.size();
        for (int k = 0; k < size; k++) {
            ComponentRecord entry = (ComponentRecord) items.get(k);
            ComponentRecord componentRecord = blockIndexSet.findById(entry.id);
            if (componentRecord == null || (i = componentRecord.index) != entry.index) {
                return false;
            }
            if (componentRecord.value != entry.value) {
                return false;
            }
        }
        return true;
    }
}
