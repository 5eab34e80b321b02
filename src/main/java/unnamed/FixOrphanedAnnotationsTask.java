/*
 * Runs as a background task that repairs annotation data whose category links point at categories
 * that no longer exist. It first finds annotation rows whose category column matches no row id in
 * the category table, and passes each one to the root category's handleChangeRecord. It then finds
 * categories whose parent id is missing, reparents them to the root category, and saves each one.
 * Nothing happens unless the manager, its data context, a connected sync client and a root
 * category are all present.
 */
package unnamed;

import core.otFoundation.logging.otLogger;

public class FixOrphanedAnnotationsTask extends OTBaseObject implements Task2 {
    @Override // unnamed.Task2
    public final void doTask(CancellationToken cancellationToken) {
        otLogger.Instance().LogDebug("Fixing orphaned data for annotations");
        AnnotationManager manager = AnnotationManager.getInstance();
        if (manager != null) {
            DataContext dataContext = manager.GetManagedDataContext();
            if (dataContext != null) {
                ManagedDataSyncClient syncClient = manager.GetSyncClient();
                if (syncClient != null && syncClient.database.isConnected()) {
                    AnnotationCategory unfiledCategory = manager.getRootCategory();
                    if (unfiledCategory != null) {
                        // Annotations (category memberships) that point to a category which no
                        // longer exists; the root category is the unfiled one new annotations get
                        MutableOTString membershipCondition = new MutableOTString(AnnotationRecord.categoryColumnNameValue());
                        // The text becomes a raw condition: the category column NOT IN (SELECT
                        // rowid FROM the category table).
                        membershipCondition.append(" NOT IN (SELECT rowid FROM ");
                        membershipCondition.appendOTString(AnnotationCategory.TableName());
                        membershipCondition.append(")");
                        WhereClauseBuilder membershipWhere = new WhereClauseBuilder(membershipCondition, null);
                        QueryBuilder membershipQuery = new QueryBuilder();
                        membershipQuery.setTableName(AnnotationRecord.TableName());
                        membershipQuery.whereClause = membershipWhere;
                        // Declared here but first used as the index of the second loop, where it
                        // still starts at 0 because the first loop uses j.
                        int i = 0;
                        // Only rows with a non-null id whose annotation can still be loaded are
                        // handled.
                        QueryResult2 membershipRows = dataContext.performFetchRequest(membershipQuery, false);
                        int size = membershipRows.items.size();
                        for (int j = 0; j < size; j++) {
                            TimestampId row = (TimestampId) membershipRows.get(j);
                            if (row != null) {
                                AnnotationRecord membership = manager.getAnnotation(row.value);
                                if (membership != null) {
                                    // The root category receives each orphaned annotation's
                                    // record, and handleChangeRecord decides how the row changes.
                                    unfiledCategory.handleChangeRecord(membership);
                                }
                            }
                        }
                        // Categories whose parent category no longer exists
                        MutableOTString categoryCondition = new MutableOTString("parent_category_id");
                        categoryCondition.append(" NOT IN (SELECT rowid FROM ");
                        categoryCondition.appendOTString(AnnotationCategory.TableName());
                        categoryCondition.append(")");
                        WhereClauseBuilder categoryWhere = new WhereClauseBuilder(categoryCondition, null);
                        QueryBuilder categoryQuery = new QueryBuilder();
                        categoryQuery.setTableName(AnnotationCategory.TableName());
                        categoryQuery.whereClause = categoryWhere;
                        QueryResult2 categoryRows = dataContext.performFetchRequest(categoryQuery, false);
                        int size2 = categoryRows.items.size();
                        for (; i < size2; i++) {
                            TimestampId row = (TimestampId) categoryRows.get(i);
                            if (row != null) {
                                ManagedObject category = manager.getCategory(row.value);
                                // The root category itself is skipped, because pointing it at
                                // itself would make it its own parent.
                                if (category != null && category.GetObjectId() != unfiledCategory.GetObjectId()) {
                                    // Each category is saved on its own as it is visited.
                                    category.putInt64AtColumnNamed("parent_category_id", unfiledCategory.GetObjectId());
                                    category.Save();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override // unnamed.Task2
    public final String TaskName() {
        // Identifier of this task, in reverse-domain form.
        return "com.melvovio.biblestudy.annotations.fixOrphanedData";
    }
}
