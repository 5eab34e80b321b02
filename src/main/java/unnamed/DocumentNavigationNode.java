package unnamed;

/**
 * A navigation (table of contents) node of an EPub or other document that may carry printed page
 * numbers; the verse chooser shows its page header only when it does.
 */
public interface DocumentNavigationNode extends LocatedTitledItem {
    boolean hasPageNumbers();
}
