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

import unnamed.Document;
import unnamed.DocumentList;
import unnamed.DocumentSet;

/**
 * Lists every non-hidden document sorted by title. There is no restricted or audio filter and no
 * footer.
 */
public class LibrarySearchLoader extends AsyncTaskLoader<List<Resource>> {

    private Resource.Callback callback;

    public LibrarySearchLoader(Context context, Resource.Callback callback) {
        super(context);
        this.callback = callback;
    }

    private Comparator<Document> DOCUMENT_COMPARATOR = (o1, o2) -> o1.GetTitle().toString().compareToIgnoreCase(o2.GetTitle().toString());

    @Override
    public void onStartLoading() {
        forceLoad();
    }

    @Override
    public List<Resource> loadInBackground() {
        otLibrary library = otLibrary.getInstance();
        DocumentList<Document> alldocs = library.c();

        DocumentSet<Document> docs = new DocumentSet<>();

        for (Document d : alldocs) {
            if (!d.isHidden()) {
                docs.add(d);
            }
        }

        ArrayList<Document> sortedList = Lists.newArrayList();

        Iterator<Document> it = docs.iterator();
        while (it.hasNext())
            sortedList.add(it.next());

        Collections.sort(sortedList, DOCUMENT_COMPARATOR);

        return wrapIt(sortedList);
    }

    private List<Resource> wrapIt(ArrayList<Document> docList) {
        List<Resource> resources = new ArrayList<>();
        for (int i = 0; i < docList.size(); i++) {
            Document doc = docList.get(i);

            if (doc != null) {
                ExpirationState eState = Resource.Companion.fetchSubscriptionState(doc.GetObjectId());
                // Position is the index in the sorted list, so a skipped null entry leaves a gap.
                resources.add(Resource.Companion.createInstance(getContext(), doc.GetObjectId(), i, false, eState, callback));
            }
        }

        return resources;
    }
}
