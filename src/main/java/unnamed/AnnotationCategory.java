/*
 * Represents one annotation category row, backed by a lazily built table model, and lets a
 * category find its child categories and react to changed annotation records. Each instance is
 * created with an AnnotationManager. The base class receives that manager's managed data context,
 * and the same manager turns child ids into category objects and decides whether a changed record
 * belongs here. Building an instance calls TableName(), which forces the shared table model to
 * exist, so instance methods can read the static field directly.
 */
package unnamed;

import core.otFoundation.application.otNotificationCenter;

public final class AnnotationCategory extends ManagedObject {
    /**
     * Shared schema for every instance; it is null until TableModel() first runs.
     */
    public static TableModel tableModel;
    public final AnnotationManager database;

    public AnnotationCategory(long id, AnnotationManager annotationManager) {
        super(id, TableName(), annotationManager.GetManagedDataContext());
        this.database = annotationManager;
    }

    public static TableModel TableModel() {
        // Built once. The first two column definitions are passed through
        // ComposeHelpers.attachValue, each call's result is filled in as the next column, and only
        // the last definition is added here with addColumn.
        if (tableModel == null) {
            tableModel = new TableModel("annotation_categories", true);
            SqlColumnDefinition sqlColumnDefinition = new SqlColumnDefinition();
            sqlColumnDefinition.columnName = "name";
            sqlColumnDefinition.dataType = 1;
            sqlColumnDefinition.notNull = false;
            sqlColumnDefinition.autoIncrement = false;
            SqlColumnDefinition sqlColumnDefinition2 = ComposeHelpers.attachValue(tableModel, sqlColumnDefinition);
            sqlColumnDefinition2.columnName = "user_sort_index";
            sqlColumnDefinition2.dataType = 2;
            sqlColumnDefinition2.notNull = true;
            // The not-null sort column carries the long value 99999; parent_category_id below
            // carries 1.
            sqlColumnDefinition2.SetLongValue(99999L);
            sqlColumnDefinition2.autoIncrement = false;
            SqlColumnDefinition sqlColumnDefinition3 = ComposeHelpers.attachValue(tableModel, sqlColumnDefinition2);
            sqlColumnDefinition3.columnName = "parent_category_id";
            sqlColumnDefinition3.dataType = 2;
            sqlColumnDefinition3.notNull = true;
            sqlColumnDefinition3.SetLongValue(1L);
            sqlColumnDefinition3.autoIncrement = false;
            tableModel.addColumn(sqlColumnDefinition3);
        }
        return tableModel;
    }

    public static TextString TableName() {
        return TableModel().GetTableName();
    }

    public final JsonArray getChildCategories() {
        // Stays null unless at least one child resolves, so a category with no children yields
        // null rather than an empty array.
        JsonArray jsonArray = null;
        ManagedDataSyncBase managedDataSyncBase = this.database;
        if (managedDataSyncBase != null) {
            QueryBuilder dataQuery = new QueryBuilder();
            dataQuery.setTableName(TableName());
            MutableOTString mutableOTString = new MutableOTString();
            mutableOTString.appendString("parent_category_id");
            mutableOTString.appendString(" = ?");
            ValueArray valueArray = new ValueArray();
            valueArray.addLong(GetObjectId());
            WhereClauseBuilder whereClauseBuilder = new WhereClauseBuilder(mutableOTString, valueArray);
            // Children come back sorted by name, ascending. The only bound parameter is this
            // category's own id, so the query matches rows whose parent_category_id equals it.
            dataQuery.setOrderBy(String.format("%1$s ASC", "name"));
            dataQuery.whereClause = whereClauseBuilder;
            AnnotationManager annotationManager = OTBaseObject.asType(managedDataSyncBase, AnnotationManager.class);
            DataContext dataContext = managedDataSyncBase.GetManagedDataContext();
            if (dataContext != null) {
                QueryResult2 query = dataContext.query(dataQuery, false);
                if (query.items.size() > 0) {
                    for (int i = 0; i < query.items.size(); i++) {
                        // Result items that are not TimestampId are skipped, and so are ids the
                        // manager cannot turn into a category.
                        TimestampId timestampId = OTBaseObject.asType(query.get(i), TimestampId.class);
                        if (timestampId != null) {
                            AnnotationCategory category = annotationManager.getCategory(timestampId.value);
                            if (category != null) {
                                if (jsonArray == null) {
                                    jsonArray = new JsonArray();
                                }
                                jsonArray.addItem(category);
                            }
                        }
                    }
                }
            }
        }
        return jsonArray;
    }

    public final void handleChangeRecord(AnnotationRecord annotationRecord) {
        if (annotationRecord != null) {
            annotationRecord.getInt64AtColumnNamed(AnnotationRecord.categoryColumnNameValue());
            // A notification is posted only when the manager accepts the association. The record's
            // object id becomes the collector's chapterId, its verses are loaded, and the
            // collector is sent as the payload of annotation_changed.
            if (this.database.AssociateManagedDataObjects(this, annotationRecord)) {
                long objectId = annotationRecord.GetObjectId();
                VerseIdCollector verseIdCollector = new VerseIdCollector();
                verseIdCollector.chapterId = objectId;
                verseIdCollector.loadVerses();
                otNotificationCenter.Instance().PostNotification(this, "annotation_changed", verseIdCollector);
            }
        }
    }

    @Override
    public final TextString GetTableName() {
        // Reads the static model directly. It is set by the time any instance exists, because the
        // constructor goes through TableName().
        return tableModel.GetTableName();
    }
}
