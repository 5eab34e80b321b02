package unnamed;

/**
 * A node of the verse chooser that lists words (a dictionary's headwords): its words, their
 * count, whether it can be searched, its title and where it starts.
 */
public interface BookNode extends LibraryItem {
    Location2 GetLocation();

    ObjectArray getAllWords();

    long getWordCount();

    boolean isSearchSupported();

    String GetTitle();
}
