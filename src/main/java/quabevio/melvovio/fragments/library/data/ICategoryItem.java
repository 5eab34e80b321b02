package quabevio.melvovio.fragments.library.data;

/**
 * A row of the library's category list: a section header (CategoryParent) or one category under
 * it (CategoryChild).
 */
public interface ICategoryItem {
}
