/*
 * Represents a category row from the categories table together with the visible document products
 * linked to it. getSource joins through the library's mapping table and keeps the resulting list
 * in cachedComponents under mLock. OnLibraryChange, registered with EventHub at construction,
 * clears that cache on matching events so the next getSource rebuilds it. getTitle derives a
 * localized display name once per object, and getCategoryOrder with CompareToObject ranks
 * categories for sorting.
 */
package unnamed;

import core.otBook.library.otLibrary;
import core.otReader.localization.ILocalizer;

public class LibraryCategory extends ManagedObject implements SourceProvider, LibraryChangeListener {
    /**
     * Built lazily by TableModel() and shared by all instances.
     */
    public static TableModel tableModel = null;
    // cached derived property information
    public JsonArray cachedComponents = null;
    /**
     * Display title, computed once by getTitle; nothing in this class resets it.
     */
    public TextString cachedName;
    public final otLibrary library;
    static {
        LocalizerHolder.getString("lib_cat_academic");
        LocalizerHolder.getString("lib_cat_apparatus");
        LocalizerHolder.getString("lib_cat_bibles");
        LocalizerHolder.getString("lib_cat_maps");
        LocalizerHolder.getString("lib_cat_bible_study_tools");
        LocalizerHolder.getString("lib_cat_bible_study_guide");
        LocalizerHolder.getString("lib_cat_christian_ebooks");
        LocalizerHolder.getString("lib_cat_christian_fiction");
        LocalizerHolder.getString("lib_cat_christian_living");
        LocalizerHolder.getString("lib_cat_commentaries");
        LocalizerHolder.getString("lib_cat_cross_references");
        LocalizerHolder.getString("lib_cat_daily_reading");
        LocalizerHolder.getString("lib_cat_devotionals");
        LocalizerHolder.getString("lib_cat_dictionaries");
        LocalizerHolder.getString("lib_cat_ebooks");
        LocalizerHolder.getString("lib_cat_favorites");
        LocalizerHolder.getString("lib_cat_greek_and_hebrew_tools");
        LocalizerHolder.getString("lib_cat_images");
        LocalizerHolder.getString("lib_cat_maps");
        LocalizerHolder.getString("lib_cat_original_languages");
        LocalizerHolder.getString("lib_cat_outlines");
        LocalizerHolder.getString("lib_cat_prayer");
        LocalizerHolder.getString("lib_cat_quick_reference");
        LocalizerHolder.getString("lib_cat_sermons");
        LocalizerHolder.getString("lib_cat_study_bible");
        LocalizerHolder.getString("lib_cat_study_bibles");
        LocalizerHolder.getString("lib_cat_theology");
        LocalizerHolder.getString("lib_cat_word_study");
    }

    // Constructeur par défaut (id = -1)
    public LibraryCategory() {
        this(-1, null);
    }

    // Constructeur avec otLibrary (autre surcharge)
    public LibraryCategory(long id, otLibrary library) {
        // TableName() runs here, before any field is set, so tableModel is built before any
        // instance exists. With a null library the managed data context is null.
        super(id, TableName(), library != null ? library.GetManagedDataContext() : null);
        // Registers for library change events so that cachedComponents can be cleared.
        EventHub.getInstance().addListener(this);
        this.library = library;
        cachedName = null;
    }

    public static TableModel TableModel() {
        // Created on the first call. It defines table categories with a non-null title column
        // (type 1) and a non-null user_category column (type 2), neither auto-incremented.
        if (tableModel == null) {
            tableModel = new TableModel("categories", false);

            SqlColumnDefinition titleColumn = new SqlColumnDefinition();
            titleColumn.columnName = "title";
            titleColumn.dataType = 1;
            titleColumn.notNull = true;
            titleColumn.autoIncrement = false;
            // The title definition is handed to ComposeHelpers.attachValue with the table model.
            // The definition it returns is then reused for user_category and added with addColumn.
            SqlColumnDefinition userCategoryColumn = ComposeHelpers.attachValue(tableModel, titleColumn);

            userCategoryColumn.columnName = "user_category";
            userCategoryColumn.dataType = 2;
            userCategoryColumn.notNull = true;
            userCategoryColumn.autoIncrement = false;
            tableModel.addColumn(userCategoryColumn);
        }

        return tableModel;
    }

    public static TextString TableName() {
        return TableModel().GetTableName();
    }


    @Override
    public final long CompareToObject(ComparableItem object) {
        long comparison = 0;

        LibraryCategory theCategory = asType(object, LibraryCategory.class);
        // Returns 0 for a null object or one not taken as a category. Otherwise it returns this
        // order minus the other's, so lower orders sort first: 1 against 42 gives -41.
        if (object != null && theCategory != null) {
            int categoryOrder = theCategory.getCategoryOrder();

            return LibraryCategory.this.getCategoryOrder() - categoryOrder;
        }

        return comparison;
    }

    public final int getCategoryOrder() {
        // Categories without a default unique id, or whose id matches none below, rank 42, after
        // every listed one.
        int order = 42;
        if (hasDefaultUniqueId()) {
            // The id is cast to int before comparing. Example: 343 gives 3, 267 or 317 gives 5,
            // and 500 gives 42.
            int objectId = (int) GetObjectId();

            if (objectId == 298 || objectId == 300 || objectId == 261) {
                order = 1;
            } else if (objectId == 297) {
                order = 2;
            } else if (objectId == 343) {
                order = 3;
            } else if (objectId == 262) {
                order = 4;
            } else if (objectId == 267 || objectId == 317) {
                order = 5;
            } else if (objectId == 302) {
                order = 6;
            } else if (objectId == 320) {
                order = 7;
            } else if (objectId == 311) {
                order = 8;
            } else if (objectId == 319) {
                order = 9;
            }
        }

        return order;
    }

    public final TextString getTitle() {
        if (cachedName == null) {
            // Example: the title Bible Study Tools gives the key lib_cat_bible_study_tools.
            TextString title = getStringAtColumnNamed("title");

            // Prepares the key based on the title
            MutableOTString key = MutableOTString.format("lib_cat_%1$s", new Object[]{title.value});
            key.toLowerCaseInPlace();
            key.replaceAllPattern(" ", "_", false);

            // Try to use the processed key in the localizer
            String keyString = key.buffer.toString();
            ILocalizer localizer = LocalizerHolder.localizer;
            String localizeeTitle = localizer.getStringResource(keyString);

            // A null lookup, or one equal to the key itself, falls back to the stored title.
            if (localizeeTitle != null && !key.equalsText(localizeeTitle, true)) {
                // The localized title is different, use it
                cachedName = new TextString(localizeeTitle);
            } else {
                // Otherwise use the original title
                cachedName = title;
            }
        }

        return cachedName;
    }

    public final boolean hasNoComponents() {
        boolean allIgnored;

        // Step 1 : check cachedComponents
        synchronized (this.mLock) {
            // A non-empty cached list answers false at once without a query. A null or empty cache
            // leads to the database check.
            allIgnored = (this.cachedComponents != null)
                    && (this.cachedComponents.items.size() > 0) ? false : true;
        }

        // step 2 : passes through the library if necessary
        if (allIgnored && this.library != null) {
            // Mapping table strings for products against categories. The names below come from
            // this lookup, with sortColumnName matched to this category's id.
            SortableColumn mappingTable = this.library.GetMappingTableStringsForTables(
                    DocumentProduct.TableName(),
                    TableName()
            );

            QueryBuilder query = new QueryBuilder(mappingTable.columnName);
            WhereClauseBuilder whereClause = new WhereClauseBuilder();
            whereClause.whereEquals(this.GetObjectId(), mappingTable.sortColumnName);
            query.whereClause = whereClause;

            // assembly of the SQL string
            String sqlTemplate = "SELECT id, %1$s FROM %2$s";
            String alternateSortColumnName = mappingTable.alternateSortColumnName;
            String mappingTableName = mappingTable.columnName;
            TextString sqlString = TextString.format(sqlTemplate, new Object[]{alternateSortColumnName, mappingTableName});
            query.setFilter(sqlString, null);
            query.offset = 0;
            query.flags = 1;

            DataContext context = this.library.GetManagedDataContext();
            QueryResult2 result2 = context.query(query, false);

            if (result2.items.size() > 0) {
                int itemCount = result2.items.size();
                // Stops at the first visible document; missing or invisible ones keep the answer
                // true. An empty result also leaves it true.
                for (int index = 0; index < itemCount; index++) {
                    TimestampId timestampId = (TimestampId) result2.get(index);
                    DocumentProduct documentProduct = this.library.getDocument(timestampId.value);
                    if (documentProduct != null && documentProduct.isVisible()) {
                        allIgnored = false;
                        break;
                    }
                }
            }
        }

        return allIgnored;
    }

    @Override
    public final TextString GetTableName() {
        // Reads the static model directly, since the constructor's TableName() call has already
        // built it.
        return tableModel.GetTableName();
    }

    @Override
    public final JsonArray getSource() {
        JsonArray source;

        // The cache is read under mLock, but any rebuild happens outside it, so the query runs
        // without holding the lock.
        synchronized (this.mLock) {
            source = this.cachedComponents;
        }

        if (source == null) {
            JsonArray resultList = null;
            DataContext context;
            synchronized (this.mLock) {
                context = this.mManagedDataContext;
            }

            // With no library, resultList stays null and the cache stays null, so the next call
            // queries again.
            if (library != null) {
                TextString tableName = tableModel.GetTableName();
                TextString productTable = DocumentProduct.TableName();
                SortableColumn mapping = library.GetMappingTableStringsForTables(
                        tableName,
                        productTable
                );

                QueryBuilder query = new QueryBuilder();
                query.tableName = mapping.columnName;

                // Construction of the TextString format
                String formatString =
                        "SELECT %1$s.rowid, %2$s.id FROM %1$s INNER JOIN %2$s ON %1$s.rowid = %2$s.%4$s                                             WHERE %2$s.%3$s = ? AND %1$s.rowid NOT IN (SELECT %5$s FROM %6$s WHERE %7$s IN (%8$d, %9$d, %10$d))                                             ORDER BY %11$s COLLATE NOCASE";

                // The order matches the numbered placeholders: 1 is the product table, 2 the
                // mapping table, 3 the column holding the category id, 4 the column holding the
                // product id, and 8 to 10 the three role values.
                Object[] formatArgs = {
                        DocumentProduct.TableName().value,
                        mapping.columnName,
                        mapping.sortColumnName,
                        mapping.alternateSortColumnName,
                        "component_product_id",
                        CollectionComponent.TableName().value,
                        "role",
                        1,
                        2,
                        3,
                        "title"
                };

                TextString filterSql = TextString.format(formatString, formatArgs);
                query.setFilter(filterSql, ValueArray.fromLong(this.GetObjectId()));
                query.flags = 0;
                query.offset = 1;

                // The query is bracketed by begin and end transaction on the context read above.
                context.beginTransaction();
                QueryResult2 queryResult2 = this.mManagedDataContext.query(query, false);
                context.endTransaction();

                resultList = new JsonArray();
                if (queryResult2.items.size() > 0) {
                    int queryCount = queryResult2.items.size();
                    for (int index = 0; index < queryCount; index++) {
                        TimestampId timestampIdElement = (TimestampId) queryResult2.get(index);
                        long productId = timestampIdElement.value;
                        // Non-positive ids are skipped. A product must exist, be visible and have
                        // accessible product info to be listed.
                        if (productId > 0) {
                            DocumentProduct documentProduct = library.getDocument(productId);
                            if (documentProduct != null
                                    && documentProduct.isVisible()
                                    && documentProduct.getProductInfo().isAccessible()) {
                                resultList.addItem(documentProduct);
                            }
                        }
                    }
                }
            }

            if (resultList != null) {
                // The toObjectList form of the built list is what gets cached, and that same
                // object is returned.
                source = resultList.toObjectList();
            }
            synchronized (this.mLock) {
                // Two callers that both saw a null cache each build a list, and the later write
                // wins.
                this.cachedComponents = source;
            }
            return source;
        }

        return source;
    }

    @Override
    public final void OnLibraryChange(StringListHolder eventMessage) {
        int position = eventMessage.position;
        // Events 1, 3, 28, 29 and 31 drop the cache for every category.
        if (position == 1
                || position == 3
                || position == 31
                || position == 28
                || position == 29) {
            synchronized (this.mLock) {
                this.cachedComponents = null;
            }
        } else {
            switch (position) {
                case 7:
                case 8:
                    // Events 7 and 8 drop it only when the event's item set holds this category's
                    // id. Example: items {5, 12} clear category 12 but not category 7.
                    long objectId = GetObjectId();
                    JsonSet jsonSet = eventMessage.items;
                    if (jsonSet.items.contains(Long.valueOf(objectId))) {
                        synchronized (this.mLock) {
                            this.cachedComponents = null;
                        }
                    }
                    break;
                // Positions 9, 10 and 12 to 14 clear the cache unconditionally; any other position
                // leaves it alone.
                case 9:
                case 10:
                    synchronized (this.mLock) {
                        this.cachedComponents = null;
                    }
                    break;
                default:
                    switch (position) {
                        case 12:
                        case 13:
                        case 14:
                            synchronized (this.mLock) {
                                this.cachedComponents = null;
                            }
                            break;
                    }
                    break;
            }
        }
    }
}
