package unnamed;

/**
 * Gives the reader view that shared reader work runs against (WebTextViewProviderHolder).
 */
public interface WebTextViewProvider extends LibraryItem {
    ReaderView getWebTextView();
}
