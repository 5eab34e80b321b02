package quabevio.melvovio.carnival;

/**
 * Lets a child fragment close its host dialog without depending on the dialog's class.
 */
public interface Dismissable {

    /**
     * Dismiss the dialog
     */
    void dismissFragment();
}
