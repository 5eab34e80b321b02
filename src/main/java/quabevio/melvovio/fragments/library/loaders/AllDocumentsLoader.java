/*
 * Builds the alphabetical list of every included library document in the background.
 * loadInBackground takes the documents accepted by DocumentProduct::isIncluded and drops hidden
 * ones, restricted ones unless setting 1365 is on, and those the engine or audio filter rejects.
 * It then sorts them by title, ignoring case. wrapIt turns the sorted documents into Resources,
 * records the index where each initial letter first appears, and appends a footer. isOpen checks
 * the text engine fragment registered under textEngineId to flag the document currently shown
 * there.
 */
package quabevio.melvovio.fragments.library.loaders;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import quabevio.melvovio.fragments.library.data.ExpirationState;
import quabevio.melvovio.fragments.library.data.FooterResource;
import quabevio.melvovio.fragments.library.data.LibraryDataHolder;
import quabevio.melvovio.fragments.library.data.Resource;
import quabevio.melvovio.fragments.library.util.LibraryUtil;
import quabevio.melvovio.fragments.textEngine.WebTextEngineFragment;
import quabevio.melvovio.util.FragmentStackManager;

import com.google.common.collect.Lists;

import core.otBook.library.otLibrary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import unnamed.AppSettings;
import unnamed.DocumentProduct;
import unnamed.DocumentAccess;
import unnamed.DocumentList;
import unnamed.DocumentSet;

public class AllDocumentsLoader extends AsyncTaskLoader<LibraryDataHolder> {

    private static final String TAG = "AllDocumentsLoader";

    private final int textEngineId;
    private final Resource.Callback callback;

    public AllDocumentsLoader(Context context, int textEngineId, Resource.Callback callback) {
        super(context);
        this.textEngineId = textEngineId;
        this.callback = callback;
    }

    /**
     * Compares titles ignoring case, so "amos" sorts between "Acts" and "Bible".
     */
    private Comparator<DocumentProduct> DOCUMENT_COMPARATOR = (o1, o2) -> o1.GetTitle().toString().compareToIgnoreCase(o2.GetTitle().toString());

    @Override
    public void onStartLoading() {
        // Nothing cached is delivered here, so every start of the loader runs loadInBackground
        // again from scratch.
        forceLoad();
    }

    @Override
    public LibraryDataHolder loadInBackground() {
        otLibrary library = otLibrary.getInstance();
        // Documents with access type 2 are listed only when boolean setting 1365 is true, and it
        // defaults to false.
        boolean shouldIncludeRestrictedProducts = AppSettings.getInstance().getBoolean(1365, false);

        DocumentList<DocumentProduct> all_documents = library.a(DocumentProduct::isIncluded);
        DocumentSet<DocumentProduct> filteredDocuments = new DocumentSet<>();
        final int audioSort = LibraryUtil.getAudioSort(getContext());

        for (DocumentProduct document : all_documents) {
            // Documents with document_type 2 are treated as audio. The flag is computed before the
            // hidden check but only the filter below uses it.
            boolean isAudio = (int) document.getInt64AtColumnNamed("document_type") == 2;

            if (document.isHidden()) {
                continue;
            }

            DocumentAccess docAccess = new DocumentAccess(document);
            boolean isRestricted = docAccess.getType() == 2;
            if (isRestricted && !shouldIncludeRestrictedProducts) {
                continue;
            }

            // Text engine 2 never lists audio. For any other engine the audio sort decides: 1
            // keeps non-audio, 2 keeps only audio, 3 keeps everything, and any other value skips
            // every document, leaving only the footer.
            if (textEngineId == 2) {
                if (isAudio) {
                    continue;
                }
            } else {
                switch (audioSort) {
                    case 1:
                        if (isAudio) {
                            continue;
                        }

                        break;
                    case 2:
                        if (!isAudio) {
                            continue;
                        }

                        break;
                    case 3:
                        break;
                    default:
                        continue;
                }
            }

            filteredDocuments.add(document);
        }

        // The set's iteration order does not matter, because the copy is sorted right after.
        ArrayList<DocumentProduct> sortedList = Lists.newArrayList();
        Iterator<DocumentProduct> it = filteredDocuments.iterator();
        while (it.hasNext()) {
            sortedList.add(it.next());
        }

        Collections.sort(sortedList, DOCUMENT_COMPARATOR);

        return wrapIt(sortedList);
    }

    private LibraryDataHolder wrapIt(ArrayList<DocumentProduct> docList) {
        ArrayList<Resource> resources = new ArrayList<>();

        // order is incremented before use, so the first resource gets 1, while keyIndexMap stores
        // 0-based positions in resources. For sorted titles "3 John", "Acts", "Amos", "Bible", the
        // map gets '1' to 0, 'A' to 1 and 'B' to 3.
        int order = 0;
        Map<Character, Integer> keyIndexMap = new HashMap<>();
        for (int i = 0; i < docList.size(); i++) {
            DocumentProduct doc = docList.get(i);

            if (doc != null) {
                order++;
                // Lowercase letters are uppercased first, so after the two clamps below, letters
                // land on 'A' to 'Z'. Digits and punctuation below 'A' share the '1' key, and
                // characters above 'z', such as accented or non-Latin letters, share 'Z'.
                char ch = Character.toUpperCase(doc.GetTitle().charAt(0));

                //for symbols and other
                if (ch < 'A') {
                    ch = '1';
                }

                //for non Latin first character symbols
                if (ch > 'z') {
                    ch = 'Z';
                }

                // Only the first position for each key is kept, so with the sorted input each key
                // points at the earliest document that maps to it.
                if (!keyIndexMap.keySet().contains(ch)) {
                    keyIndexMap.put(ch, resources.size());
                }

                ExpirationState eState = Resource.Companion.fetchSubscriptionState(doc.GetObjectId());
                Resource resource = Resource.Companion.createInstance(getContext(), doc.GetObjectId(), order, isOpen(doc.GetObjectId()), eState, callback);

                resources.add(resource);
            }
        }

        // The footer is added after the map is complete, so no key points at it. Its order is the
        // number of document resources.
        resources.add(new FooterResource(resources.size(), callback));
        return new LibraryDataHolder(resources, keyIndexMap);
    }

    /**
     * Returns true only for the document shown in this loader's text engine. With no fragment, no
     * document, or a failure while reading its id, openDocId stays -1. It runs once per document,
     * so the fragment lookup repeats for every row.
     */
    private boolean isOpen(long docId) {
        WebTextEngineFragment te = FragmentStackManager.Instance().getTextEngineFragment(textEngineId);
        long openDocId = -1;
        if (te != null) {
            DocumentProduct doc = te.getDocument();
            if (doc != null) {
                try {
                    openDocId = doc.GetObjectId();
                } catch (Throwable t) {
                    openDocId = -1;
                }
            }
        }

        return (docId == openDocId);
    }
}
