/*
 * Gives access to one product's content. create wraps a library item, either a directory or a
 * packaged database file, in a settings source and builds the context around it. Most data
 * (manager database, book, index, notes, verse info, search, lexicon, default id) comes from
 * LazyValue wrappers over numbered ObjectFactory instances. Book metadata supplies ids, titles,
 * feature flags and resource-type checks. Content streams open through the source, or, when
 * drmInfo is set, through the context of the owning component product. A shared lock guards the
 * dictionary, main-passage and stylesheet caches; a LowMemory notification drops the first two.
 */
package unnamed;

import core.otBook.library.drm.DRMManager;
import core.otBook.library.otLibrary;
import core.otFoundation.application.otNotificationCenter;
import core.otFoundation.exception.otArgumentNullException;
import core.otFoundation.image.otImage;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.commons.lang3.StringUtils;

/**
 * A way to access the contents of a book
 */
public final class ProductContext extends OTBaseObject implements ReadableSource
{
    /**
     * Monitor for the dictionary, main-passage and stylesheet caches. create sets it before
     * initialize runs, and clearCaches, getDictionary, getMainPassage and getStylesheets all lock
     * on it.
     */
    public Object lock;
    /**
     * Where resource files are looked up and opened: an ArchiveSettings over a directory, or a
     * ZipResourceProvider over a database file.
     */
    public SettingsBase source;
    /**
     * Each lazy is built in create or initialize from an ObjectFactory with its own index, and the
     * getters below cast its value to the expected type.
     */
    public LazyValue indexLazy, noteLazy, managerLazy, verseLazy, searchLazy,
            lexiconLazy, auxLazy, idLazy, bookLazy;
    public DictionaryReader dictionaryCache = null;
    public SearchIndex mainPassage=null;
    /**
     * When non-null, the context acts as a bundle: findPassage returns null, and content is read
     * through the component products.
     */
    public ProductComponentList drmInfo;
    /**
     * Joined stylesheet text, built once by getStylesheets and never reset by clearCaches.
     */
    public String cachedStyles;
    public otImage coverImage;

    /**
     * Drops the dictionary and main passage so that the next getDictionary or getMainPassage
     * builds them again; the stylesheet text and the lazies stay.
     */
    public final void clearCaches() {
        synchronized (this.lock) {
            this.dictionaryCache = null;
            this.mainPassage = null;
        }
    }

    /**
     * A Directory becomes an ArchiveSettings source and a DatabaseFile becomes a
     * ZipResourceProvider; any other item, or null, yields null.
     */
    public static ProductContext create(NamedItem library) {
        SettingsBase settingsBase = null;
        Directory directory = OTBaseObject.asType(library, Directory.class);
        if (directory != null)
        {
            settingsBase = new ArchiveSettings(directory);
        }
        else {
            DatabaseFile file = OTBaseObject.asType(library, DatabaseFile.class);
            if (file != null) {
                ZipResourceProvider provider = new ZipResourceProvider(file);
                // The provider gets its own lock and is registered with the event hub. It keeps
                // its data in a directory named after the file, created under the shared cache
                // root.
                provider.archiveLock = new Object();
                provider.library = file;
                EventHub.getInstance().addListener(provider);
                Directory cacheRoot = (Directory) ZipResourceProvider.cache.getValue();
                String name = file.GetName();
                provider.store = ((FileDirectory) cacheRoot).createDirectory(3, name);
                settingsBase = provider;
            }
        }
        if (settingsBase == null)
        {
            return null;
        }
        ProductContext context = new ProductContext();
        // The lock has to exist before initialize registers for notifications, because a LowMemory
        // notice calls clearCaches, which locks on it.
        context.lock = new Object();
        context.source = settingsBase;
        // The manager (index 0) and book (index 3) lazies are set only here, so a repeated
        // initialize keeps them while it replaces the others.
        context.managerLazy = new LazyValue(new ObjectFactory(context, 0));
        context.bookLazy = new LazyValue(new ObjectFactory(context, 3));
        context.initialize();
        return context;
    }

    /**
     * Resets the cached cover, styles, passage and dictionary, and registers for LowMemory
     * notices. It then replaces the seven other lazies with new ones, so their values are built
     * again on next use.
     */
    public final void initialize()
    {
        coverImage = null;
        cachedStyles = null;
        otNotificationCenter.Instance().Register(this, "LowMemory");
        mainPassage = null;
        dictionaryCache = null;
        indexLazy = new LazyValue(new ObjectFactory(this, 6));
        noteLazy = new LazyValue(new ObjectFactory(this, 7));
        verseLazy = new LazyValue(new ObjectFactory(this, 8));
        searchLazy = new LazyValue(new ObjectFactory(this, 9));
        lexiconLazy = new LazyValue(new ObjectFactory(this, 10));
        auxLazy = new LazyValue(new ObjectFactory(this, 1));
        idLazy = new LazyValue(new ObjectFactory(this, 2));
    }

    /**
     * Looks for a search index file named search_<str>.otsi in the book. It first queries
     * manifest_items for hrefs that end in that name, then falls back to a regex over the book's
     * items. The first file the source can supply, opened with the product id, is returned. A
     * bundle, a missing book or no openable match gives null.
     */
    public final SearchIndex findPassage(TextString str) {
		SettingsBase source = this.source;
        ProductComponentList drmInfo = this.drmInfo;
        SearchIndex passage = null;
        if (drmInfo != null) {
            return null;
        }
        PublicationContainer book = getBook();
		if (book == null) {
            return null;
        }
        // For example, str "main" gives the name search_main.otsi.
        String fileName = String.format("search_%1$s.otsi", new Object[]{str.value});
        EpubItemLookup lookup = OTBaseObject.asType(book, EpubItemLookup.class);
        if (lookup != null) {
            // The LIKE pattern '%search_main.otsi' matches any href that ends with the file name.
            Object[] queryArgs = {"manifest_items", String.format("%1$s LIKE '%%%2$s'", new Object[]{"href", fileName})};
            LazyValue columns = ManifestItemRecord.columns;
            String query = String.format("SELECT rowid FROM %1$s WHERE %2$s", queryArgs);
            ItemList list = new ItemList(ResourceItem.class);
            TrackTimeline database = lookup.context;
            // The query's rows go to the callback, which is given list to fill with ResourceItem
            // entries.
            CallbackDispatcher2 callback = new CallbackDispatcher2(lookup, list, 20);
            ((SqliteDataContext) database).Query(query, (PairCallback) callback);
            ArrayList items = list.items;
            int size = items.size();
            int i = 0;
            while (i < size) {
                Object item = items.get(i);
                i++;
                String resolvedPath = book.resolvePath((ResourceItem) item);
                // An item whose path doesn't resolve, or whose file the source can't supply, is
                // skipped. The loop stops at the first item that yields an index.
                DatabaseFile file = resolvedPath == null ? null : source.getResource(resolvedPath);
                if (file == null) {
                    passage = null;
                } else {
                    long productId = this.GetProductId();
                    this.getDecryptionKey();
                    passage = new SearchIndex(file, productId);
                }
                if (passage != null) {
                    break;
                }
            }
        }
        if (passage == null) {
            // The fallback matches item names case-insensitively, anchored at the end. Candidates
            // are tried from the last match backwards until one opens.
            ObjectArray matches = book.filterByRegex(String.format("(?i)%1$s$", fileName));
            if (matches != null) {
                for (int index = matches.length - 1; passage == null && index >= 0; index--) {
                    DatabaseFile file = source.getResource(book.resolvePath((ResourceItem) matches.elements[index]));
                    if (file != null) {
                        long productId = this.GetProductId();
                        this.getDecryptionKey();
                        passage = new SearchIndex(file, productId);
                    }
                }
            }
        }
        return passage;
    }

    /**
     * The product id from the book's metadata, or 0 when there is no book or metadata.
     */
    public final long GetProductId() {
        MetadataStore info = getProductInfo();
        if (info != null) {
            return info.GetProductId();
        }
        return 0;
    }
    
    /**
     * The abbreviated title from the metadata, or null without it.
     */
    public final TextString getProductName() {
        MetadataStore info = getProductInfo();
        if (info != null) {
            return new TextString(info.getAbbrTitle());
        }
        return null;
    }
    
    @Override
    public final void HandleNotification(OTBaseObject sender, String notification, OTBaseObject notificationData) {
        // Compares by reference first, then with a null-safe string compare. Only LowMemory clears
        // the caches, but every notice still reaches the base class.
        if (notification == "LowMemory" || StringUtils.equals(notification, "LowMemory")) {
            this.clearCaches();
        }
        super.HandleNotification(sender, notification, notificationData);
    }
    
    /**
     * True only when verse info exists and its lazy has-rows flag is true.
     */
    public final boolean HasVerseData() {
        VerseLocationStore verseInfo = this.getVerseInfo();
        return verseInfo != null && ((Boolean) verseInfo.lazyHasRows.getValue()).booleanValue();
    }
    
    public final AnchorIndex getIndex() {
        return (AnchorIndex) this.indexLazy.getValue();
    }
    
    public final BlockQueries getNotes() {
        return (BlockQueries) this.noteLazy.getValue();
    }
    
    /**
     * Returns the same object as getManager.
     */
    public final TrackTimeline getTimeline() {
        return getManager();
    }

    public final TrackTimeline getManager() {
        return (TrackTimeline) this.managerLazy.getValue();
    }

    /** The book's main spine (the spines row named "main"), or null when the book has none. */
    public final SpineRecord getSpine() {
        TrackTimeline database = getManager();
        return database == null ? null : SpineRecord.findByName(database, "main");
    }
    
    public final long getDefaultId() {
        return ((Long) this.idLazy.getValue()).longValue();
    }
    
    /**
     * Builds a related-content source over the manager database and a formatter. The formatter is
     * the book's verse info, or the default versification formatter when that is missing. The
     * bible and commentary resource-type flags are copied in, and track 16 is selected on the
     * database before returning. Throws otArgumentNullException when the manager or the formatter
     * is null; the flags are read before that check.
     */
    public final RelatedContentSource buildContext() {
        BookNameFormatter bibleInfo = (BookNameFormatter) this.getVerseInfo();
        if (bibleInfo == null) {
            bibleInfo = DefaultVersification.getDefaultFormatter();
        }
        TrackTimeline database = this.getManager();
        boolean hasFlag = this.hasFlag("bible");
        boolean hasFlag2 = this.hasFlag("commentary");
        RelatedContentSource context = new RelatedContentSource();
        if (database == null) {
            throw new otArgumentNullException("manager");
        }
        else if (bibleInfo != null) {
            context.connection = database;
            context.dataSource = bibleInfo;
            context.includeType14 = hasFlag;
            context.includeType1Or2 = hasFlag2;
            database.selectTrack(16);
            return context;
        }
        else {
            throw new otArgumentNullException("bibleInfo");
        }
    }
    
    /**
     * A positive product id loads the key file through the DRM manager; an id of 0 or below gets
     * the fixed 16-byte key built below. GetProductId is called twice, so the metadata is read
     * twice.
     */
    public final ByteBuffer2 getDecryptionKey() {
        if (GetProductId() > 0) {
            return DRMManager.getInstance().loadProductFile(GetProductId());
        }
        // Products without an id use the bytes 0..15 as key
        byte[] bytes = new byte[16];
        for (byte value = 0; value < 16; value = (byte) (value + 1)) {
            bytes[value] = value;
        }
        return new ByteBuffer2(bytes, 16);
    }
    
    /**
     * Returns the cached reader when one exists. Otherwise it searches the book for items whose
     * names end in dictionary.otd, ignoring case, and opens the last one the source can supply,
     * using getDecryptionKey. The lock is released while the book and matches are fetched, so the
     * cache is checked again under the lock, in case another thread filled it meanwhile.
     */
    public final DictionaryReader getDictionary() {
        synchronized (this.lock) {
            if (this.dictionaryCache != null) {
                return this.dictionaryCache;
            }
        }
        PublicationContainer book = this.getBook();
        if (book != null) {
            ObjectArray matches = book.filterByRegex("(?i)dictionary.otd$");
            if (matches != null) {
                synchronized (this.lock) {
                    DictionaryReader cached = this.dictionaryCache;
                    if (cached == null) {
                        for (int index = matches.length - 1; this.dictionaryCache == null && index >= 0; index--) {
                            DatabaseFile file = this.source.getResource(book.resolvePath((ResourceItem) matches.elements[index]));
                            if (file != null) {
                                this.GetProductId();
                                this.dictionaryCache = DictionaryReader.open(file, this.getDecryptionKey());
                            }
                        }
                        // A failed search leaves the cache null, so the next call searches again.
                        return this.dictionaryCache;
                    } else {
                        return cached;
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * Returns the metadata's default dictionary id, or 0 without metadata. findLexiconAnchor uses
     * it as its first choice of dictionary.
     */
    public final long getProductVersion() {
        MetadataStore info = getProductInfo();
        if (info != null) {
            return info.getDefaultDictionaryId();
        }
        return 0;
    }
    
    public final DictionaryWordRepository getSearch() {
        return (DictionaryWordRepository) this.searchLazy.getValue();
    }

    /**
     * Builds once, under the lock, the joined text of every item the book's filter selects (a
     * CallbackDispatcher with index 14 over an empty JsonSet). Without a book it returns the
     * cached value, which is still null, so a later call tries again.
     */
    public final String getStylesheets() {
        synchronized (this.lock) {
            if (this.cachedStyles != null) {
                return this.cachedStyles;
            }

            MutableOTString str = new MutableOTString();
            PublicationContainer book1 = getBook();
            if (book1 == null) {
                return this.cachedStyles;
            }

            JsonSet materialSet = new JsonSet(new String[0]);
            ItemList classItems = book1.filterItems(new CallbackDispatcher(materialSet, 14));
            if (classItems != null) {
                Iterator it = classItems.items.iterator(); 
                while (it.hasNext()) {
                    ResourceItem item = (ResourceItem) it.next();
                    String secondHref = item.getHref();
                    ByteStream2 secondStream = openContentStream(item);
                    String content = null;
                    if (secondStream != null) {
                        MutableOTString contentBuffer = new MutableOTString();
                        // Reads in 4096-byte chunks until Read reports 0 or less; each chunk is
                        // converted to text on its own before appending.
                        byte[] chunk = new byte[4096];
                        while (true) {
                            int count = secondStream.Read(chunk, 4096);
                            if (count <= 0) {
                                break;
                            }

                            ByteBuffer2 bytes = new ByteBuffer2(chunk, count, false);
                            contentBuffer.appendOTString(bytes.ToOTString());
                        }
                        secondStream.Close();
                        content = contentBuffer.buffer.toString();
                    }

                    // default.css is placed ahead of all other stylesheets
                    if (RegexMatcher.containsMatch(secondHref, "(\\/)?default\\.css")) {
                        // The separator goes in first and the content in front of it, so this item
                        // leads the text. cachedText is cleared after each direct buffer edit.
                        // Example: items a, default.css, b give "D\n\nA\n\n\n\nB\n\n".
                        str.buffer.insert(0, "\n\n");
                        str.cachedText = null;
                        if (content != null)
                        {
                            str.buffer.insert(0, content);
                            str.cachedText = null;
                        }
                    } else {
                        str.appendString(content);
                    }
                    // Every item, default.css included, also adds a blank line at the end.
                    str.appendString("\n\n");
                }
            }
            this.cachedStyles = str.buffer.toString();
            return this.cachedStyles;
        }
    }
	
	/**
	 * Returns the anchor's location in the lexicon, or {@code null} if it cannot
	 * be found; {@code messages} is set to the error text, if any.
	 */
    public final BookLocation findLexiconAnchor(TextString str, MutableOTString messages) {
        BookLocation location = null;
        MutableOTString errorText = new MutableOTString();
        // Uses the default dictionary id when it is set; otherwise getDefaultProductId, which
        // prefers the Strongs dictionary id.
        long defaultDictionary = getProductVersion();
        if (defaultDictionary == 0) {
            defaultDictionary = getDefaultProductId();
        }

        DocumentProduct document = otLibrary.getInstance().getDocument(defaultDictionary);
        if (document != null) {
            ProductContext content = document.getContent();
            AnchorIndex index = content == null ? null : content.getIndex();
            // Each step tolerates a null from the one before, so a missing content, index or
            // anchor all lead to the "Could not find anchor" text.
            AnchorRecord anchor = index == null ? null : index.findAnchor(0L, str.value);

            if (anchor != null) {
                location = anchor.GetLocation();
            }
            if (location == null) {
                errorText.appendString("Could not find anchor in lexicon.");
            }
        } else {
            errorText.appendString("Could not find lexicon, try downloading it again from your library.");
        }

        // messages is always overwritten, with an empty buffer when the anchor was found.
        messages.setFromBuffer(errorText);
        return location;
    }
    
    /**
     * The metadata store of the book, or null when there is no book.
     */
    public final MetadataStore getProductInfo() {
        PublicationContainer book = this.getBook();
        return book == null ? null : book.store;
    }
    
    public final PublicationContainer getBook() {
        return (PublicationContainer) this.bookLazy.getValue();
    }
    
    public final SettingsBase getSource() {
        return this.source;
    }
    
    /**
     * Finds search_main.otsi once and caches it under the lock, with findPassage running while the
     * lock is held. A null result isn't kept, so the search repeats on the next call.
     */
    public final SearchIndex getMainPassage() {
        synchronized (this.lock) {
            if (this.mainPassage != null) {
                return this.mainPassage;
            }
            SearchIndex passage = this.findPassage(new TextString("main"));
            this.mainPassage = passage;
            return passage;
        }
    }
    
    /**
     * Walks from the book's item 0 up through its parents and uses each label as a key in a
     * KeyedStore, so repeated labels appear once. Returns those keys as a String array, which is
     * empty without a book.
     */
    public final ObjectArray listTitles() {
        VersionedItem item;
        ItemList list = new ItemList(String.class);
        PublicationContainer book = this.getBook();
        if (book == null) {
            return list.toTypedArray();
        }
        KeyedStore labels = new KeyedStore(Long.class);
        for (item = book.getItemAt(0L); item != null; item = item.getParent()) {
            labels.putValue(item.getLabel(), 0L);
        }
        ArrayBackedSet keys = labels.keySet();
        int i = 0;
        while (true) {
            Object[] elements = keys.elements;
            if (i >= elements.length) {
                return list.toTypedArray();
            }
            list.add((String) elements[i]);
            i++;
        }
    }

    /**
     * The Strongs dictionary id when it is nonzero, else the default dictionary id, or 0 without
     * metadata.
     */
    public final long getDefaultProductId() {
        long defaultDictionaryId;
        MetadataStore info = this.getProductInfo();
        if (info != null) {
            long strongsDictionaryID = info.getStrongsDictionaryId();
            if (strongsDictionaryID == 0) {
                defaultDictionaryId = info.getDefaultDictionaryId();
            } else {
                defaultDictionaryId = strongsDictionaryID;
            }
        } else {
            defaultDictionaryId = 0;
        }
        return defaultDictionaryId;
    }
    
    /** The build time of the product's package, or 0 without metadata. */
    public final long getBuildTimestamp() {
        MetadataStore info = this.getProductInfo();
        return info != null ? info.getBuildTimestamp() : 0L;
    }

    public final TextString getProductTitle() {
        MetadataStore info = this.getProductInfo();
        if (info != null) {
            return new TextString(info.GetTitle());
        }
        return null;
    }
    
    public final TableOfContents getLexicon() {
        return (TableOfContents) this.lexiconLazy.getValue();
    }
    
    /**
     * ORs together one bit for each recognized category name in the metadata, checked with
     * equalsString and false; most categories accept singular and plural forms. Unrecognized names
     * add 0. Without metadata or a category list it returns 8, the eBook bit. Example: categories
     * "Bible" and "Study Bibles" give 1 | 512 = 513.
     */
    public final int getFeatureFlags() {
        ObjectList categories;
        MetadataStore info = getProductInfo();
        if (info != null) {
            categories = info.getCategory();
        } else {
            categories = null;
        }
        if (categories != null) {
            int flags = 0;
            for (int i = 0; i < categories.Length(); i++) {
                String name = (String) categories.get(i);
                TextString category = new TextString(name);
                TableModel model = LibraryCategory.tableModel;
                flags = (category.equalsString("Bible", false) || category.equalsString("Bibles", false) ? 1 : (category.equalsString("Commentary", false) || category.equalsString("Commentaries", false) ? 2 : (category.equalsString("Dictionary", false) || category.equalsString("Dictionaries", false) ? 4 : (category.equalsString("eBook", false) || category.equalsString("eBooks", false) || category.equalsString("Christian eBooks", false) ? 8 : (category.equalsString("Cross Reference", false) || category.equalsString("Cross References", false) ? 16 : (category.equalsString("Devotional", false) || category.equalsString("Devotionals", false) ? 32 : (category.equalsString("Publisher Note", false) || category.equalsString("Publisher Notes", false) ? 64 : (category.equalsString("Map", false) || category.equalsString("Maps", false) || category.equalsString("Bible Maps", false) ? 128 : (category.equalsString("Time Line", false) || category.equalsString("Time Lines", false) ? 256 : (category.equalsString("Hidden File", false) ? 1024 : (category.equalsString("Original Language", false) || category.equalsString("Original Languages", false) ? 2048 : (category.equalsString("Study Bible", false) || category.equalsString("Study Bibles", false) ? 512 : (category.equalsString("Bible Study Tool", false) || category.equalsString("Bible Study Tools", false) ? 4096 : (category.equalsString("Audio", false) ? 16384 : (category.equalsString("Video", false) || category.equalsString("Videos", false) ? 32768 : (category.equalsString("Image", false) || category.equalsString("Images", false) ? 65536 : (category.equalsString("Sermon", false) || category.equalsString("Sermons", false) ? 131072 : (category.equalsString("Chart", false) || category.equalsString("Charts", false) ? 8388608 : (category.equalsString("Outline", false) || category.equalsString("Outlines", false) ? 1048576 : (category.equalsString("Academic", false) ? 2097152 : (category.equalsString("Word Study", false) || category.equalsString("Word Studies", false) ? 4194304 : 0))))))))))))))))))))) | flags;
            }
            return flags;
        }
        return 8;
    }
    
    public final VerseLocationStore getVerseInfo() {
        return (VerseLocationStore) this.verseLazy.getValue();
    }
    
    /**
     * Returns null when the lazy has-rows flag is false; reading the flag here builds that value
     * at once. The manager's selected track changes even then.
     */
    public final VerseLocationStore createVerseInfo(String string) {
        Object obj = VerseLocationStore.OLD_TESTAMENT_FILTER;
        TrackTimeline database = getManager();
        SpineRecord bookItem = SpineRecord.findByName(database, string);
        VerseLocationStore verseInfo = new VerseLocationStore();
        verseInfo.database = database;
        verseInfo.cachedMainDocument = bookItem;
        database.selectTrack(65);
        // Supplier index 0 gives the product id and index 1 gives the has-rows flag; only the flag
        // is read here.
        LazyValueSupplier productIdSupplier = new LazyValueSupplier(verseInfo, 0);
        verseInfo.lazyProductId = new LazyValue(productIdSupplier);
        LazyValueSupplier hasRowsSupplier = new LazyValueSupplier(verseInfo, 1);
        verseInfo.lazyHasRows = new LazyValue(hasRowsSupplier);
        return ((Boolean)verseInfo.lazyHasRows.getValue()).booleanValue() ? verseInfo : null;
    }
    
    /**
     * Opens a stream on the given resource; with component info set, the
     * owning component product opens it.
     * @return ByteStream2
     */
    public final ByteStream2 openContentStream(ResourceItem item) {
        if (this.drmInfo != null) {
            // In a bundle, the item's component_product_id and component_rowid columns find the
            // same item in the component's manager, and that component opens it recursively. A
            // missing component or row gives null.
            LocatedRecord record = OTBaseObject.asType(item, LocatedRecord.class);
            long componentId = record.GetInt64("component_product_id");
            ProductContext component = otLibrary.getInstance().getPurchaseInfo(componentId);
            TrackTimeline database = component == null ? null : component.getManager();
            ManifestItemRecord manifestItem = database == null ? null : database.getFrame(record.GetInt64("component_rowid"));
            if (manifestItem != null) {
                return component.openContentStream(manifestItem);
            }
        }
        else {
            PublicationContainer book = getBook();
            if (book != null && item != null) {
                // Otherwise the item's path inside the book is opened through the source; a
                // missing book or item gives null.
                String path = book.resolvePath(item);
                return source.OpenFile(path);
            }
        }
        return null;
    }
    
    /**
     * Returns the path the book resolves for the item. In a bundle, when the item is a
     * LocatedRecord, the owning component's context answers instead.
     */
    public final String readContentText(ResourceItem item) {
        if (this.drmInfo != null) {
            LocatedRecord record = OTBaseObject.asType(item, LocatedRecord.class);
            if (record != null) {
                long componentId = record.GetInt64("component_product_id");
                return otLibrary.getInstance().getPurchaseInfo(componentId).readContentText(item);
            }
        }
        return getBook().resolvePath(item);
    }
    
    /**
     * Searches the metadata's resource types for flagName, ignoring case, and stops at the first
     * match. Returns false without metadata or when the list is empty.
     */
    public final boolean hasFlag(String flagName) {
        boolean found = false;
        MetadataStore info = getProductInfo();
        ObjectList types = null;
        if (info != null) {
            types = info.getResourceType();
        }
        if (!(types == null || types.Length() == 0)) {
            int i = 0;
            while (!found && i < types.Length()) {
                String type = (String) types.get(i);
                if (found || flagName == type || StringUtils.equalsIgnoreCase(flagName, type)) {
                    found = true;
                } else {
                    found = false;
                }
                i++;
            }
        }
        return found;
    }

    /** The book's verse data (the verse chooser's name for getVerseInfo). */
    public final VerseLocationStore getBibleInfo() {
        return this.getVerseInfo();
    }

    /** True when the book carries verse data (HasVerseData under the verse chooser's name). */
    public final boolean hasVerses() {
        return this.HasVerseData();
    }

    /** True when the book has no table of contents. */
    public final boolean hasNoToc() {
        return this.getLexicon() == null;
    }

    /** The top level of the book's table of contents, or null without one. */
    public final TocNav getTocNav() {
        TableOfContents toc = this.getLexicon();
        return toc == null ? null : new TocNav(toc);
    }

    /** True when the book's categories include Bible (feature bit 1). */
    public final boolean isBible() {
        return (this.getFeatureFlags() & 1) != 0;
    }

    /** True unless this context is a bundle built from its components' list (drmInfo). */
    public final boolean isSingleBook() {
        return this.drmInfo == null;
    }

    /** Opens the book's content file at path (an href inside the book); null when no item has that path. */
    public final ByteStream2 openStream(TextString path) {
        PublicationContainer book = this.getBook();
        ResourceItem item = book == null || path == null ? null : book.findByHref(path.toString());
        return item == null ? null : this.openContentStream(item);
    }
}
