package unnamed;

import java.util.HashMap;

/**
 * Runs a search in one document's main search index. Results found since the last Initialize are
 * kept per document and query, so asking again for the same pair does not search again.
 */
public final class SearchHelper {
    private static final HashMap<String, SearchResult> sResults = new HashMap<String, SearchResult>();

    private SearchHelper() {
    }

    /** Forgets the results kept from earlier searches. */
    public static synchronized void Initialize() {
        sResults.clear();
    }

    /**
     * The hits of the search in the document, or null when either is missing, the document has
     * no search index or nothing matched.
     */
    public static synchronized SearchResult FindHits(SearchScope param, DocumentProduct document) {
        if (param == null || document == null) {
            return null;
        }
        String key = document.GetObjectId() + "|" + param.getDatabaseType() + "|" + param.text;
        if (sResults.containsKey(key)) {
            return sResults.get(key);
        }
        ProductContext content = document.getContent();
        SearchIndex index = content == null ? null : content.getMainPassage();
        SearchResult result = index == null ? null : index.search(param);
        if (result != null && result.getHitCount() == 0) {
            result = null;
        }
        sResults.put(key, result);
        return result;
    }
}
