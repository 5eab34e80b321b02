package quabevio.melvovio.fragments.library.data;

/** A section header of the category list (annotations, publishers, authors). */
public class CategoryParent implements ICategoryItem {
    private final String title;

    public CategoryParent(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
