/*
 * Loads the documents of one LibraryCategory in the background and returns them as title-sorted
 * Resources with a first-letter index. It starts from the category's own list and keeps a document
 * only when a filter branch sets bAddDoc. Resources are numbered from 0 and no footer is added. A
 * null category, or a category whose document list is null, yields an empty holder.
 */
package quabevio.melvovio.fragments.library.loaders;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import quabevio.melvovio.fragments.library.data.ExpirationState;
import quabevio.melvovio.fragments.library.data.LibraryCategory;
import quabevio.melvovio.fragments.library.data.LibraryDataHolder;
import quabevio.melvovio.fragments.library.data.Resource;
import quabevio.melvovio.fragments.library.util.LibraryUtil;
import quabevio.melvovio.fragments.textEngine.WebTextEngineFragment;
import quabevio.melvovio.util.FragmentStackManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppSettings;
import unnamed.DocumentProduct;
import unnamed.DocumentAccess;
import unnamed.DocumentList;

public class CategoryDocumentsLoader extends AsyncTaskLoader<LibraryDataHolder> {

    private final int textEngineId;
    private LibraryCategory category;
    private final Resource.Callback callback;

    public CategoryDocumentsLoader(int textEngineId, Context context, LibraryCategory category, Resource.Callback callback) {
        super(context);
        this.textEngineId = textEngineId;
        this.category = category;
        this.callback = callback;
    }

    private Comparator<DocumentProduct> DOCUMENT_COMPARATOR = (o1, o2) -> o1.GetTitle().toString().compareToIgnoreCase(o2.GetTitle().toString());

    @Override
    public void onStartLoading() {
        forceLoad();
    }

    @Override
    public LibraryDataHolder loadInBackground() {
        // Documents with access type 2 need boolean setting 1365, which defaults to false.
        boolean shouldIncludeRestrictedProducts = AppSettings.getInstance().getBoolean(1365, false);

        // The category's documents are copied into a plain list of matching size so the loop can
        // index it. A null category or a null list leaves it empty.
        DocumentList<DocumentProduct> allDocuments = category != null ? category.getDocuments() : new DocumentList<>();
        List<DocumentProduct> sortedList = new ArrayList<>(allDocuments != null ? allDocuments.size() : 0);

        if (allDocuments != null) {
            for (DocumentProduct doc : allDocuments) {
                sortedList.add(doc);
            }
        }

        final int audioSort = LibraryUtil.getAudioSort(getContext());
        List<DocumentProduct> filteredDocuments = new ArrayList<DocumentProduct>();

        for (int i = 0; i < sortedList.size(); i++) {

            DocumentProduct document = sortedList.get(i);

            if (document.isHidden()) {
                continue;
            }

            DocumentAccess docAccess = new DocumentAccess(document);
            boolean isRestricted = docAccess.getType() == 2;
            if (isRestricted && !shouldIncludeRestrictedProducts) {
                continue;
            }

            boolean isAudio = (int) document.getInt64AtColumnNamed("document_type") == 2;

            // bAddDoc starts false, so a document is kept only when a branch sets it. Engine 2
            // keeps non-audio. Otherwise audio sort 1 keeps non-audio, 2 keeps audio only, 3 keeps
            // all, and any other value keeps none.
            boolean bAddDoc = false;
            if (textEngineId == 2) {
                if (!isAudio) {
                    bAddDoc = true;
                }

            } else {
                switch (audioSort) {
                    case 1:
                        if (!isAudio) {
                            bAddDoc = true;
                        }
                        break;
                    case 2:
                        if (isAudio) {
                            bAddDoc = true;
                        }
                        break;
                    case 3:
                        bAddDoc = true;
                        break;
                }
            }

            if (bAddDoc) {
                filteredDocuments.add(document);
            }
        }
        // Sorting runs after filtering, so only the kept documents are compared.
        Collections.sort(filteredDocuments, DOCUMENT_COMPARATOR);

        return wrapIt(filteredDocuments);
    }

    /**
     * Each resource's order is its 0-based position, read from resources.size() before the add.
     * keyIndexMap uses the same positions, so key 'B' mapping to 3 means the fourth resource.
     */
    private LibraryDataHolder wrapIt(List<DocumentProduct> docList) {
        List<Resource> resources = new ArrayList<>();

        Map<Character, Integer> keyIndexMap = new HashMap<>();
        for (DocumentProduct doc : docList) {

            if (doc != null) {
                // Initials map the same way as in the all-documents loader: anything below 'A'
                // becomes '1' and anything above 'z' becomes 'Z'.
                char ch = Character.toUpperCase(doc.GetTitle().charAt(0));

                //for symbols and other
                if (ch < 'A') {
                    ch = '1';
                }

                //for non Latin first character symbols
                if (ch > 'z') {
                    ch = 'Z';
                }

                if (!keyIndexMap.keySet().contains(ch)) {
                    keyIndexMap.put(ch, resources.size());
                }

                ExpirationState eState = Resource.Companion.fetchSubscriptionState(doc.GetObjectId());
                Resource resource = Resource.Companion.createInstance(getContext(), doc.GetObjectId(), resources.size(), isOpen(doc.GetObjectId()), eState, callback);

                resources.add(resource);
            }
        }

        return new LibraryDataHolder(resources, keyIndexMap);
    }

    /**
     * Any Throwable from the lookup, including a missing fragment or document, is swallowed and
     * leaves openDocId at -1, so the document is then reported as not open.
     */
    private boolean isOpen(long docId) {
        WebTextEngineFragment te = FragmentStackManager.Instance().getTextEngineFragment(textEngineId);
        long openDocId = -1;
        try {
            DocumentProduct doc = te.getDocument();
            openDocId = doc.GetObjectId();
        } catch (Throwable t) {
        }

        return (docId == openDocId);
    }
}
