/*
 * Manages store data and requests as a lazily created singleton. It extends ManagedDataSyncBase
 * under the names "managed_store" and "Store", owns a schema of product, file and fullscreen ad
 * tables that is built once into a static model, and sends every request through one
 * MeteredRequestSender. validateProducts posts product ids with a SHA-256 validation token and
 * hands the reply to a SyncCallback; registerProduct and grantBundledProducts both go through it.
 * Fullscreen ads are fetched again on each resume and on each customer change notice.
 */
package unnamed;

import quabevio.melvovio.fullscreenAd.repo.FeedObserver;

import core.otFoundation.application.otApplication;
import core.otFoundation.settings.MelvoVioAccountManager;

public
class StoreManager
    extends ManagedDataSyncBase
        implements
            LifecycleListener,
            CustomerChangeListener
{
    /**
     * The holder builds the shared instance on first use, and getInstance casts what it returns.
     */
    public static final LazyValue instanceHolder = 
        new LazyValue(
            new DispatchFunction(
                26
            )
        );

    public static StoreManager getInstance() {
        return (StoreManager)
            instanceHolder.getValue();
    }

    public StoreManager()
    {
        super(
            "managed_store", 
            "Store"
        );

        // Assigned after the base constructor has run, so the base constructor cannot see the
        // sender.
        requestQueue = new MeteredRequestSender();
    }

    public final MeteredRequestSender requestQueue;

    /**
     * Suspending does nothing; any request already queued is left as it is.
     */
    @Override
    public final void OnSuspend(final CancellationToken queue)
    {

    }

    @Override
    public final void OnResume()
    {
        // Passing null loads the ads without a FeedObserver to notify.
        loadFullscreenAds(null);
    }

    @Override
    public final void notifyValue(final long customerId)
    {
        loadFullscreenAds(null);
    }

    /**
     * Sends a POST whose form carries productIds, joined by TextString.joinLongs, an optional
     * transactionId and a validationToken. The method returns once the request is queued;
     * completion is reached through a SyncCallback in mode 1.
     */
    public final void validateProducts(
        final ObjectArray productIds, 
        final String transactionId, 
        final ValueCallback2 completion)
    {
        final FormPostBody formData = new FormPostBody(true);
        // addParam takes the value first and the parameter name second.
        formData.addParam(TextString.joinLongs(productIds), "productIds");
        if(transactionId != null) {
            formData.addParam(transactionId, "transactionId");
        }

        final ObjectHashMap parameters = formData.params;

        // the token is built from the listed parameter values, joined by ':'
        final MutableOTString value = new MutableOTString("productIds:customerId:platudid");
        if (value.buffer.length() == 0) {
            parameters.removeKey(new TextString("validationToken"));
        } else {
            final QueryResult2 tokens = value.splitByChar(':');
            if (tokens.items.size() == 0) {
                parameters.removeKey(new TextString("validationToken"));
            } else {
                final MutableOTString tokensPlain = new MutableOTString();

                for (int i = 0, len = tokens.items.size(); i < len; ++i) {
                    if (tokensPlain.buffer.length() > 0) {
                        tokensPlain.appendChar(':');
                    }

                    final TextString next = (TextString)tokens.get(i);

                    if(
                        next.equalsString(
                            "customerId", 

                            true
                        )
                    ) {
                        tokensPlain.appendLong(
                            MelvoVioAccountManager
                                .getInstance()
                                .getCustomerId()
                        );
                    }
                    else {
                        final OTBaseObject prop = (parameters.getValue(next));

                        if(prop != null)
                        {
                            tokensPlain.appendOTString(prop.ToOTString());
                        }
                    }
                }

                // The joined text is hashed with SHA-256, Base64-encoded and stored under
                // validationToken.
                final MutableOTString sha256 = tokensPlain.toSha256Base64();

                parameters.putString("validationToken", sha256);
            }
        }

        final String url = ServiceUrls.buildUrl(
            "www.", 

            "bookstore.example", 
            "/store/br5/app/in-app/xml/register_products"
        );

        // POST to the register_products address, with the number 1 passed to RequestAuthenticator.
        final RequestAuthenticator requestAuth = new RequestAuthenticator(
            HttpMethod.POST, 
            url, 
            1
        );

        requestAuth.setBody(formData);

        requestQueue.executeAsync(
            requestAuth, 
            new SyncCallback(this, completion,
                1)
        );
    }

    /**
     * Fetches fullscreen ads with an empty form body. The reply goes to a SyncCallback in mode 0
     * with the observer, which may be null.
     */
    public final void loadFullscreenAds(final FeedObserver observer) {
        final String url = ServiceUrls.buildUrl(
            "www.", 

            "bookstore.example", 
            "/store/br5/app/json/store/", 

            "ads"
        );

        final RequestAuthenticator authReq = new RequestAuthenticator(
            HttpMethod.POST, 
            url, 
            1
        );

        authReq.setBody(new FormPostBody(true));

        requestQueue.executeAsync(
            authReq, 
            new SyncCallback(this, observer, 0)
        );
    }

    /**
     * Wraps the single id in a one-element ObjectArray and sends it through validateProducts.
     * ProductRegistrationCallback receives the caller's callback and the id.
     */
    public final void registerProduct(
        final long productId,
        final String transactionId,
        final ValueCallback2 callback) {
        {
            final Long[] products = { productId };

            final ObjectArray ids = new ObjectArray(
                Long.class, 
                products, 
                products.length, 
                false
            );

            validateProducts(
                ids, 
                transactionId, 
                new ProductRegistrationCallback(callback, productId)
            );
        }
    }

    /**
     * Builds the model once and stores it in the static dataModel, so every instance shares it.
     * The products and files table definitions are also kept in DatabaseTables statics, so they
     * are defined only once even if a new model is built.
     */
    @Override
    public final NotificationTableRegistry GetDataModel()
    {
        if(dataModel == null)
        {
            dataModel = new NotificationTableRegistry();

            if(DatabaseTables.productsTable == null)
            {
                DatabaseTables.productsTable = new TableModel("products", false);

                // Each column is passed with the table to ComposeHelpers.attachValue, which
                // returns the next column to fill. The last column is added with addColumn.
                final SqlColumnDefinition title = new SqlColumnDefinition();
                title.columnName = "title";
                title.dataType = 1;
                title.notNull = true;
                title.primaryKey = false;

                final SqlColumnDefinition thumbnail = ComposeHelpers.attachValue(DatabaseTables.productsTable, title);
                thumbnail.columnName = "thumbnail";
                thumbnail.dataType = 1;
                thumbnail.notNull = true;
                thumbnail.primaryKey = false;

                final SqlColumnDefinition collection = ComposeHelpers.attachValue(DatabaseTables.productsTable, thumbnail);
                collection.columnName = "collection";
                collection.dataType = 2;
                collection.notNull = true;
                collection.primaryKey = false;

                final SqlColumnDefinition primaryCollectionId = ComposeHelpers.attachValue(DatabaseTables.productsTable, collection);
                primaryCollectionId.columnName = "primary_collection_id";
                primaryCollectionId.dataType = 2;
                primaryCollectionId.notNull = true;
                primaryCollectionId.primaryKey = false;

                final SqlColumnDefinition mainMetadataUpdated = ComposeHelpers.attachValue(DatabaseTables.productsTable, primaryCollectionId);
                mainMetadataUpdated.columnName = "main_metadata_last_updated";
                mainMetadataUpdated.dataType = 2;
                mainMetadataUpdated.notNull = true;
                mainMetadataUpdated.primaryKey = false;

                final SqlColumnDefinition inAppPrice = ComposeHelpers.attachValue(DatabaseTables.productsTable, mainMetadataUpdated);
                inAppPrice.columnName = "in_app_price";
                inAppPrice.dataType = 4;
                inAppPrice.notNull = true;
                inAppPrice.primaryKey = false;

                final SqlColumnDefinition priceMetadataUpdated = ComposeHelpers.attachValue(DatabaseTables.productsTable, inAppPrice);
                priceMetadataUpdated.columnName = "price_metadata_last_updated";
                priceMetadataUpdated.dataType = 2;
                priceMetadataUpdated.notNull = true;
                priceMetadataUpdated.primaryKey = false;

                DatabaseTables.productsTable.addColumn(priceMetadataUpdated);
            }

            final TableModel tableProducts = DatabaseTables.productsTable;

            if(DatabaseTables.filesTable == null)
            {
                DatabaseTables.filesTable = new TableModel("files", false);

                final SqlColumnDefinition primaryProductId = new SqlColumnDefinition();
                primaryProductId.columnName = "primary_product_id";
                primaryProductId.dataType = 2;
                primaryProductId.notNull = true;
                primaryProductId.primaryKey = false;

                final SqlColumnDefinition docId = ComposeHelpers.attachValue(DatabaseTables.filesTable, primaryProductId);
                docId.columnName = "doc_id";
                docId.dataType = 2;
                docId.notNull = true;
                docId.primaryKey = false;

                final SqlColumnDefinition name = ComposeHelpers.attachValue(DatabaseTables.filesTable, docId);
                name.columnName = "name";
                name.dataType = 1;
                name.notNull = true;
                name.primaryKey = false;

                final SqlColumnDefinition size = ComposeHelpers.attachValue(DatabaseTables.filesTable, name);
                size.columnName = "size";
                size.dataType = 2;
                size.notNull = true;
                size.primaryKey = false;

                final SqlColumnDefinition modified = ComposeHelpers.attachValue(DatabaseTables.filesTable, size);
                modified.columnName = "modified";
                modified.dataType = 2;
                modified.notNull = true;
                modified.primaryKey = false;

                final SqlColumnDefinition fileType = ComposeHelpers.attachValue(DatabaseTables.filesTable, modified);
                fileType.columnName = "type";
                fileType.dataType = 1;
                fileType.notNull = true;
                fileType.primaryKey = false;

                final SqlColumnDefinition hash = ComposeHelpers.attachValue(DatabaseTables.filesTable, fileType);
                hash.columnName = "hash";
                hash.dataType = 1;
                hash.notNull = true;
                hash.primaryKey = false;

                DatabaseTables.filesTable.addColumn(hash);
            }

            final TableModel tableFiles = DatabaseTables.filesTable;
            final TableModel tableFullscreenAds = FullscreenAdRecord.TableModel();
            final TableModel tableFullscreenAdsSeen = FullscreenAdDetails.TableModel();

            dataModel.registerTable(tableProducts);
            dataModel.registerTable(tableFiles);
            dataModel.registerTable(tableFullscreenAds);
            dataModel.registerTable(tableFullscreenAdsSeen);

            // Two paired links, each naming the other as partner, both marked ready with a counter
            // of 1. The one built on the files table is added to the files table, and the other is
            // added to the products table.
            final JoinTableLink linkProductsFiles = new JoinTableLink(tableFiles);
            final JoinTableLink linkFileProducts = new JoinTableLink(tableProducts);

            linkProductsFiles.ready = true;
            linkFileProducts.ready = true;

            linkProductsFiles.partner = linkFileProducts;
            linkFileProducts.partner = linkProductsFiles;

            linkProductsFiles.table = tableProducts;
            linkFileProducts.table = tableFiles;

            linkProductsFiles.counter = 1;
            linkFileProducts.counter = 1;

            tableFiles.addLink(linkProductsFiles);
            tableProducts.addLink(linkFileProducts);

            // Ties the seen-ads table to the ads table.
            tableFullscreenAdsSeen.addRelatedTable(tableFullscreenAds);
        }

        return (dataModel);
    }

    @Override
    public final void SyncClientDatabaseHandleChanged() {
        // The database is prepared before the base class handles the changed handle.
        PrepareDatabaseForFirstUse();

        super.SyncClientDatabaseHandleChanged();
    }

    @Override
    public final boolean performUpgradePreDataManager() {
        // Reads the current version and always reports success; no upgrade step runs here.
        GetCurrentDatabaseVersion();

        return (true);
    }

    @Override
    public final boolean performUpgradePostDataManager() {
        return (true);
    }

    /**
     * Null until the first GetDataModel call, which fills it.
     */
    public static NotificationTableRegistry dataModel = null;

    /**
     * Returned as the expected schema version.
     */
    private static final int DATA_MODEL_VERSION = 2;

    @Override
    public final int GetExpectedVersion()
    {
        return DATA_MODEL_VERSION;
    }

    /**
     * Setting 1232 holds the bundled-grant marker. A missing or empty value, or one starting with
     * '0', disables the grant. When the marker differs from the one stored under 1291, the bundled
     * ids, if any, are validated and the marker is saved under 1291. Example: marker "3" with
     * saved "2" triggers the grant, and the next call finds them equal and returns.
     */
    public final void grantBundledProducts() {
        final SettingsStore prefs = SettingsManager.getInstance();
        final TextString bundledGrantedMetaV2 = prefs.getString(1232, null);

        if(bundledGrantedMetaV2 == null ||
           bundledGrantedMetaV2.value.length() == 0 ||
           bundledGrantedMetaV2.charAt(0) == '0') {
            return;
        }

        final TextString lastGrantedMetaV2 = prefs.getString(1291, null);
        if(lastGrantedMetaV2 == null ||
           !bundledGrantedMetaV2.equalsValue(lastGrantedMetaV2)) {
            final ObjectArray bundleProductIds =
                otApplication.Instance().GetBundledProductIds();

            if (bundleProductIds != null && bundleProductIds.length > 0) {
                validateProducts(bundleProductIds, null, new DispatchFunction(
                        27
                ));
            }

            // The marker is saved even when there are no bundled ids, and before the asynchronous
            // validation finishes.
            prefs.setString(1291, bundledGrantedMetaV2, false);
        }
    }
}
