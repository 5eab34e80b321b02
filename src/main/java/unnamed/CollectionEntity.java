/*
 * Maps a row of the "collections" table, using a native pointer and a shared DatabaseAccess.
 * getTracks gathers the row's tracks by reading the pointers stored under "tracks" and wrapping
 * each one in a TrackItem that uses the same DatabaseAccess.
 */
package unnamed;

import java.util.Iterator;

public final class CollectionEntity extends DataObject {

    @Override
    public final String GetTableName() {
        return "collections";
    }

    public CollectionEntity(long localPointer, DatabaseAccess database) {
        super(localPointer, database);
    }

    public static final LazyValue arrayFactory = new LazyValue(new ModelFactory(23));

    public final ObjectList getTracks() {
        long nativePtr;
        ItemList collectionTracks = new ItemList(TrackItem.class);
        DatabaseAccess mContext = this.mContext;
        LazyValue trackCache = TrackItem.cache;
        // Every element of the query result must be a Long pointer, or the cast below throws
        // ClassCastException. An empty result gives an empty list, not null.
        Iterator it = mContext.Query(CollectionEntity.this, "tracks").iterator();
        while (it.hasNext()) {
            nativePtr = ((Long) it.next()).longValue();
            collectionTracks.add(new TrackItem(nativePtr, this.mContext));
        }
        return collectionTracks;
    }
}
