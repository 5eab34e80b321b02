package quabevio.melvovio.fragments.library.adapters;

import android.content.Context;
import android.support.v4.util.LongSparseArray;
import android.util.Log;

import quabevio.melvovio.fragments.library.LibraryFragment;
import quabevio.melvovio.fragments.library.data.LibraryData;

import com.melvovio.bible.adapters.BetterArrayAdapter;

import java.util.List;

/**
 * Gives rows stable ids by mapping each document's object id to an id assigned when it is first seen. Every entry must
 * have a document, or setIdsForArray throws.
 */
public abstract class StableLibraryAdapter<T extends LibraryData> extends BetterArrayAdapter<T> {

    private static final String TAG = LibraryFragment.class.getSimpleName();
    final int INVALID_ID = -1;
    LongSparseArray<Integer> mIdMap = new LongSparseArray<Integer>();
    int sort;

    public StableLibraryAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
        setIdsForArray(objects);
    }

    @Override
    public void swapArray(List<T> objects) {
        super.swapArray(objects);
        setIdsForArray(objects);
    }

    @Override
    public long getItemId(int position) {
        // Positions outside the id map return INVALID_ID.
        if (position < 0 || position >= mIdMap.size()) {
            return INVALID_ID;
        }

        long id = 0;
        try {
            // The id returned is the stored id for this document's object id, not the object
            // id. A missing document or map entry throws here and gives 0.
            id = (long) mIdMap.get(getItem(position).getDocument().GetObjectId());
        } catch (NullPointerException ex) {
            Log.e(TAG, "Couldn't get item id");
        }
        return id;
    }

    private void setIdsForArray(List<T> objects) {
        for (int i = 0; i < objects.size(); i++) {
            // Each new object id gets the next unused id; an object id seen before keeps its id.
            long key = (long) objects.get(i).getDocument().GetObjectId();
            if (mIdMap.indexOfKey(key) < 0) {
                mIdMap.put(key, mIdMap.size());
            }
        }
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getSort() {
        return sort;
    }
}
