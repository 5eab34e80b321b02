package unnamed;

/**
 * Gives the reader view that shared reader work runs against (WebTextViewProviderHolder).
 */
public interface WebTextViewProvider extends Handle2 {
    ReaderView getWebTextView();

    /** The same reader view under Handle2's name. */
    @Override
    default ReaderView getResult() {
        return getWebTextView();
    }
}
