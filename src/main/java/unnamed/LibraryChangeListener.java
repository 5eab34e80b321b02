/*
 * Listener interface whose single method receives a library change as a string list.
 */
package unnamed;

public interface LibraryChangeListener extends TokenSource {
    void OnLibraryChange(StringListHolder arg);
}
