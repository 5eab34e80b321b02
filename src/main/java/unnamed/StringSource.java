package unnamed;

/**
 * A book, chapter or verse row as the verse chooser lists it: its children, their count, a short
 * or long name, and where it starts.
 */
public interface StringSource extends LocatedTitledItem {
    /**
     * The number of children (chapters of a book, verses of a chapter).
     */
    long getId();

    ObjectArray getSummary();

    String describe(boolean shortForm);

    boolean hasContent();

    Location2 GetLocation();

    String GetTitle();
}
