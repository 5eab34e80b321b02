/*
 * Stores one related-content section as a row of type, content type, title, sort order and display
 * flags, and manages the book config rows linked to it. CheckDocument decides whether a product
 * belongs in the section, using the section type, the section's content classes and the product's
 * flags. It then inserts or deletes the matching RCBookConfig inside one transaction. Contains,
 * GetDocument and RemoveDocument all use _getExistingBookConfigId, which finds a book row by
 * product id and this section's id. GetBooks lists the linked books ordered by sort index.
 */
package core.otRelatedContent.config;

import core.otFoundation.application.otNotificationCenter;
import core.otRelatedContent.query.IRCContentSource;
import core.otRelatedContent.query.IRCQueryBook;
import core.otRelatedContent.query.IRCQuerySection;

import java.util.Iterator;

import unnamed.AnnotationUpdater;
import unnamed.CallbackAdapter;
import unnamed.ComposeHelpers;
import unnamed.DocumentProduct;
import unnamed.Disposable;
import unnamed.RowCursor;
import unnamed.ItemList;
import unnamed.LazyValue;
import unnamed.LocalizerHolder;
import unnamed.ManagedObject;
import unnamed.MultiCallback;
import unnamed.MutableOTString;
import unnamed.ObjectArray;
import unnamed.ObjectList;
import unnamed.ProductContext;
import unnamed.RcContentItem;
import unnamed.RelatedContentSource;
import unnamed.SortableColumn;
import unnamed.SqliteDataContext;
import unnamed.SqliteRowCursor;
import unnamed.TableModel;
import unnamed.TextString;
import unnamed.ValueArray;

public class  RCSectionConfig extends ManagedObject implements IRCQuerySection {

    public static final String CONTENT_SECTION_TABLE_NAME_WCHAR = "study_guide_content_sections";

    public static final String SECTION_TYPE_COL_WCHAR = "section_type";
    public static final String SECTION_CONTENT_TYPE_COL_WCHAR = "section_content_type";
    public static final String SECTION_ENABLED_COL_WCHAR = "enabled";
    public static final String SECTION_TITLE_COL_WCHAR = "title";
    public static final String SECTION_SORT_ORDER_COL_WCHAR = "sort_order";

    public static final String SECTION_OPEN_BOOK_TO_FIRST_LOC_WCHAR = "open_to_first_loc";
    public static final String SECTION_GROUP_BY_COL_WCHAR = "group_by";
    public static final String SECTION_SHOW_EMPTY_HITS_COL_WCHAR = "show_empty_hits";
    public static final String SECTION_EXPANDED_COL_WCHAR = "section_expanded";


    public static TableModel createSectionTableDefinition() {
        return buildTableDefinition();
    }

    /**
     * Builds an RCBookConfig for the given record id that shares this section's query provider.
     */
    public static RCBookConfig createBookConfig(RCSectionConfig config, Long record_id) {
        return config.buildBookConfig(record_id);
    }

    public static TableModel TableModel() {
        return (TableModel) sTableModel.getValue();
    }

    public static TextString TableName() {
        return TableModel().GetTableName();
    }

    private static TableModel buildTableDefinition() {
        // The section type column is the one configured with the table name. The last two columns
        // get defaults: 0 for show_empty_hits and 1 for section_expanded.
        TableModel schema = ComposeHelpers.createConfiguredNode(
                CONTENT_SECTION_TABLE_NAME_WCHAR,
                2,
                SECTION_TYPE_COL_WCHAR,
                true, 0);

        schema.addColumn(2, 0, SECTION_CONTENT_TYPE_COL_WCHAR);
        schema.addColumn(2, 0, SECTION_ENABLED_COL_WCHAR);
        schema.addColumn(1, 0, SECTION_TITLE_COL_WCHAR);
        schema.addColumn(2, 0, SECTION_SORT_ORDER_COL_WCHAR);
        schema.addColumn(2, 0, SECTION_OPEN_BOOK_TO_FIRST_LOC_WCHAR);

        schema.addColumn(2, 0, SECTION_GROUP_BY_COL_WCHAR);
        schema.addColumnWithDefault(2, 0, 0L, SECTION_SHOW_EMPTY_HITS_COL_WCHAR);
        schema.addColumnWithDefault(1, 0, 1L, SECTION_EXPANDED_COL_WCHAR);

        return schema;
    }

    public static LazyValue sTableModel = new LazyValue(new MultiCallback(12));

    /**
     * Handed to every RCBookConfig made here; when it is null, GetBooks returns an empty array.
     */
    public RCUserQueryProvider mManager;

    public RCSectionConfig(long record_id, RCUserQueryProvider user_query_provider)
    {
        super(record_id, TableName(), user_query_provider != null ? user_query_provider.GetManagedDataContext() : null);

        mManager = user_query_provider;
    }

    /**
     * Returns before opening a transaction when the product is null. Otherwise every lookup, plus
     * the insert or delete below, runs between beginTransaction and endTransaction.
     */
    public void CheckDocument(DocumentProduct product)
    {
        if (product == null)
            return;

        boolean needsSync = false;

        mManagedDataContext.beginTransaction();

        int product_kind = product.getProductKind();

        // Products of kind 1, 8 or 7 never qualify for any section type. For them shouldShow stays
        // false, so an existing book row is removed.
        boolean hasContent = !((product_kind == 1)
                || (product_kind == 8)
                || (product_kind == 7));

        // Read once; the loop below and the content query it builds both use this list.
        ObjectArray content_types = GetContentClasses();

        long section_type = GetSectionType();

        boolean shouldShow = false;

        // Book and Location share one test, and Entity and Lookup share another. Any other type,
        // such as UserNotes or Tags, leaves shouldShow false, which removes the product if it is
        // already listed.
        switch ((int) section_type) {
            case RCSectionType.Book:
            case RCSectionType.Location:
                if (!hasContent)
                    break;

                // Tries each class id in turn and stops at the first one that shows the product;
                // an empty class list leaves shouldShow false.
                for (long ii = 0; ii < content_types.length; ++ii) {
                    int section_type_id = (Integer) content_types.elements[(int) ii];

                    // Class 13 needs no product context: an available product of type 7 is enough.
                    if ((section_type_id == 13) && (product.getProductType() == 7) && product.isAvailable()) {
                        shouldShow = true;
                        break;
                    }

                    ProductContext product_info = product.getProductContext();

                    // Without a product context the flag and database tests cannot run, so the
                    // next class is tried.
                    if (product_info == null)
                        continue;

                    // Classes 14, 2 and 17 pair with the bible, commentary and dictionary flags,
                    // and the product must also be installed and available.
                    if ((((section_type_id == 14) && product_info.hasFlag("bible"))
                            || ((section_type_id == 2) && product_info.hasFlag("commentary"))
                            || ((section_type_id == 17) && product_info.hasFlag("dictionary")))
                            && product.isInstalled() && product.isAvailable()) {
                        shouldShow = true;
                        break;
                    }

                    RelatedContentSource rcs = product_info.buildContext();

                    // touches RcContentItem so that its class is initialised
                    LazyValue contentTableModel = RcContentItem.instanceHolder;

                    // Selects rc_content rowids filtered by the whole class list. In Any mode,
                    // Query returns a Boolean telling whether any row matched.
                    String content_query = RelatedContentSource.buildContentQuery(String.format("%1$s.rowid", "rc_content"), null, content_types);

                    if ((Boolean) ((SqliteDataContext) rcs.connection).Query(content_query, SqliteDataContext.Any)) {
                        shouldShow = true;

                        break;
                    }
                }
                break;

            case RCSectionType.Entity:
            case RCSectionType.Lookup:

                if (!hasContent)
                    break;

                // A dictionary flag alone shows the product. Otherwise the product is shown only
                // when its content source exists and reports entities.
                ProductContext product_info = product.getProductContext();

                boolean do_registration = (product_info != null) && product_info.hasFlag("dictionary");

                if (!do_registration) {
                    IRCContentSource iContentSource = new AnnotationUpdater(product).getContentSource();
                    if ((iContentSource != null) && iContentSource.HasEntities())
                        do_registration = true;
                }

                shouldShow = do_registration;
                break;

            default:
                break;
        }

        // A row is removed when it exists but should not, and added when it should but does not.
        // In the other two cases nothing changes.
        boolean alreadyContained = Contains(product);

        // remove a book
        if (!shouldShow && alreadyContained) {
            RemoveDocument(product.GetObjectId());
        }

        // add a book
        else if (!alreadyContained && shouldShow) {
            // The mapping's alternateColumn serves as the book table in FROM clauses, and its
            // sortColumnName as the column holding the owning section's id. The same mapping is
            // used in GetBooks and _getExistingBookConfigId.
            SortableColumn back_link = RCUserQueryProvider.DataModel().getTableMapping(TableName(), RCBookConfig.TableName());

            long record_id = mManagedDataContext.allocateRowId(RCBookConfig.TableName(), null);

            // A non-positive id skips the insert, so needsSync stays false and no notification is
            // posted.
            if (record_id > 0) {
                RCBookConfig row = new RCBookConfig(record_id, mManager);

                // The new row is linked to this section before its values are set and saved.
                mManagedDataContext.linkRecords(this, row);

                row.SetProductId(product.GetObjectId());
                row.SetEnabled(true);

                {
                    // Finds the largest sort index among this section's books so that the new book
                    // goes last.
                    String sort_index_query = String.format("SELECT max(%1$s) FROM %2$s WHERE %3$s = ?",
                            RCBookConfig.PRODUCT_SORT_INDEX_WCHAR, back_link.alternateColumn, back_link.sortColumnName
                    );

                    long sort_index = 0;

                    Disposable si_query = mManagedDataContext.dataAccess.queryCursor(sort_index_query, ValueArray.fromLong(GetObjectId()));
                    try {
                        // Without a row, sort_index stays 0 and the new book gets 1. A section
                        // whose books have indexes 1, 2 and 4 gives the new book 5.
                        if ((si_query != null) && ((SqliteRowCursor) si_query).hasRow())

                            sort_index = ((SqliteRowCursor) si_query).readLong(0);
                        row.SetSortIndex(sort_index + 1);
                    } finally {
                        if (null != si_query)
                            si_query.Dispose();
                    }
                }

                // Saved before endTransaction, so the insert belongs to the same transaction.
                row.Save();

                needsSync = true;
            }
        }

        mManagedDataContext.endTransaction();

        // Only an insert sets needsSync, so removals post nothing, and only products of type 7
        // post rc_config_changed.
        if (needsSync && (product.getProductType() == 7))
            otNotificationCenter.Instance().PostNotification(this, "rc_config_changed");
    }

    /**
     * A null product is not contained. Otherwise the product counts as contained when a book row
     * with a positive id exists for it in this section.
     */
    public boolean Contains(DocumentProduct product) {
        if (product == null)
            return false;

        long product_id = product.GetObjectId();

        long existing_bc_id = _getExistingBookConfigId(product_id);

        return (existing_bc_id > 0);
    }

    /**
     * Queries book rows whose back-link column equals this section's id, ordered by sort index,
     * and copies them into a list typed as IRCQueryBook. The id is formatted into the condition
     * text, not bound as a parameter.
     */
    @Override
    public ObjectList GetBooks() {
        if (mManager == null)
            return new ObjectArray(IRCQueryBook.class, 0);

        SortableColumn back_link = RCUserQueryProvider.DataModel().getTableMapping(TableName(), RCBookConfig.TableName());

        ObjectArray condition = this.mManager.QueryRows(
                RCBookConfig.class,
                RCBookConfig.TableName().value,
                String.format("%1$s = %2$d", back_link.sortColumnName, GetObjectId()),
                RCBookConfig.PRODUCT_SORT_INDEX_WCHAR,
                new CallbackAdapter(this, 3));
        ItemList results = new ItemList(IRCQueryBook.class);

        for (Iterator ii = condition.iterator(); ii.hasNext(); ) results.add((RCBookConfig) ii.next());

        return results;
    }

    private RCBookConfig buildBookConfig(Long Li) {
        return new RCBookConfig(Li, mManager);
    }

    /**
     * Returns this section's class ids from the section class table, sorted ascending, as an
     * Integer array; a section with none gives an empty array.
     */
    @Override
    public ObjectArray GetContentClasses() {
        String select_classes = String.format("        SELECT %1$s         FROM %2$s         WHERE %3$s = ?         ORDER BY %1$s",
                RCSectionContentType.CONTENT_SECTION_CLASS_ID_WCHAR, RCSectionContentType.CONTENT_SECTION_CLASS_TABLE_NAME_WCHAR, RCUserQueryProvider.DataModel().getTableMapping(TableName(), RCSectionContentType.TableName()).sortColumnName);

        ValueArray parameters = ValueArray.fromLong(GetObjectId());

        ItemList classes = new ItemList(Integer.class);

        RowCursor rows = mManagedDataContext.dataAccess.queryCursor(select_classes, parameters);
        try {
            while ((rows != null) && ((SqliteRowCursor) rows).hasRow())
                classes.add(readClassId(rows));
        } finally {
            if (null != rows)
                rows.Dispose();
        }

        return classes.toTypedArray();
    }

    private static Integer readClassId(RowCursor iList) {
        // Narrows the first column of the current row from long to int.
        return (int) ((SqliteRowCursor) iList).readLong(0);
    }

    public long GetContentType() {
        return getInt64AtColumnNamed(SECTION_CONTENT_TYPE_COL_WCHAR);
    }

    /**
     * Returns null when the product has no book row in this section.
     */
    public RCBookConfig GetDocument(long product_id) {
        long existing_bc_id = _getExistingBookConfigId(product_id);

        if (existing_bc_id > 0)

            return new RCBookConfig(existing_bc_id, mManager);
        else

            return null;
    }

    public int GetGroupBy() {
        return (int) Get_GroupBy();
    }

    @Override
    public int GetSectionType() {
        return (int) Get_SectionType();
    }

    public long GetSortIndex() {
        return getInt64AtColumnNamed(SECTION_SORT_ORDER_COL_WCHAR);
    }

    @Override
    public TextString GetTableName() {
        return TableName();
    }

    /**
     * Turns the stored title into a resource key: rg_section and the title are joined with an
     * underscore, lowercased, and spaces become underscores. For example, Cross References looks
     * up rg_section_cross_references. A null or empty title returns an empty string without a
     * lookup.
     */
    @Override
    public String GetTitle() {
        TextString title = Get_Title();

        if ((title != null) && (title.value.length() != 0)) {
            MutableOTString key = MutableOTString.format("%1$s_%2$s", "rg_section", title.value);

            key.toLowerCaseInPlace();
            key.replaceAllPattern(" ", "_", false);

            return LocalizerHolder.localizer.getStringResource(key.buffer.toString());
        } else
            return "";
    }

    public long Get_GroupBy() {
        return getInt64AtColumnNamed(SECTION_GROUP_BY_COL_WCHAR);
    }

    public long Get_SectionType() {
        return getInt64AtColumnNamed(SECTION_TYPE_COL_WCHAR);
    }

    public TextString Get_Title() {
        return getStringAtColumnNamed(SECTION_TITLE_COL_WCHAR);
    }

    @Override
    public boolean IsEnabled() {
        return (getInt64AtColumnNamed(SECTION_ENABLED_COL_WCHAR) != 0);
    }

    public boolean IsLookupSection() {
        return GetSectionType() == RCSectionType.Lookup;
    }

    public boolean IsOpenBookToFirstLocation() {
        return (getInt64AtColumnNamed(SECTION_OPEN_BOOK_TO_FIRST_LOC_WCHAR) != 0);
    }

    public boolean IsSectionExpanded() {
        return (getInt64AtColumnNamed(SECTION_EXPANDED_COL_WCHAR) != 0);
    }

    @Override
    public boolean IsShowEmptyHits() {
        return (getInt64AtColumnNamed(SECTION_SHOW_EMPTY_HITS_COL_WCHAR) != 0);
    }

    /**
     * Does nothing when the product has no book row in this section; otherwise it deletes that row
     * through the data context.
     */
    public void RemoveDocument(long product_id) {
        long existing_bc_id = _getExistingBookConfigId(product_id);

        if (existing_bc_id <= 0)
            return;

        RCBookConfig book_config = new RCBookConfig(existing_bc_id, mManager);

        mManagedDataContext.deleteObject(book_config);
    }

    public void SetContentType(long document_id) {
        putInt64AtColumnNamed(SECTION_CONTENT_TYPE_COL_WCHAR, document_id);
    }

    public void SetEnabled(boolean flag) {
        putInt64AtColumnNamed(SECTION_ENABLED_COL_WCHAR, flag ? 1L : 0L);
    }

    public void SetGroupBy(int groupBy) {
        Set_GroupBy(groupBy);
    }

    public void SetOpenBookToFirstLocation(boolean flag) {
        putInt64AtColumnNamed(SECTION_OPEN_BOOK_TO_FIRST_LOC_WCHAR, flag ? 1L : 0L);
    }

    public void SetSectionExpanded(boolean flag) {
        putInt64AtColumnNamed(SECTION_EXPANDED_COL_WCHAR, flag ? 1L : 0L);
    }

    public void SetSectionType(int section_type) {
        Set_SectionType(section_type);
    }

    public void SetShowEmptyHits(boolean flag) {
        putInt64AtColumnNamed(SECTION_SHOW_EMPTY_HITS_COL_WCHAR, flag ? 1L : 0L);
    }

    public void SetSortIndex(long section_id) {
        putInt64AtColumnNamed(SECTION_SORT_ORDER_COL_WCHAR, section_id);
    }

    public void SetTitle(String title) {
        Set_Title(title);
    }

    public void Set_GroupBy(long groupBy) {
        putInt64AtColumnNamed(SECTION_GROUP_BY_COL_WCHAR, groupBy);
    }

    public void Set_SectionType(long section_type) {
        putInt64AtColumnNamed(SECTION_TYPE_COL_WCHAR, section_type);
    }

    public void Set_Title(TextString title) {
        putStringAtColumnNamed(SECTION_TITLE_COL_WCHAR, title);
    }

    /**
     * Binds the product id first and the section id second to match the placeholders. Returns the
     * rowid from the first row read, or -1 when there is none.
     */
    public long _getExistingBookConfigId(long product_id) {
        SortableColumn link = RCUserQueryProvider.DataModel().getTableMapping(TableName(), RCBookConfig.TableName());

        String select_config_id = String.format("SELECT rowid FROM %1$s WHERE %2$s = ? AND %3$s = ?",
                link.alternateColumn, RCBookConfig.PRODUCT_ID_WCHAR, link.sortColumnName);

        ValueArray parameters = ValueArray.fromLong(product_id);

        parameters.addLong(GetObjectId());

        long existing_bc_id = -1;

        Disposable result = mManagedDataContext.dataAccess.queryCursor(select_config_id, parameters);
        try {
            if ((result != null) && ((SqliteRowCursor) result).hasRow())

                existing_bc_id = ((SqliteRowCursor) result).readLong(0);
        } finally {
            if (null != result)
                result.Dispose();
        }

        return existing_bc_id;
    }

    /**
     * Wraps the string in a TextString and stores it through the TextString overload.
     */
    public void Set_Title(String title) {
        Set_Title(new TextString(title));
    }
}
