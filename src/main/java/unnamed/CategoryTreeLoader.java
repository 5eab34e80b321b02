/*
 * Flattens the annotation category tree into two index-aligned lists: categories holds each
 * category and depths its level. reloadRoots clears both, adds category 1 at level 0 and recurses
 * through loadChildCategories, which walks children depth-first in name order; onResult reruns the
 * whole rebuild.
 */
package unnamed;

public final class CategoryTreeLoader extends ManagedDataObjectCache {
    public JsonArray categories;
    public AnnotationCategory currentCategory;
    public JsonArray depths;
    public AnnotationManager categoryStore;

    public final void reloadRoots() {
        this.depths.Clear();
        this.categories.Clear();
        AnnotationCategory category = this.categoryStore.getCategory(1L);
        if (category != null) {
            TimestampId level = new TimestampId(0L);
            this.categories.addItem(category);
            this.depths.addItem(level);
            this.loadChildCategories((int) level.value, 1L);
        }
    }

    // Adds the children of parentId depth-first, skipping the current category.
    public final void loadChildCategories(int level, long parentId) {
        ManagedObject current = this.currentCategory;
        TimestampId nextLevelId = new TimestampId(level + 1);
        QueryBuilder select = new QueryBuilder();
        select.setTableName(AnnotationCategory.TableName());
        MutableOTString whereClause = new MutableOTString();
        whereClause.appendString("parent_category_id");
        // Excluding rows whose parent is themselves keeps a self-parented category from recursing
        // into itself without end.
        whereClause.appendString(" = ? AND ");
        whereClause.appendString("parent_category_id");
        whereClause.appendString(" <> rowid");
        ValueArray arguments = ComposeHelpers.createTimestamp(parentId);
        select.whereClause = new WhereClauseBuilder(whereClause, arguments);
        select.setOrderBy("name");
        DataContext context = this.context;
        // With no context the tree stops at the root alone.
        if (context != null) {
            QueryResult2 results = context.query(select, false);
            int size = results.items.size();
            for (int index = 0; index < size; index++) {
                TimestampId childId = (TimestampId) results.get(index);
                if (childId != null) {
                    ManagedObject child = this.categoryStore.getCategory(childId.value);
                    // Skipping the current category also drops its whole subtree, since recursion
                    // starts only from added children; root 1 with children A and B, where B is
                    // current and has child C, yields categories [1, A] and depths [0, 1].
                    if (child != null && (current == null || child.GetObjectId() != current.GetObjectId())) {
                        this.categories.addItem(child);
                        // One level object per call is shared by every child added at that level.
                        this.depths.addItem(nextLevelId);
                        long childKey = childId.value;
                        this.loadChildCategories((int) nextLevelId.value, childKey);
                    }
                }
            }
        }
    }

    @Override
    public final void onResult(TextString id, long results) {
        this.reloadRoots();
    }

    // Not supported here; always throws a NullPointerException.
    public final int getItemCount() {
        throw null;
    }

    public CategoryTreeLoader(ManagedDataSyncBase owner, TextString sectionName) {
        super(owner, sectionName);
    }
}
