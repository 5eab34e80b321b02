/*
 * Stores one product's entry in a related-content section as a row holding a product id, an
 * enabled flag and a sort index. It resolves that id through the library to the document, title,
 * product context and content source. Every lookup casts the provider given at construction to
 * otLibrary, so the provider must be one. GetContentSource also records the id in a set shared by
 * all instances, and the first time an id is seen it asks the migrator to schedule a migration for
 * that product's source.
 */
package core.otRelatedContent.config;

import core.otBook.library.otLibrary;
import core.otRelatedContent.query.IRCContentSource;
import core.otRelatedContent.query.IRCQueryBook;

import unnamed.AnnotationUpdater;
import unnamed.ComposeHelpers;
import unnamed.ContentMigrator;
import unnamed.DocumentContentItem;
import unnamed.DocumentProduct;
import unnamed.JsonSet;
import unnamed.LazyValue;
import unnamed.LibraryItemAccess;
import unnamed.LibraryLifecycleListener;
import unnamed.ManagedObject;
import unnamed.MultiCallback;
import unnamed.ProductContext;
import unnamed.ReadableSource;
import unnamed.TableModel;
import unnamed.TextString;

public class  RCBookConfig extends ManagedObject implements IRCQueryBook {
    public static final String CONTENT_SECTION_PRODUCT_TABLE_NAME_WCHAR = "study_guide_content_documents";

    public static final String PRODUCT_ENABLED_WCHAR = "document_enabled";
    public static final String PRODUCT_ID_WCHAR = "product_id";
    public static final String PRODUCT_SORT_INDEX_WCHAR = "sort_index";


    @Override
    public int AccessLevel() {
        DocumentContentItem doc = GetDocument();
        LibraryItemAccess pi = doc != null ? ((DocumentProduct) doc).getProductInfo() : null;

        if (!(pi != null && pi.canOpen()))
            return 0;
        if (pi.getAccessState() != 1 && pi.findActiveLicense() == null) {
            int status = pi.getAggregateStatus();
            if (status == 2 || status == 5)

                return 1;

            return 0;
        }

        return 2;
    }

    @Override
    public IRCContentSource GetContentSource() {
        long productID = GetProductId();

        // flag book as needing migration
        synchronized (mMigrationSetLock) {
            // The check and the add run under one lock, so two threads asking for the same product
            // schedule its migration once. The set is static, so this holds across every
            // RCBookConfig.
            if (!mMigrationsRequested.items.contains(productID)) {
                mMigrationsRequested.add(productID);
                ProductContext product_info = ((otLibrary) mDocumentProvider).getProductContext(productID);

                if (product_info != null)
                    ((ContentMigrator) ContentMigrator.getInstance()).scheduleMigration(product_info.source);
            }
        }

        // Each call builds a fresh AnnotationUpdater, and a product id the library does not
        // resolve yields null.
        DocumentProduct pd = ((otLibrary) mDocumentProvider).getDocument(productID);
        IRCContentSource source = (pd != null)
                ? new AnnotationUpdater(pd).getContentSource()
                : null;

        return source;
    }

    @Override
    public DocumentContentItem GetDocument() {
        return ((otLibrary) mDocumentProvider).getDocument(GetProductId());
    }

    @Override
    public long GetProductId() {
        return getInt64AtColumnNamed(PRODUCT_ID_WCHAR);
    }

    @Override
    public ReadableSource GetResource() {
        long productID = GetProductId();

        return ((otLibrary) mDocumentProvider).getProductContext(productID);
    }

    public long GetSortIndex() {
        return getInt64AtColumnNamed(PRODUCT_SORT_INDEX_WCHAR);
    }

    @Override
    public TextString GetTableName() {
        return TableName();
    }

    @Override
    public String GetTitle() {
        long productID = GetProductId();

        DocumentProduct pd = ((otLibrary) mDocumentProvider).getDocument(productID);
        return pd != null ? pd.GetTitle() : null;
    }

    @Override
    public boolean IsEnabled() {
        return (getInt64AtColumnNamed(PRODUCT_ENABLED_WCHAR) != 0);
    }

    public void SetEnabled(boolean flag) {
        putInt64AtColumnNamed(PRODUCT_ENABLED_WCHAR, flag ? 1L : 0L);
    }

    public void SetProductId(long productID) {
        putInt64AtColumnNamed(PRODUCT_ID_WCHAR, productID);
    }

    public void SetSortIndex(long section_id) {
        putInt64AtColumnNamed(PRODUCT_SORT_INDEX_WCHAR, section_id);
    }

    public RCBookConfig(long record_id, RCUserQueryProvider user_query_provider, LibraryLifecycleListener document_provider)

    {
        // A null query provider passes a null data context to ManagedObject.
        super(record_id, TableName(), user_query_provider != null ? user_query_provider.GetManagedDataContext() : null);

        mDocumentProvider = document_provider;
    }

    public RCBookConfig(long record_id, RCUserQueryProvider user_query_provider) {
        // Passes the library singleton as the provider, which keeps the otLibrary casts in the
        // lookups valid.
        this(record_id, user_query_provider, otLibrary.getInstance());
    }

    public static TableModel createBookTableDefinition()

    {
        return buildTableDefinition();
    }

    public static TableModel TableModel()

    {
        return (TableModel) sTableModel.getValue();
    }

    public static TextString TableName() {
        return TableModel().GetTableName();
    }

    private static TableModel buildTableDefinition() {
        // Names the table and its product id column, then appends the enabled and sort index
        // columns that the accessors above read and write.
        TableModel schema = ComposeHelpers.createConfiguredNode(
                CONTENT_SECTION_PRODUCT_TABLE_NAME_WCHAR,
                2,
                PRODUCT_ID_WCHAR,
                true,
                0);

        schema.addColumn(2, 0, PRODUCT_ENABLED_WCHAR);
        schema.addColumn(2, 0, PRODUCT_SORT_INDEX_WCHAR);

        return schema;
    }

    /**
     * Computed on first use and read by TableModel and TableName; the constructors read TableName
     * before calling the ManagedObject constructor.
     */
    public static LazyValue sTableModel = new LazyValue(new MultiCallback(3));

    /**
     * Holds the product ids already sent for migration; GetContentSource reads it and adds to it
     * while holding mMigrationSetLock.
     */
    static JsonSet mMigrationsRequested = new JsonSet(new Long[]{});
    static Object mMigrationSetLock = new Object();

    private LibraryLifecycleListener mDocumentProvider;
}
