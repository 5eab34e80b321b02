package unnamed;

/**
 * Work that takes no argument and returns nothing: tasks, completions and callbacks run it.
 */
public interface VoidAction extends LibraryItem {
    void invoke();
}
