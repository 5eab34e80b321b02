/*
 * Turns a set of filter fields into a fresh QueryBuilder for the annotation cache, and marks that
 * cache dirty when its tables change. A filter value is stored at once but takes effect only at
 * the next refreshCache. That call carries the old query's order columns and limit into the new
 * query, builds a new where clause, and swaps the query in under the base lock. Sorting takes a
 * separate route: applySortOrder turns an index into ORDER BY text through sortOrderSql and passes
 * it to setQueryColumns. HandleNotification marks the cache dirty when a create or remove
 * notification names one of the annotation-related tables.
 */
package unnamed;

import java.util.Iterator;

import org.apache.commons.lang3.StringUtils;

/**
 * Builds the annotation list query from book, chapter, verse, type and search filters. Setters
 * only raise filtersChanged; refreshCache rebuilds the query under filterLock and then hands off
 * to the base cache.
 */
public final class AnnotationListLoader extends ManagedDataObjectCache {
  /**
   * When positive, the query runs over the annotation and user-tag mapping table, joined back to
   * annotations, and this id is matched against the mapping's alternateSortColumnName; zero or
   * negative keeps the plain annotation table.
   */
  public long bookId;

  /**
   * When positive, this is matched against the annotation table's highlighterColumnNameValue
   * column; zero or negative adds no condition.
   */
  public long chapterId;

  /**
   * Read and written only under filterLock; true means the installed query was built from older
   * filter values.
   */
  public boolean filtersChanged;
  public final AnnotationManager annotationManager;
  /**
   * Separate from the base class's lock, which refreshCache takes only to swap the query in.
   */
  public final Object filterLock;
  /**
   * Null or empty text adds no search condition.
   */
  public TextString searchText;

  // 273 means the list is not filtered by annotation type
  public int annotationType;

  /**
   * When positive, this is matched against the annotation table's categoryColumnNameValue column.
   */
  public long verseId;

  public AnnotationListLoader(AnnotationManager manager) {
    super(manager, "annotations");
    this.filterLock = new Object();
    this.annotationType = 273;
    this.annotationManager = manager;
  }

  /**
   * Each known index gives an ORDER BY expression on the annotation table; for example, 4 gives
   * "<table>.created_date DESC". Any other index, including 0, 1 and negatives, falls to title
   * ascending without case.
   */
  public static String sortOrderSql(int sortIndex) {
    switch (sortIndex) {
      case 2:
        return String.format("%1$s.%2$s COLLATE NOCASE DESC",
            AnnotationRecord.TableName().value, "title");
      case 3:
        return String.format("%1$s.%2$s ASC", AnnotationRecord.TableName().value, "created_date");
      case 4:
        return String.format("%1$s.%2$s DESC", AnnotationRecord.TableName().value, "created_date");
      case 5:
        return String.format("%1$s.%2$s ASC", AnnotationRecord.TableName().value, "modified_date");
      case 6:
        return String.format("%1$s.%2$s DESC", AnnotationRecord.TableName().value, "modified_date");
      // Indexes 7 and 8 share one expression, and the chosen direction applies to every term
      // except the CASE key, which always sorts ascending.
      case 7:
      case 8:
        String direction;
        if (sortIndex == 7) {
          direction = "ASC";
        } else {
          direction = "DESC";
        }

        // annotations without a begin book are sorted after the others
        return String.format(
            "CASE WHEN IFNULL(%1$s.%2$s, 0) < 1 THEN 1 ELSE 0 END ASC, %1$s.%2$s %3$s, %1$s.%4$s %3$s, %1$s.%5$s %3$s",
            AnnotationRecord.TableName().value, "book_begin", direction, "chapter_begin", "verse_begin");
      default:
        return String.format("%1$s.%2$s COLLATE NOCASE ASC", AnnotationRecord.TableName().value,
            "title");
    }
  }

  @Override
  public final void HandleNotification(OTBaseObject source, String notification, OTBaseObject payload) {
    // Each name is tested by reference first, then with StringUtils.equals, so a null notification
    // matches neither name and is ignored.
    if (notification == "CreateNewManagedDataObjectInTable"
        || StringUtils.equals(notification, "CreateNewManagedDataObjectInTable")
        || notification == "RemovedManagedDataObjectFromTable"
        || StringUtils.equals(notification, "RemovedManagedDataObjectFromTable")) {
      // This runs before the comparison below, which reads relationTableName and categoryColumnName.
      AnnotationRecord.loadRelationColumns();
      // A payload that yields no TextString leaves the cache as it is.
      TextString tableName = OTBaseObject.asType(payload, TextString.class);
      if (tableName != null && (tableName.equalsValue(AnnotationRecord.relationTableName)
          || tableName.equalsValue(AnnotationRecord.categoryColumnName) || tableName.equalsString("annotations",
          true))) {
        this.markDirty();
      }
    }
  }

  @Override
  public final void refreshCache() {
    // Filters are read under filterLock, the lock the setters hold, so one rebuild sees one
    // consistent set of values.
    synchronized (this.filterLock) {
      if (this.filtersChanged) {
        // Only the order columns and the limit survive from the old query; the table, filter
        // string and where clause are rebuilt from the fields. The order columns are copied under
        // the old query's own lock.
        QueryBuilder current = this.query;
        ObjectArray orderColumns;
        synchronized (current.lock) {
          orderColumns = current.orderByColumns.toTypedArray();
        }

        int limit = this.query.limit;
        WhereClauseBuilder where = new WhereClauseBuilder();
        QueryBuilder newQuery = new QueryBuilder();
        String text;
        // With a mapping table m, this produces "SELECT m.rowid, m.col FROM m LEFT JOIN
        // annotations ON m.col = annotations.rowid", where col is the mapping's sortColumnName.
        if (this.bookId > 0L) {
          Object[] args = new Object[3];
          SortableColumn mapping = this.annotationManager.GetMappingTableStringsForTables(
              AnnotationRecord.TableName(), UserTagsTable.TableName());
          newQuery.tableName = mapping.columnName;
          args[0] = mapping.columnName;
          args[1] = mapping.sortColumnName;
          args[2] = AnnotationRecord.TableName().value;
          text = TextString.format(
              "SELECT %1$s.rowid, %1$s.%2$s FROM %1$s LEFT JOIN %3$s ON %1$s.%2$s = %3$s.rowid",
              args).value;
          newQuery.setFilterString(text, null);
          where.whereEquals(this.bookId, mapping.alternateSortColumnName);
          // Only the join path sets offset and flags; the plain-table path keeps QueryBuilder's
          // own values.
          newQuery.offset = 0;
          newQuery.flags = 1;
        } else {
          newQuery.setTableName(AnnotationRecord.TableName());
        }

        if (this.chapterId > 0L) {
          text = String.format("%1$s.%2$s", AnnotationRecord.TableName().value,
              AnnotationRecord.highlighterColumnNameValue().value);
          where.whereEquals(this.chapterId, text);
        }

        if (this.verseId > 0L) {
          text = String.format("%1$s.%2$s", AnnotationRecord.TableName().value,
              AnnotationRecord.categoryColumnNameValue().value);
          where.whereEquals(this.verseId, text);
        }

        if (this.annotationType != 273) {
          text = String.format("%1$s.%2$s", AnnotationRecord.TableName().value, "annotation_type_id");
          where.whereEquals(this.annotationType, text);
        }

        TextString search = this.searchText;
        // The search clause is ANDed onto whatever conditions the steps above added, or becomes
        // the whole clause if there are none.
        if (search != null && search.value.length() > 0) {
          MutableOTString existing = where.query;
          TextString existingText = new TextString(existing);
          MutableOTString clause = new MutableOTString(existingText);
          if (clause.buffer.length() > 0) {
            clause.appendString(" AND ");
          }

          clause.appendFormatted("(%1$s LIKE ? OR %2$s LIKE ?)", "title", "content");
          ValueArray params = where.params;
          // A where clause with no parameters yet gets a new array, which is stored back below.
          if (params == null) {
            params = new ValueArray();
          }

          // The text is wrapped in % on both sides, so "psalm" becomes "%psalm%". It is bound
          // twice, once for title and once for content.
          text = String.format("%%%1$s%%", this.searchText.value);
          params.addString(text);
          params.addString(text);
          where.query = null;
          where.query = new MutableOTString(clause);
          if (params != where.params) {
            where.params = params;
          }
        }

        newQuery.whereClause = where;
        // The new query is not shared yet, but its order list is still changed under its lock, as
        // the old one was read.
        synchronized (newQuery.lock) {
          newQuery.orderByColumns.Clear();
          Iterator iterator = orderColumns.iterator();

          while (true) {
            if (!((ArrayIterator) iterator).hasNext()) {
              break;
            }

            String columnName = (String) ((ArrayIterator) iterator).next();
            newQuery.orderByColumns.add(columnName);
          }
        }

        newQuery.limit = limit;
        // The swap and markDirty happen together under the base lock, so the base refresh below
        // loads rows with the new query.
        synchronized (this.lock) {
          this.query = newQuery;
          this.markDirty();
        }

        // filtersChanged is cleared only after the new query is installed.
        this.filtersChanged = false;
      }
    }

    // This runs on every call, whether or not the filters changed, and outside filterLock.
    super.refreshCache();
  }

  /**
   * Like the other setters, this only records the value; the query is rebuilt at the next
   * refreshCache.
   */
  public final void setAnnotationType(int type) {
    synchronized (this.filterLock) {
      this.annotationType = type;
      this.filtersChanged = true;
    }
  }

  public final void setVerseId(long id) {
    synchronized (this.filterLock) {
      this.verseId = id;
      this.filtersChanged = true;
    }
  }

  public final void setChapterId(long id) {
    synchronized (this.filterLock) {
      this.chapterId = id;
      this.filtersChanged = true;
    }
  }

  public final void setBookId(long id) {
    synchronized (this.filterLock) {
      this.bookId = id;
      this.filtersChanged = true;
    }
  }

  public final void setSearchText(String text) {
    synchronized (this.filterLock) {
      this.searchText = new TextString(text);
      this.filtersChanged = true;
    }
  }

  /**
   * This goes through setQueryColumns and does not touch filtersChanged, so it takes no part in
   * the filter rebuild.
   */
  public final void applySortOrder(int sortIndex) {
    String orderBy = sortOrderSql(sortIndex);
    if (orderBy.length() > 0) {
      this.setQueryColumns(orderBy);
    }

  }
}
