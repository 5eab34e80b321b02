package unnamed;

/**
 * A file or folder of the file layer: its name, full path and parent folder, and deleting it.
 */
public interface NamedItem
extends LibraryItem {

    public Directory getParent();

    public String GetName();

    public boolean delete();

    public String getPath();
}
