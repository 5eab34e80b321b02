/*
 * Loads every non-hidden document from library.c() as Resources sorted by title, ignoring case,
 * with no access-type or audio filtering. The documents pass through a DocumentSet and are then
 * copied to a list and sorted. Each is wrapped with order equal to its sorted index, and none is
 * marked open.
 */
package quabevio.melvovio.fragments.library.loaders;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import quabevio.melvovio.fragments.library.data.ExpirationState;
import quabevio.melvovio.fragments.library.data.Resource;

import com.google.common.collect.Lists;

import core.otBook.library.otLibrary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import unnamed.DocumentProduct;
import unnamed.DocumentList;
import unnamed.DocumentSet;

public class LibrarySearchLoader extends AsyncTaskLoader<List<Resource>> {

    private Resource.Callback callback;

    public LibrarySearchLoader(Context context, Resource.Callback callback) {
        super(context);
        this.callback = callback;
    }

    private Comparator<DocumentProduct> DOCUMENT_COMPARATOR = (o1, o2) -> o1.GetTitle().toString().compareToIgnoreCase(o2.GetTitle().toString());

    @Override
    public void onStartLoading() {
        forceLoad();
    }

    @Override
    public List<Resource> loadInBackground() {
        otLibrary library = otLibrary.getInstance();
        DocumentList<DocumentProduct> alldocs = library.c();

        DocumentSet<DocumentProduct> docs = new DocumentSet<>();

        for (DocumentProduct d : alldocs) {
            if (!d.isHidden()) {
                docs.add(d);
            }
        }

        // Copying out of the set lets Collections.sort order the documents, and the set's own
        // order is discarded.
        ArrayList<DocumentProduct> sortedList = Lists.newArrayList();

        Iterator<DocumentProduct> it = docs.iterator();
        while (it.hasNext())
            sortedList.add(it.next());

        Collections.sort(sortedList, DOCUMENT_COMPARATOR);

        return wrapIt(sortedList);
    }

    /**
     * Order is the index i in the sorted list. A null entry is skipped without shifting the
     * others, so it leaves a gap in the order values.
     */
    private List<Resource> wrapIt(ArrayList<DocumentProduct> docList) {
        List<Resource> resources = new ArrayList<>();
        for (int i = 0; i < docList.size(); i++) {
            DocumentProduct doc = docList.get(i);

            if (doc != null) {
                ExpirationState eState = Resource.Companion.fetchSubscriptionState(doc.GetObjectId());
                resources.add(Resource.Companion.createInstance(getContext(), doc.GetObjectId(), i, false, eState, callback));
            }
        }

        return resources;
    }
}
