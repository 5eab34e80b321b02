package unnamed;

/**
 * Library item exposing a name, description, summary directory and validity flag.
 */
public interface NamedItem
extends LibraryItem {

    public Directory getSummary();

    public String GetName();

    public boolean isValid();

    public String getDescription();
}
