/*
 * Builds the list from library.d() and keeps its source order instead of sorting. Each document is
 * filtered like in the other loaders: hidden ones are dropped, restricted ones are dropped unless
 * setting 1365 is on, and then the engine or audio sort filter applies. A document is also skipped
 * if its object id is already in the result, and it is flagged open when it matches the document
 * shown in text engine textEngineId. A footer is appended last, and DRMFilter returns a new list
 * holding the same items.
 */
package quabevio.melvovio.fragments.library.loaders;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import quabevio.melvovio.fragments.library.data.ExpirationState;
import quabevio.melvovio.fragments.library.data.FooterResource;
import quabevio.melvovio.fragments.library.data.Resource;
import quabevio.melvovio.fragments.library.util.LibraryUtil;
import quabevio.melvovio.fragments.textEngine.WebTextEngineFragment;
import quabevio.melvovio.util.FragmentStackManager;

import com.google.common.collect.Lists;

import core.otBook.library.otLibrary;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppSettings;
import unnamed.DocumentProduct;
import unnamed.DocumentAccess;
import unnamed.DocumentList;

public class RecentDocumentsLoader extends AsyncTaskLoader<List<Resource>> {

    private static final String TAG = "RecentDocumentsLoader";

    private final int textEngineId;
    private Resource.Callback callback;

    public RecentDocumentsLoader(Context context, Resource.Callback callback, int textEngineId) {
        super(context);
        this.callback = callback;
        this.textEngineId = textEngineId;
    }

    @Override
    public void onStartLoading() {
        forceLoad();
    }

    @Override
    public List<Resource> loadInBackground() {
        otLibrary library = otLibrary.getInstance();
        boolean shouldIncludeRestrictedProducts = AppSettings.getInstance().getBoolean(1365, false);
        DocumentList<DocumentProduct> all_documents = library.d();
        ArrayList<Resource> filteredProducts = Lists.newArrayList();
        final int audioSort = LibraryUtil.getAudioSort(getContext());


        DocumentProduct currentDoc = null;
        WebTextEngineFragment te = FragmentStackManager.Instance().getTextEngineFragment(textEngineId);


        // The open document id is read once, before the loop. Any failure, such as no fragment or
        // no document, is swallowed and leaves -1, so nothing is flagged open.
        long currentId = -1;
        try {
            currentDoc = te.getDocument();
            currentId = currentDoc.GetObjectId();
        } catch (Throwable t) {
        }

        for (int i = 0; i < all_documents.size(); i++) {

            DocumentProduct document = all_documents.get(i);
            boolean isOpen = (document.GetObjectId() == currentId);
            if (document.isHidden()) {
                continue;
            }

            DocumentAccess docAccess = new DocumentAccess(document);
            boolean isRestricted = docAccess.getType() == 2;
            if (isRestricted && !shouldIncludeRestrictedProducts) {
                continue;
            }

            // Duplicates are dropped by object id, keeping the first occurrence, so the earliest
            // position in library.d() wins.
            if (!inList(document, filteredProducts)) {
                boolean isAudio = (int) document.getInt64AtColumnNamed("document_type") == 2;
                ExpirationState eState = Resource.Companion.fetchSubscriptionState(document.GetObjectId());
                if (textEngineId == 2) {
                    if (!isAudio) {
                        // The order passed is i, the index in the source list, not the position in
                        // the result. Skipped documents therefore leave gaps: if index 1 is
                        // hidden, the results carry 0, 2 and 3.
                        filteredProducts.add(Resource.Companion.createInstance(getContext(), document.GetObjectId(), i, isOpen, eState, callback));
                    }
                } else {
                    // Audio sort 1 keeps non-audio, 2 keeps audio, and 3 keeps all. Other values
                    // match no case and add nothing.
                    switch (audioSort) {
                        case 1:
                            if (!isAudio) {
                                filteredProducts.add(Resource.Companion.createInstance(getContext(), document.GetObjectId(), i, isOpen, eState, callback));
                            }
                            break;
                        case 2:
                            if (isAudio) {
                                filteredProducts.add(Resource.Companion.createInstance(getContext(), document.GetObjectId(), i, isOpen, eState, callback));
                            }
                            break;
                        case 3:
                            filteredProducts.add(Resource.Companion.createInstance(getContext(), document.GetObjectId(), i, isOpen, eState, callback));
                            break;
                    }
                }
            }
        }

        // The footer's order is the number of document resources, which need not follow on from
        // the source indexes used above.
        filteredProducts.add(new FooterResource(filteredProducts.size(), callback));

        return DRMFilter(filteredProducts);
    }

    /**
     * Each existing resource's product id is resolved back to a document through the library and
     * compared by object id, so every call scans the whole result list. Resources whose id the
     * library does not resolve are ignored.
     */
    private boolean inList(DocumentProduct doc, ArrayList<Resource> filteredProducts) {
        for (Resource libraryData : filteredProducts) {
            DocumentProduct d = otLibrary.getInstance().getDocument(libraryData.getProductId());
            if (d != null && d.GetObjectId() == doc.GetObjectId()) {
                return true;
            }
        }

        return false;
    }

    // returns a copy of the list; no resource is filtered out
    private ArrayList<Resource> DRMFilter(ArrayList<Resource> data) {
        ArrayList<Resource> filtered = Lists.newArrayList();

        for (Resource libraryData : data) {
            filtered.add(libraryData);
        }

        return filtered;
    }
}
