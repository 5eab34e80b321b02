/*
 * Produces a list of Resources from library.e() and, when editing, adds candidates from
 * library.c(). The first pass skips hidden and restricted documents, applies the text engine or
 * audio sort filter, and records each added title in uniqueTitles. When isEditing is set, a second
 * pass appends library documents whose titles are not already recorded and marks each with
 * setEditingFavorites. First-pass resources always precede second-pass ones, and neither pass
 * sorts, so source order is kept.
 */
package quabevio.melvovio.fragments.library.loaders;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.content.AsyncTaskLoader;

import quabevio.melvovio.fragments.library.data.ExpirationState;
import quabevio.melvovio.fragments.library.data.Resource;
import quabevio.melvovio.fragments.library.util.LibraryUtil;

import com.google.common.collect.Lists;

import core.otBook.library.otLibrary;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.AppSettings;
import unnamed.DocumentProduct;
import unnamed.DocumentAccess;
import unnamed.DocumentList;

public class FavoriteDocumentsLoader extends AsyncTaskLoader<List<Resource>> {

    private static final String TAG = "FavoriteDocumentsLoader";

    private final Resource.Callback callback;
    private final boolean isEditing;
    private int textEngineId;

    public FavoriteDocumentsLoader(Context context, Resource.Callback callback, Bundle b) {
        super(context);
        // "isEditing" defaults to false and "TextEngineID" to 1, so a Bundle without them gives a
        // non-editing list for engine 1.
        isEditing = b.getBoolean("isEditing", false);
        textEngineId = b.getInt("TextEngineID", 1);
        this.callback = callback;
    }

    @Override
    public void onStartLoading() {
        forceLoad();
    }

    @Override
    public List<Resource> loadInBackground() {
        otLibrary library = otLibrary.getInstance();

        boolean shouldIncludeRestrictedProducts = AppSettings.getInstance().getBoolean(1365, false);

        DocumentList<DocumentProduct> allDocuments = library.e();

        ArrayList<Resource> filteredProducts = Lists.newArrayList();

        // uniqueTitles collects titles added in the first pass. The second pass checks it so a
        // title already listed is not offered again.
        Set<String> uniqueTitles = new HashSet<String>();

        final int audioSort = LibraryUtil.getAudioSort(getContext());

        for (DocumentProduct document : allDocuments) {

            if (document.isHidden()) {
                continue;
            }

            DocumentAccess docAccess = new DocumentAccess(document);
            boolean isRestricted = docAccess.getType() == 2;
            if (isRestricted && !shouldIncludeRestrictedProducts) {
                continue;
            }

            String title = document.GetTitle();
            boolean isAudio = (int) document.getInt64AtColumnNamed("document_type") == 2;
            ExpirationState eState = Resource.Companion.fetchSubscriptionState(document.GetObjectId());
            // The Resource is built before the filter decides. Its order equals the list size at
            // that moment, which is exactly its index if it is added, and rejected ones are
            // discarded.
            Resource r = Resource.Companion.createInstance(getContext(), document.GetObjectId(), filteredProducts.size(), false, eState, callback);

            // Engine 2 keeps non-audio documents and also skips titles already added, so a
            // repeated title appears once. The audio sort branches below add without that title
            // check.
            if (textEngineId == 2) {
                if (!isAudio && !uniqueTitles.contains(title)) {
                    filteredProducts.add(r);
                    uniqueTitles.add(title);
                }
            } else {
                // Case 0 and unknown values add nothing. Cases 1 to 3 end with continue, and since
                // nothing follows the switch in the loop body, break would behave the same.
                switch (audioSort) {
                    case 0:
                    default:
                        break;
                    case 1: //show only text
                        if (!isAudio) {
                            filteredProducts.add(r);
                            uniqueTitles.add(title);
                        }
                        continue;
                    case 2: //show only audio
                        if (isAudio) {
                            filteredProducts.add(r);
                            uniqueTitles.add(title);
                        }
                        continue;
                    case 3: //show both
                        filteredProducts.add(r);
                        uniqueTitles.add(title);
                        continue;
                }
            }
        }

        //while editing, also offer library documents whose titles aren't favorites yet
        if (isEditing) {
            // This pass skips hidden documents and checks only titles recorded in the first pass.
            // It does not add to uniqueTitles and applies no access-type check.
            DocumentList<DocumentProduct> all_documents = library.c();
            if (all_documents != null) {
                for (DocumentProduct document : all_documents) {
                    if (document.isHidden()) {
                        continue;
                    }

                    boolean isAudio = (int) document.getInt64AtColumnNamed("document_type") == 2;
                    ExpirationState eState = Resource.Companion.fetchSubscriptionState(document.GetObjectId());
                    Resource r = Resource.Companion.createInstance(getContext(), document.GetObjectId(), filteredProducts.size(), false, eState, callback);
                    // Every second-pass resource is marked this way, while first-pass resources
                    // never are.
                    r.setEditingFavorites(true);

                    if (textEngineId == 2) {
                        if (!isAudio) {
                            if (!uniqueTitles.contains(document.GetTitle())) {
                                filteredProducts.add(r);
                            }
                        }
                    } else {
                        // There is no default case here, so audio sort 0 or an unknown value adds
                        // no candidates.
                        switch (audioSort) {
                            case 1: //show only text
                                if (!isAudio) {
                                    if (!uniqueTitles.contains(document.GetTitle())) {
                                        filteredProducts.add(r);
                                    }
                                }

                                continue;
                            case 2: //show only audio
                                if (isAudio) {
                                    if (!uniqueTitles.contains(document.GetTitle())) {
                                        filteredProducts.add(r);
                                    }
                                }

                                continue;
                            case 3: //show both
                                if (!uniqueTitles.contains(document.GetTitle())) {
                                    filteredProducts.add(r);
                                }
                                continue;
                        }
                    }
                }
            }

        }

        return filteredProducts;
    }
}
