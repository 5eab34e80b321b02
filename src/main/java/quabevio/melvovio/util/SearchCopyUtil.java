package quabevio.melvovio.util;

import android.text.Html;

/**
 * Turns a search hit's text, which may carry HTML markup and entities, into the plain text that is
 * put on the clipboard when a search result is copied.
 */
public final class SearchCopyUtil {
    private static final SearchCopyUtil sInstance = new SearchCopyUtil();

    private SearchCopyUtil() {
    }

    public static SearchCopyUtil getInstance() {
        return sInstance;
    }

    /** The text without its markup, entities decoded. */
    public String formatSearchCopyInput(String input) {
        if (input == null) {
            return "";
        }
        return Html.fromHtml(input, Html.FROM_HTML_MODE_LEGACY).toString();
    }
}
