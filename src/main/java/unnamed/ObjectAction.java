package unnamed;

/**
 * Work that takes no argument and yields a value; LazyValue runs it once, on first use.
 */
public interface ObjectAction extends LibraryItem {
    Object invoke_2();
}
