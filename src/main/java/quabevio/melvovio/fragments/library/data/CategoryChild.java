package quabevio.melvovio.fragments.library.data;

/**
 * One category under a header: an annotation category, a publisher or an author. The list keeps
 * one of them selected.
 */
public class CategoryChild implements ICategoryItem {
    private final Object category;
    private boolean selected;

    public CategoryChild(Object category) {
        this.category = category;
    }

    public Object getCategory() {
        return category;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
