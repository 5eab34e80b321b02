/*
 * Each time invoke_2 runs, builds the per-product object chosen by caseIndex from the owning
 * ProductContext: a data store, a query helper, a product id, a content lookup, verse info or a
 * table of contents. Most cases start from the context's manager timeline or its source settings.
 * Failures differ by case: the database cases can return null, the manager-bound query helpers
 * throw on a null manager, and the content lookup falls back to LicenseLookup.
 */
package unnamed;

import core.otFoundation.application.otNotificationCenter;
import core.otFoundation.exception.otArgumentNullException;
import core.otFoundation.exception.otException;
import core.otFoundation.logging.otLogger;

public final class ObjectFactory implements CallbackB {
    public final int caseIndex;
    public final ProductContext owner;

    public ObjectFactory(ProductContext product, int index) {
        this.caseIndex = index;
        this.owner = product;
    }

    @Override
    public final Object invoke_2() {
        Object result;
        int caseCheck = this.caseIndex;
        SqliteDataContext database = null;
        ProductContext productContext = this.owner;
        switch (caseCheck) {
            // A context whose Open(1) fails is closed and logged, and null is returned instead of
            // a half-open store.
            case 0: {
                SettingsBase source = productContext.source;
                ContentMigrator migrator = (ContentMigrator) ContentMigrator.getInstance();
                DatabaseFile cachedDatabase = migrator.openCachedDatabase(source);
                SqliteDataContext context = new EpubDataStore(source, migrator, cachedDatabase);
                if (context.Open(1)) {
                    database = context;
                }
                if (database == null) {
                    context.Close();
                    otLogger.Instance().LogError("Could not open book context");
                }
                result = database;
                return result;
            }
            case 1: {
                TrackTimeline timeline = productContext.getManager();
                LexemeRepository contentQueries = new LexemeRepository();
                // The repository is built before the null check, but the manager is only assigned
                // and selectTrack called once it is known to be non-null. Cases 6 and 7 follow the
                // same order with their own track number.
                if (timeline == null) {
                    throw new otArgumentNullException("manager");
                }
                contentQueries.manager = timeline;
                timeline.selectTrack(384);
                return contentQueries;
            }
            case 2: {
                MetadataStore store = productContext.getProductInfo();
                // Boxed Long product id, or 0 when the context has no product info.
                result = store != null ? store.GetProductId() : 0L;
                return result;
            }
            case 3: {
                SettingsBase source = productContext.source;
                PublicationContainer content;
                try {
                    // The content name plus .sqlite, so a content name abc gives abc.sqlite. When
                    // the source has a value under that key the lookup reads through the manager;
                    // otherwise LicenseLookup supplies it.
                    String fileName = String.format("%1$s.sqlite", LicenseLookup.getContentName(source));
                    if (source.hasValue(fileName)) {
                        TrackTimeline timeline = productContext.getManager();
                        content = new EpubItemLookup(timeline, source);
                    } else {
                        content = LicenseLookup.lookup(source);
                    }
                } catch (otException e) {
                    String message = String.format("Failed to get sql content for ePub %1$s", ((NamedItem) source.source).GetName());
                    otLogger.Instance().LogException(message, e);
                    content = LicenseLookup.lookup(source);
                }
                return content;
            }
            case 4: {
                // No product file means null. Otherwise the component is registered for
                // book_set_component_changed notifications and given its lazy product id before
                // Open(1), whose result is ignored, so the component is returned even if opening
                // fails.
                FileEntry bookSetProduct = BookSetManager.getInstance().getOrCreateProductFile(productContext.drmInfo, false);
                if (bookSetProduct != null) {
                    BookComponent component = new BookComponent(bookSetProduct);
                    database = component;
                    otNotificationCenter.Instance().RegisterObjectForNotification(database, "book_set_component_changed");
                    ComponentListener listener = new ComponentListener(component);
                    component.productIdLazy = new LazyValue(listener);
                    database.Open(1);
                }
                result = database;
                return result;
            }
            case 5: {
                TrackTimeline timeline = productContext.getManager();
                // Same lookup type as case 3, but with no source settings.
                return new EpubItemLookup(timeline, null);
            }
            case 6: {
                TrackTimeline timeline = productContext.getManager();
                AnchorIndex anchorIndex = new AnchorIndex();
                if (timeline == null) {
                    throw new otArgumentNullException("manager");
                }
                anchorIndex.database = timeline;
                timeline.selectTrack(2);
                return anchorIndex;
            }
            case 7: {
                TrackTimeline timeline = productContext.getManager();
                BlockQueries blockQueries = new BlockQueries();
                if (timeline == null) {
                    throw new otArgumentNullException("manager");
                }
                blockQueries.database = timeline;
                timeline.selectTrack(5);
                // The spine table is filled lazily through HashCountQuery case 4 on this instance.
                blockQueries.spineTable = new LazyValue(new HashCountQuery(blockQueries, 4));
                return blockQueries;
            }
            case 8:
                return productContext.createVerseInfo("main");
            case 9: {
                TrackTimeline timeline = productContext.getManager();
                return new DictionaryWordRepository(timeline);
            }
            default: {
                TrackTimeline timeline = productContext.getManager();
                BookComponent book = OTBaseObject.asType(timeline, BookComponent.class);
                TableOfContents contents;
                // A BookComponent manager gets a table-of-contents item over that book. Any other
                // manager gets a TableOfContents built with the Boolean returned by querying word
                // in dict_words with mode Any.
                if (book != null) {
                    TableOfContentsItem item = new TableOfContentsItem(book, false);
                    contents = item;
                    item.volumes = book;
                } else {
                    DictionaryWordRepository repository = new DictionaryWordRepository(timeline);
                    LazyValue wordCache = DictWordEntry.dictTableModel;
                    Invoker4 queryMode = SqliteDataContext.Any;
                    boolean isEmpty = ((Boolean) ((SqliteDataContext) repository.manager).Query("word", "dict_words", queryMode)).booleanValue();
                    contents = new TableOfContents(timeline, isEmpty);
                }
                return contents;
            }
        }
    }
}
