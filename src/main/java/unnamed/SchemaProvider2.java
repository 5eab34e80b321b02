/*
 * Serves many unrelated factories and callbacks from one class, with the branch chosen by the
 * classId fixed at construction. invoke_2 builds a value for its id: eleven table models, a
 * NotificationTableRegistry, a SQL string, a cache directory or various service objects. invoke_3
 * adds columns to a TableModel it is given; the models built here pass ids 6, 16 and 22 to
 * setRowTransform so that those branches extend them. invoke maps a DocumentProduct to a Boolean
 * filter result, and invoke_4, which ignores classId, turns a keyed store into a JSON array.
 */
package unnamed;

import core.otBook.library.otLibrary;
import core.otEPubBuilder.builder.domTransforms.otDomOTPubForm;

import java.util.Iterator;

public final class SchemaProvider2 implements CallbackB, ValueCallback2, Transform, Invoker4 {
    /**
     * Each method switches on this id, and any id a method does not list falls to that method's
     * default branch.
     */
    public final int classId;

    public SchemaProvider2(int classId) {
        this.classId = classId;
    }

    @Override
    public final Object invoke_2() {
        switch (this.classId) {
            case 0:
                return otDomOTPubForm.createLemmaMap();
            case 1:
                return ((FileDirectory) AppServices.getApplicationData().GetTemporaryFolder()).createDirectory(3, "epubCache");
            case 4:
                // Produces 'SELECT productId, record, offset, book, chapter, verse FROM <table>
                // WHERE rowid = ?', with the columns joined by ', ' and the table name taken from
                // HistoryEvent.TableName().
                return String.format("SELECT %1$s FROM %2$s WHERE rowid = ?", TextString.joinAll(", ", "productId", "record", "offset", "book", "chapter", "verse"), HistoryEvent.TableName().value);
            case 5: {
                // Besides its columns, this model indexes timestamp and hands SchemaProvider2(6)
                // to setRowTransform; that id's invoke_3 branch adds source_engine_type.
                TableModel tableModel = new TableModel("history_events", false);
                tableModel.addWithDefault(2, 1, 0L, "productId");
                tableModel.addColumn(4, 1, "timestamp"); tableModel.addIndexOn("timestamp");
                tableModel.addBooleanColumn(0, "surpress_globally", false);
                tableModel.addWithDefault(2, 0, 0L, "record");
                tableModel.addWithDefault(2, 0, 0L, "offset");
                tableModel.addWithDefault(2, 0, 0L, "book");
                tableModel.addWithDefault(2, 0, 0L, "chapter");
                tableModel.addWithDefault(2, 0, 0L, "verse");
                tableModel.addWithDefault(2, 0, 0L, "parentid");
                tableModel.addWithDefault(2, 0, 0L, "source_engine");
                tableModel.addWithDefault(2, 0, 0L, "days_since_epoch");
                tableModel.setRowTransform(2, new SchemaProvider2(6));
                return tableModel;
            }
            case 7: {
                // Here date is paired with the SQL expression CURRENT_TIMESTAMP rather than a
                // literal value.
                TableModel tableModel = new TableModel("image_usage", true);
                tableModel.addColumnWithExpression(5, "date", "CURRENT_TIMESTAMP");
                tableModel.addColumn(1, 2, "uid");
                tableModel.addBooleanColumn(0, "posted", false);
                tableModel.addColumn(2, 2, "customer");
                tableModel.addColumn(1, 2, "subscriptions");
                tableModel.addColumn(2, 2, "productId");
                tableModel.addColumn(5, 2, "productBuild");
                tableModel.addColumn(1, 2, "idref");
                tableModel.addColumn(2, 0, "width");
                tableModel.addColumn(2, 0, "height");
                return tableModel;
            }
            case 8: {
                // Models from createConfiguredNode get the table name and one named column (here
                // track) up front; the remaining columns are added afterwards.
                TableModel tableModel = ComposeHelpers.createConfiguredNode("recent_audio_locations", 2, "track", true, 0);
                tableModel.addColumn(2, 0, "time_offset");
                tableModel.addColumn(1, 0, "device_id");
                tableModel.addColumn(2, 0, "product_id");
                return tableModel;
            }
            case 9: {
                // LexemeRepository reads this table by lemma and by rowid.
                TableModel tableModel = ComposeHelpers.createConfiguredNode("lexemes", 1, "lemma", true, 1);
                tableModel.addColumn(1, 0, "gloss");
                tableModel.addColumn(1, 0, "location");
                return tableModel;
            }
            case 10: {
                // BaseViewModel.tableSchema wraps a SchemaProvider2 with this id.
                TableModel tableModel = ComposeHelpers.createConfiguredNode("lexeme_verse_info", 2, "lexeme", true, 1);
                tableModel.addColumn(1, 1, "verse");
                tableModel.addColumn(1, 0, "subsection");
                return tableModel;
            }
            case 14: {
                otLibrary library = otLibrary.instance;
                NotificationTableRegistry notificationTableRegistry = new NotificationTableRegistry();
                TableModel documentProductTableModel = DocumentProduct.TableModel();
                LazyValue subscriptionTableInfo = Subscription2.tableInfo;
                TableModel subscriptionTable = (TableModel) subscriptionTableInfo.getValue();
                // Joins to the author, publisher, category and subscription models are attached to
                // the document product model before it is registered; only the category join
                // passes true.
                documentProductTableModel.addJoin(Author.TableModel(), 1, false, 1);
                documentProductTableModel.addJoin(PublisherRecord.TableModel(), 1, false, 1);
                documentProductTableModel.addJoin(LibraryCategory.TableModel(), 1, true, 1);
                documentProductTableModel.addJoin((TableModel) subscriptionTableInfo.getValue(), 1, false, 1);
                // Fifteen tables are registered in all. The document-author table comes last,
                // after its links to the product and author models are added.
                notificationTableRegistry.registerTable(documentProductTableModel);
                notificationTableRegistry.registerTable((TableModel) subscriptionTableInfo.getValue());
                notificationTableRegistry.registerTable(LibraryCategory.TableModel());
                notificationTableRegistry.registerTable(Author.TableModel());
                notificationTableRegistry.registerTable(PublisherRecord.TableModel());
                notificationTableRegistry.registerTable(DocumentFileRecord.TableModel());
                notificationTableRegistry.registerTable((TableModel) ManagedTable.tableHolder.getValue());
                notificationTableRegistry.registerTable((TableModel) LibraryRecord2.tableModelHolder.getValue());
                notificationTableRegistry.registerTable(RecentTextLocation.TableModel());
                notificationTableRegistry.registerTable((TableModel) AudioPositionRecord.recordCache.getValue());
                notificationTableRegistry.registerTable((TableModel) LibraryMetaData.table.getValue());
                notificationTableRegistry.registerTable(AppDataRecord.getIgnoredLocationsTable());
                notificationTableRegistry.registerTable((TableModel) CollectionComponent.tableNameLazy.getValue());
                notificationTableRegistry.registerTable((TableModel) LibraryRecord.TABLE_MODEL.getValue());
                TableModel documentAuthorsTable = DocumentAuthorsTable.TableModel();
                documentAuthorsTable.addLink(DocumentProduct.TableModel(), 1, 2);
                documentAuthorsTable.addLink(Author.TableModel(), 1, 2);
                notificationTableRegistry.registerTable(documentAuthorsTable);
                return notificationTableRegistry;
            }
            case 15: {
                // collection_product_id and component_product_id together form a unique key, so a
                // component appears once per collection; invoke_3 id 16 then adds role.
                TableModel tableModel = ComposeHelpers.createConfiguredNode("collection_products", 2, "collection_product_id", false, 0);
                tableModel.addColumn(2, 0, "component_product_id");
                tableModel.addColumn(2, 0, "component_order");
                tableModel.addColumn(1, 0, "volume_name");
                tableModel.addBooleanColumn(2, "default_volume", true);
                tableModel.addUniqueKey("collection_product_id", "component_product_id");
                tableModel.setRowTransform(2, new SchemaProvider2(16));
                return tableModel;
            }
            case 17: {
                TableModel tableModel = ComposeHelpers.createConfiguredNode("book_set_upgrade_components", 2, "legacy_product_id", false, 0);
                tableModel.addColumn(2, 0, "component_product_id");
                return tableModel;
            }
            case 18:
                return new EventHub();
            case 19: {
                TableModel tableModel = ComposeHelpers.createConfiguredNode("favorites", 2, "product_id", true, 2);
                tableModel.addColumn(2, 2, "sort_order");
                return tableModel;
            }
            case 20: {
                TableModel tableModel = ComposeHelpers.createConfiguredNode("library_meta_data", 1, "meta_data_title", false, 0);
                tableModel.addColumn(2, 0, "meta_data_value");
                return tableModel;
            }
            case 21: {
                // SchemaProvider2(22) falls to invoke_3's default branch, which adds content_type
                // defaulting to 1 and two selection slot columns defaulting to 0.
                TableModel tableModel = ComposeHelpers.createConfiguredNode("subscriptions", 1, "name", false, 0);
                tableModel.addColumn(2, 0, "subscription_id");
                tableModel.addColumn(2, 0, "billing_id");
                tableModel.addColumn(2, 0, "platform");
                tableModel.addColumn(2, 0, "status");
                tableModel.addColumn(2, 0, "will_renew");
                tableModel.addColumn(2, 0, "expire_date");
                tableModel.addColumn(2, 0, "purchase_date");
                tableModel.addColumn(2, 0, "billing_period");
                tableModel.setRowTransform(2, new SchemaProvider2(22));
                return tableModel;
            }
            case 23:
                return new AppLifecycleObserver();
            case 24:
                return new CustomerDataStore();
            case 25: {
                TableModel tableModel = ComposeHelpers.createConfiguredNode("manifest_items", 1, "identifier", true, 4);
                tableModel.addColumn(1, 0, "href");
                tableModel.addColumn(1, 0, "media_type");
                return tableModel;
            }
            case 26:
                return new MessageChannelManager();
            case 27: {
                ManagedMessagesDataSet managedMessagesDataSet = new ManagedMessagesDataSet();
                // Initialised with both flags false before it is returned.
                managedMessagesDataSet.InitContextManager(false, false);
                return managedMessagesDataSet;
            }
            default: {
                // Any id not listed here, including ids meant for the other methods, builds a
                // MessagesManager. It is wired to a new lock object, a MeteredRequestSender as its
                // HTTP client and a new LockHolder as its device store.
                MeteredRequestSender meteredRequestSender = new MeteredRequestSender();
                MessagesManager messagesManager = new MessagesManager();
                Object lock = new Object();
                messagesManager.deviceLock = lock;
                messagesManager.httpClient = meteredRequestSender;
                messagesManager.deviceStore = new LockHolder();
                return messagesManager;
            }
        }
    }

    @Override
    public final Object invoke_4(Object first, Object second) {
        // The first argument is the string passed to SetLong with each id, and the second is a
        // store of Long keys to Boolean values; other types fail these casts.
        String key = (String) first;
        KeyedStore subscriptions = (KeyedStore) second;
        JsonArrayValue array = new JsonArrayValue();
        // Objects follow the store's key iteration order, and an empty store yields an empty
        // array; {5: true} gives one object carrying 5 and subscribed true.
        Iterator iterator = subscriptions.keySet().iterator();
        while (true) {
            Iterator keyIterator = iterator;
            if (!keyIterator.hasNext()) {
                return array;
            }
            Long id = (Long) keyIterator.next();
            long longValue = id;
            JsonObjectWrapper item = new JsonObjectWrapper();
            item.SetLong(longValue, key);
            item.SetBool("subscribed", (Boolean) subscriptions.get(id));
            array.addObject(item);
        }
    }

    @Override
    public final void invoke_3(Object value) {
        switch (this.classId) {
            // These branches only add columns to a model that already exists; a value that is not
            // a TableModel fails the cast.
            case 2: {
                TableModel tableModel = (TableModel) value;
                tableModel.addColumn(1, 0, "type");
                tableModel.addColumn(1, 0, "accept_url");
                tableModel.addColumn(1, 0, "img_url");
                tableModel.addColumn(1, 0, "dark_img_url");
                tableModel.addColumn(1, 0, "style");
                return;
            }
            case 3:
                ((TableModel) value).addColumn(2, 0, "start_valid_date");
                return;
            case 6:
                ((TableModel) value).addWithDefault(2, 1, 0L, "source_engine_type");
                return;
            case 16:
                ((TableModel) value).addWithDefault(2, 2, 0L, "role");
                return;
            // Reached by id 22 from the subscriptions model, and by any other unlisted id.
            default: {
                TableModel tableModel = (TableModel) value;
                tableModel.addWithDefault(2, 2, 1L, "content_type");
                tableModel.addWithDefault(2, 2, 0L, "selection_slot_count");
                tableModel.addWithDefault(2, 2, 0L, "selection_slot_expiration");
                return;
            }
        }
    }

    @Override
    public final Object invoke(Object value) {
        boolean matches;
        switch (this.classId) {
            // Bundles and hidden products are rejected before access is checked.
            case 11: {
                otLibrary library = otLibrary.instance;
                DocumentProduct documentProduct = (DocumentProduct) value;
                if (documentProduct.isBundle() || !documentProduct.isVisible()) {
                    return Boolean.FALSE;
                }
                LibraryItemAccess productInfo = documentProduct.getProductInfo();
                // Purchased: owned, or held under a licence.
                return productInfo.getAccessState() != 0 ? Boolean.TRUE : Boolean.FALSE;
            }
            // True only for a visible, available product whose document type is 1; failing any one
            // test gives false.
            case 12: {
                otLibrary library = otLibrary.instance;
                DocumentProduct documentProduct = (DocumentProduct) value;
                matches = (!documentProduct.isVisible() || !documentProduct.isAvailable() || documentProduct.getDocumentType() != 1) ? false : true;
                return Boolean.valueOf(matches);
            }
            default: {
                otLibrary library = otLibrary.instance;
                DocumentProduct documentProduct = (DocumentProduct) value;
                // Visible products of kinds 1, 2 and 3 are rejected. Other kinds pass when their
                // access state is nonzero or they are available, so a kind-4 product with access
                // state 0 passes if it is available.
                if (!documentProduct.isVisible()) {
                    return Boolean.FALSE;
                }
                int productKind = documentProduct.getProductKind();
                if (productKind == 2 || productKind == 1 || productKind == 3) {
                    return Boolean.FALSE;
                }
                return (documentProduct.getProductInfo().getAccessState() != 0 || documentProduct.isAvailable()) ? Boolean.TRUE : Boolean.FALSE;
            }
        }
    }
}
