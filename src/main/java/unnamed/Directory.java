package unnamed;

/**
 * A folder of the file layer; FileDirectory is the one on disk.
 */
public interface Directory extends NamedItem {
}
