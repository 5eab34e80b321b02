/*
 * Keeps a per-user database of related-content sections, each linked to content class ids and to
 * per-book entries, and serves it through IRCQueryProvider. A lazily created singleton and a
 * lazily built table registry back each instance, and the constructor opens the managed data set
 * and subscribes to three library notifications. GetSections reads the stored sections, builds the
 * default set when none exist, and makes sure a lookup section of type 6 exists, which
 * QuerySections leaves out of its results. New sections are filled by ScanDocuments, which offers
 * every library document to each section's CheckDocument, and the notification handlers later add,
 * remove or merge single books. A shared lock guards the cached lookup section and the one-time
 * video rescan flag.
 */
package core.otRelatedContent.config;

import core.otBook.library.otLibrary;
import core.otFoundation.application.otNotificationCenter;
import core.otRelatedContent.query.IRCQueryProvider;
import core.otRelatedContent.query.IRCQuerySection;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import org.apache.commons.lang3.StringUtils;

import unnamed.CollectionComponent;
import unnamed.BaseDatabase;
import unnamed.KeyedStore;
import unnamed.StringListHolder;
import unnamed.MultiCallback;
import unnamed.NotificationTableRegistry;
import unnamed.TimedRange;
import unnamed.DatabaseFile;
import unnamed.DocumentFileRecord;
import unnamed.SettingsManager;
import unnamed.ValueArray;
import unnamed.TimestampId;
import unnamed.ValueDictionary;
import unnamed.AnnotationUpdater;
import unnamed.ProductContext;
import unnamed.JsonSet;
import unnamed.SortableColumn;
import unnamed.BookComponent;
import unnamed.TableModel;
import unnamed.ObjectArray;
import unnamed.QueryResult2;
import unnamed.ItemList;
import unnamed.OTBaseObject;
import unnamed.JoinTableLink;
import unnamed.SqliteRowCursor;
import unnamed.DataContext;
import unnamed.ValueCallback2;
import unnamed.ManagedDataSyncBase;
import unnamed.DocumentProduct;
import unnamed.ObjectList;
import unnamed.LazyValue;
import unnamed.TextString;

/**
 * mManagedDataContext, QueryRows, GetAssociatedObjectIds, InitContextManager and the version and
 * migration hooks used below are not declared here and come from ManagedDataSyncBase.
 */
public class RCUserQueryProvider extends ManagedDataSyncBase implements IRCQueryProvider {

    /**
     * Internal data set name, passed to the base constructor and to the encoding migration
     * helpers.
     */
    private static final String MANAGED_DATA_SET_NAME_WCHAR = "managed_study_guide_config";// $NON-NLS-1$
    private static final String MANAGED_DATA_SET_NAME_FOR_UI_WCHAR = "Study Guide Config";// $NON-NLS-1$
    /**
     * Posted after book entries are merged on a set upgrade and after the promo item is hidden.
     */
    public static final String RC_CONFIG_CHANGED_NOTIFICATION = "rc_config_changed";// $NON-NLS-1$
    /**
     * Table registry shared by all instances, built on its first access through DataModel().
     */
    static final LazyValue sDataModel = new LazyValue(new MultiCallback(16));
    /**
     * Returned by GetExpectedVersion; PrepareDatabaseForFirstUse runs its one-off migration only
     * while the stored version is below this value.
     */
    private static final int CURRENT_VERSION = 3;
    /**
     * Singleton returned by Instance(), created on its first access.
     */
    static final LazyValue mInstance = new LazyValue(new MultiCallback(17));
    /**
     * Guards _lookupSection and _hasRescannedVideo. Java monitors are reentrant, so GetSections
     * can call GetLookupSection and BuildSections while it holds this lock.
     */
    private Object _lock = new Object();
    /**
     * Cached once resolved; SyncClientDatabaseHandleChanged clears it so that it is looked up
     * again in the new database.
     */
    private IRCQuerySection _lookupSection;
    /**
     * Lets GetSections run the video rescan check at most once per instance, and only on its path
     * for non-empty databases.
     */
    private boolean _hasRescannedVideo = false;

    /**
     * Passes a null database file on to InitContextManager.
     */
    public RCUserQueryProvider() {
        this(null);
    }

    /**
     * Wraps an existing row id in a section object bound to the given provider; newSection below
     * does the same but returns the interface type.
     */
    public static RCSectionConfig newSectionConfig(RCUserQueryProvider pUserQueryProvider, Long recordId) {
        return new RCSectionConfig(recordId, pUserQueryProvider);
    }

    public static NotificationTableRegistry DataModel() {
        return (NotificationTableRegistry) sDataModel.getValue();
    }

    public static IRCQuerySection newSection(RCUserQueryProvider pUserQueryProvider, Long recordId) {
        return new RCSectionConfig(recordId, pUserQueryProvider);
    }

    public static RCSetting newSetting(RCUserQueryProvider pUserQueryProvider, Long recordId) {
        return new RCSetting(recordId, pUserQueryProvider);
    }

    public static RCUserQueryProvider newProvider() {
        return new RCUserQueryProvider();
    }

    /**
     * Registers four tables and joins two pairs of them: sections with book entries, and sections
     * with content-type rows. The relations later found through findRelation are between these
     * same pairs.
     */
    public static NotificationTableRegistry createDataModel() {
        NotificationTableRegistry model = new NotificationTableRegistry();
        TableModel sectionTable = RCSectionConfig.TableModel();
        TableModel bookTable = RCBookConfig.TableModel();
        TableModel contentTypeTable = RCSectionContentType.TableModel();

        {
            // Each link names the other table and records the opposite link as its partner. Only
            // the section-side link is marked ready, and only the book-side link gets counter 1.
            JoinTableLink sectionToBook = new JoinTableLink(sectionTable);
            JoinTableLink bookToSection = new JoinTableLink(bookTable);
            sectionToBook.ready = true;
            sectionToBook.table = bookTable;
            sectionTable.addJoin(sectionToBook);
            bookToSection.ready = false;
            bookToSection.table = sectionTable;
            bookToSection.counter = 1;
            bookTable.addJoin(bookToSection);
            bookToSection.partner = sectionToBook;
            sectionToBook.partner = bookToSection;

        }

        {
            // Same pattern as the book pair, except that here counter 1 is set on the section-side
            // link.
            JoinTableLink sectionToContentType = new JoinTableLink(sectionTable);
            JoinTableLink contentTypeToSection = new JoinTableLink(contentTypeTable);
            sectionToContentType.ready = true;
            sectionToContentType.table = contentTypeTable;
            sectionToContentType.counter = 1;
            sectionTable.addJoin(sectionToContentType);
            contentTypeToSection.ready = false;
            contentTypeToSection.table = sectionTable;
            contentTypeTable.addJoin(contentTypeToSection);
            contentTypeToSection.partner = sectionToContentType;
            sectionToContentType.partner = contentTypeToSection;

        }

        model.registerTable(bookTable);
        model.registerTable(sectionTable);
        model.registerTable(contentTypeTable);
        model.registerTable(RCSetting.TableModel());
        return model;
    }

    public static RCUserQueryProvider Instance() {
        return (RCUserQueryProvider) mInstance.getValue();
    }

    public static boolean MigrateEncoding(ValueCallback2 convertCallback) {
        return MigrateEncoding(MANAGED_DATA_SET_NAME_WCHAR, convertCallback);
    }

    public static boolean NeedsToMigrateEncoding() {
        return NeedsToMigrateEncoding(MANAGED_DATA_SET_NAME_WCHAR);
    }

    /**
     * Only the Videos section is restored here. It goes right after the section titled Bibles, or
     * at the end when no Bibles section exists. For example, in [Content, Commentaries, Bibles,
     * People] Bibles is at 2, so Videos is inserted at 3, before People. All sort indexes are then
     * rewritten and only the new section is scanned, all inside one transaction.
     */
    public void AddPotentiallyMissingSections(ItemList sections) {
        if (!ContainsSection(sections, "Videos")) {
            mManagedDataContext.beginTransaction();
            RCSectionConfig videos = this.AddSection("Videos", 3, 1, 13, 113);

            videos.Save();
            // Stays -1 when no Bibles section is found. When Bibles is last, index equals the
            // size, and both cases append.
            int index = -1;
            for (int i = 0; i < sections.items.size(); i++) {
                RCSectionConfig section = (RCSectionConfig) sections.get(i);

                if (section.Get_Title().value == "Bibles"
                        || StringUtils.equalsIgnoreCase(section.Get_Title().value, "Bibles")) {
                    index = i + 1;
                    break;
                }
            }

            if (index != -1 && index < sections.items.size()) {
                sections.insert(index, videos);
            } else {
                sections.add(videos);
            }

            // Renumbers from 0 so that the stored sort indexes match the new list order.
            for (int i = 0; i < sections.items.size(); i++) {
                RCSectionConfig config = (RCSectionConfig) sections.get((long) i);
                config.SetSortIndex((long) i);
                config.Save();
            }

            // Scans only the new section; the existing sections keep what they already hold.
            ScanDocuments(new ItemList(IRCQuerySection.class, new IRCQuerySection[] {videos}, 1));
            mManagedDataContext.endTransaction();
        }
    }

    /**
     * Returns null when there is no data context or the row insert fails. Flag bits: 1 sets
     * enabled, 2 sets open-to-first-location, 4 sets group-by to 1, and 16 to 256 set a content
     * type. For example, flags 5 gives an enabled, grouped section, 3 gives enabled with
     * open-to-first-location, and 257 gives enabled with content type 5.
     */
    public RCSectionConfig AddSection(String title, int type, int flags, int... contentTypes) {
        DataContext context = this.mManagedDataContext;

        if (context == null) {
            return null;
        }

        // Inserts an empty row; its id becomes the section's identity, and the fields are filled
        // by the setters and saved at the end.
        long id = context.insertRow(RCSectionConfig.TableName(), null);

        if (id <= 0) {
            return null;
        }

        RCSectionConfig section = new RCSectionConfig(id, this);
        section.SetSectionType(type);
        section.SetTitle(title);
        section.SetEnabled((flags & 1) == 1);

        section.SetOpenBookToFirstLocation((flags & 2) == 2);
        section.SetGroupBy((flags & 4) == 4 ? 1 : 0);

        // the content type flags are checked in order, so the highest set flag wins
        if ((flags & 16) == 16) {
            section.SetContentType(1L);
        }

        if ((flags & 32) == 32) {
            section.SetContentType(2L);
        }

        if ((flags & 64) == 64) {
            section.SetContentType(3L);
        }

        if ((flags & 128) == 128) {
            section.SetContentType(4L);
        }

        if ((flags & 256) == 256) {
            section.SetContentType(5L);
        }

        // One content-type row per vararg, each linked to the section. A failed insert skips that
        // class id without error. With no varargs, as for My Notes and Tags, no rows are made.
        for (int contentType : contentTypes) {
            long classIdMapId = context.insertRow(RCSectionContentType.TableName(), null);

            if (classIdMapId > 0) {
                RCSectionContentType classIdMap = new RCSectionContentType(classIdMapId, this);
                classIdMap.SetClassId(contentType);
                classIdMap.Save();
                context.linkRecords(section, classIdMap);
            }
        }

        section.Save();
        return section;
    }

    /**
     * Creates the sixteen default sections in one transaction and gives them sort indexes 0
     * (Content) to 15 (Tags) by list position. The lookup section is fetched or created
     * afterwards, so it keeps its own sort index of 1000 rather than being renumbered.
     */
    public ObjectArray BuildSections() {
        mManagedDataContext.beginTransaction();
        ItemList sections = new ItemList(IRCQuerySection.class);

        sections.add(
                this.AddSection(
                "Content",
                3,
                0,
                8, 12, 6, 2, 10, 9, 5, 7, 107, 1, 13));

        sections.add(this.AddSection("Related Verses",
                        1,
                        5,
                        10));

        sections.add(this.AddSection("Commentaries", 1,
                        1,
                        2,
                        1));

        sections.add(this.AddSection("Bibles",
                        1,
                        3,
                        14));

        RCSectionConfig videos = this.AddSection("Videos", 3, 1, 13, 113);
        videos.Save();
        sections.add(videos);

        sections.add(this.AddSection("People",
                        2,
                        17));

        sections.add(this.AddSection("Places",
                        2,
                        33));

        sections.add(this.AddSection("Topics",
                        2,
                        257));

        sections.add(this.AddSection("Maps", 3,
                        1,
                        7, 107));

        sections.add(this.AddSection("Charts", 3,
                        1,
                        6, 106));

        sections.add(this.AddSection("Images", 3,
                        1,
                        5, 105));

        sections.add(this.AddSection("Sermons", 3,
                        1,
                        16));

        sections.add(this.AddSection("Outlines", 1,
                        1,
                        3, 103, 4));

        sections.add(this.AddSection("Introductions", 1,
                        1,
                        108, 106, 102, 105, 107, 101, 111, 103, 113, 18));

        sections.add(this.AddSection("My Notes", 4,
                1));

        sections.add(this.AddSection("Tags", 5,
                1));

        for (long index = 0; index < sections.items.size(); index++) {
            RCSectionConfig section = (RCSectionConfig) sections.get(index);
            section.SetSortIndex(index);
            section.Save();
        }

        // The lookup section is added only so that the scan below fills it too.
        sections.add(GetLookupSection());

        ScanDocuments(sections);

        mManagedDataContext.endTransaction();
        // The result is read back from the database, so, like every QuerySections result, it
        // leaves out the lookup section scanned above.
        return QuerySections();
    }

    /**
     * Compares titles case-insensitively and skips null entries; an empty list gives false.
     */
    public boolean ContainsSection(ItemList sections, String title) {
        for (int i = 0; i < sections.items.size(); i++) {
            RCSectionConfig config = (RCSectionConfig) sections.get(i);
            String name = config == null ? null : config.Get_Title().value;

            if (name != null && (name == title || StringUtils.equalsIgnoreCase(name, title))) {
                return true;
            }
        }

        return false;
    }

    @Override
    public NotificationTableRegistry GetDataModel() {
        return DataModel();
    }

    @Override
    public int GetExpectedVersion() {
        return CURRENT_VERSION;
    }

    /**
     * First call, under the lock: finds one section that either has a content-type row with class
     * id 17 or has section type 6. Type 6 is preferred, then the lowest rowid. A section matched
     * only by class id 17 is turned into type 6, its content-type rows are saved again and it is
     * rescanned. If nothing matches, a General Lookup section of type 6 is created with sort index
     * 1000 and scanned. Later calls return the cached field.
     */
    @Override
    public IRCQuerySection GetLookupSection() {
        IRCQuerySection section;

        synchronized (_lock) {
            section = _lookupSection;

            if (section == null) {
                QuerySections(); // also adds any missing default sections
                SortableColumn rel = this.GetDataModel().findRelation(RCSectionConfig.TableName(), RCSectionContentType
                        .TableName());
                String query = String.format("SELECT DISTINCT %1$s.rowid FROM %1$s                                      LEFT JOIN %2$s ON %1$s.rowid=%3$s WHERE %2$s.%4$s=? OR %1$s.%5$s = %6$d                                      ORDER BY CASE WHEN %1$s.%5$s = %6$d THEN 0 ELSE 1 END, %1$s.rowid LIMIT 1",
                        rel.sourceColumn,
                        rel.alternateColumn,
                        rel.sortColumnName,
                        "class_id",
                        "section_type",
                        6);//$NON-NLS-1$//$NON-NLS-2$
                BaseDatabase ec = mManagedDataContext.tableAccess;
                // 17 is bound to the single ? placeholder, the class id test in the WHERE clause.
                SqliteRowCursor c = (ec != null) ? ec.executeQuery(query, ValueArray.fromLong(17L)) : null;
                try {
                    if (c != null && c.hasRow()) {
                        _lookupSection = new RCSectionConfig(c.readLong(0), this);
                    }
                } finally {
                    if (c != null) {
                        c.Dispose();
                    }
                }

                RCSectionConfig s1 = OTBaseObject.asType(_lookupSection, RCSectionConfig.class);

                if (s1 != null && s1.GetSectionType() != 6) {
                    s1.SetSectionType(6);
                    s1.Save();

                    // The ids listed here are content-type row ids associated with the section,
                    // not book ids.
                    ArrayList books = this.GetAssociatedObjectIds(s1, RCSectionContentType.TableName(), 0).items;

                    for (Object book : books) {
                        RCSectionContentType classType = new RCSectionContentType(((TimestampId) book).value, this);

                        classType.Save(); //update class type
                    }

                    ScanDocuments(new ItemList(IRCQuerySection.class, new IRCQuerySection[] {s1}, 1));
                }

                if (_lookupSection == null) {
                    RCSectionConfig lookup = this.AddSection(
                            "General Lookup", 6, 1);
                    lookup.SetSortIndex(1000L);
                    lookup.Save();
                    _lookupSection = lookup;
                    ScanDocuments(new ItemList(IRCQuerySection.class, new IRCQuerySection[] {lookup}, 1));
                }

                return _lookupSection;
            }
        }

        // Reached only when the section was already cached before the lock was taken.
        return section;
    }

    /**
     * First matches the section content type among the GetSections results, which may build the
     * defaults. If none matches, it queries all section rows directly, which also reaches sections
     * that GetSections leaves out, such as the lookup section. Returns null when neither finds a
     * match.
     */
    @Override
    public IRCQuerySection GetSection(int contentType) {
        IRCQuerySection s = null;

        Iterator iterator = GetSections().iterator();
        while (iterator.hasNext()) {
            RCSectionConfig _s = OTBaseObject.asType((IRCQuerySection) iterator.next(), RCSectionConfig.class);

            if (_s != null && (int) _s.GetContentType() == contentType) {
                s = _s;
                return s;
            }
        }

        RCRowFactory mapper = new RCRowFactory(this, 2);
        ObjectArray secs = QueryRows(IRCQuerySection.class, RCSectionConfig.TableName().value,
                String.format("%1$s = %2$d", "section_content_type", contentType), null, mapper);

        if (secs.length > 0) {
            s = (IRCQuerySection) secs.elements[0];
        }

        return s;
    }

    /**
     * An empty database gets the default sections. Otherwise the lookup section is ensured and the
     * video rescan is tried once. After a fresh build the flag stays false, so the next call still
     * runs the rescan check.
     */
    @Override
    public ObjectArray GetSections() {
        ObjectArray sections;

        synchronized (_lock) {
            sections = QuerySections();

            if (sections.length <= 0) {
                sections = BuildSections();
            } else {
                GetLookupSection();//ensure lookup section exists

                if (!_hasRescannedVideo) {
                    RescanVideoSectionIfNecessary();
                    _hasRescannedVideo = true;
                }
            }
        }

        return sections;
    }

    /**
     * Returns the first setting whose identifier equals the name, or null. A null name is
     * formatted as the text null and matches only an identifier spelled that way.
     */
    public RCSetting GetSetting(String name) {
        RCRowFactory mapper = new RCRowFactory(this, 2 - 1);
        // double quotes inside the quoted value are doubled so the name cannot end the literal
        String escapedName = name == null ? null : name.replace("\"", "\"\"");

        ObjectArray r = QueryRows(RCSetting.class, RCSetting
                .TableName().value, String.format("%1$s = \"%2$s\"", "setting_identifier", escapedName), //$NON-NLS-1$ //$NON-NLS-2$
                null, mapper);
        return (r.length > 0) ? (RCSetting) r.elements[0] : null;
    }

    /**
     * Walks every section row, the lookup section included. An added id is checked only if the
     * library still has that document; a removed id is dropped from each section by id.
     */
    public void HandleChangedDocument(long changedId, boolean added) {
        Iterator iterator = QueryRows(RCSectionConfig.class, RCSectionConfig
                .TableName().value, null, null, new RCRowFactory(this, 0)).iterator();

        while (iterator.hasNext()) {
            RCSectionConfig section = (RCSectionConfig) iterator.next();

            if (added) {
                DocumentProduct doc = otLibrary.getInstance().getDocument(changedId);

                if (doc != null) {
                    section.CheckDocument(doc);
                }
            } else {
                section.RemoveDocument(changedId);
            }
        }
    }

    /**
     * Codes 23 and 27 check each id as an added document, and code 11 removes each id; any other
     * code is ignored.
     */
    public void HandleLibraryChange(otLibrary library, StringListHolder data) {
        if (data == null) {
            return;
        }

        JsonSet ids = data.items;
        library = library != null ? library : otLibrary.getInstance();
        AnnotationUpdater updater;
        DocumentProduct product;

        switch (data.position) {
            case 23:
            case 27:
                for (Long id : (HashSet<Long>) ids.items) {
                    product = library.getDocument(id);

                    // Ids whose document is gone or has no content source are skipped, and the
                    // remaining ids in the set are still handled.
                    if (product == null) {
                        continue;
                    }

                    // The document is fetched a second time through the product's own object id
                    // before the updater is built from it.
                    DocumentProduct doc = library.getDocument(product.GetObjectId());
                    updater = doc == null ? null : new AnnotationUpdater(doc);

                    if (updater != null && updater.getContentSource() != null) {
                        HandleChangedDocument(id, true);
                    } else {
                        continue;
                    }
                }

                break;
            case 11: // $NON-NLS-1$
                for (Long productId : (HashSet<Long>) ids.items) {
                    HandleChangedDocument(productId, false);
                }

                break;
        }
    }

    /**
     * Dispatches on the three notification names registered in the constructor; any other name is
     * ignored.
     */
    @Override
    public void HandleNotification(OTBaseObject sender, String Notification, OTBaseObject params) {
        if (Notification == "LibraryChangedEvent" || StringUtils.equals(Notification, "LibraryChangedEvent")) {
            HandleLibraryChange(OTBaseObject.asType(sender, otLibrary.class), OTBaseObject.asType(params, StringListHolder.class));
        } else if (Notification == "book_set_component_changed" ||
                StringUtils.equals(Notification, "book_set_component_changed")) {
            // The range offset serves both as the purchase id and as the document id passed on.
            TimedRange range = OTBaseObject.asType(params, TimedRange.class);
            ProductContext context = range == null ? null : otLibrary.getInstance().getPurchaseInfo(range.offset);
            BookComponent manager = context == null ? null : OTBaseObject.asType(context.getManager(), BookComponent.class);
            // -1 marks a missing range, purchase info or component manager, and neither branch
            // below acts on it.
            int status = manager == null ? -1 : manager.getComponentCount();

            // With no components and a positive position the document is removed; with components
            // and a positive length it is added.
            if ((status == 0) && range.position > 0) {
                this.HandleChangedDocument(range.offset, false);
            } else if (status > 0 && range.length > 0) {
                this.HandleChangedDocument(range.offset, true);
            }
        } else if (Notification == "BookSetUpgradeInfoFetched"
                || StringUtils.equals(Notification, "BookSetUpgradeInfoFetched")) {
            // Maps each set product id to its member product ids. Members come from
            // collection-component rows with role 1, and also from products whose
            // book_set_upgrade_id names an existing product, grouped under that id.
            KeyedStore sets = new KeyedStore(ItemList.class);
            String query = String.format("SELECT %1$s, %2$s FROM %3$s WHERE %4$s = %5$d",
                    "collection_product_id",
                    "component_product_id",
                    CollectionComponent.TableName().value,
                    "role", Integer.valueOf(1));

            SqliteRowCursor c1 = otLibrary.getInstance().GetManagedDataContext().dataAccess.queryRow(query);

            try {
                while (c1 != null && c1.hasRow()) {
                    long collectionId = c1.readLong(0);
                    long componentId = c1.readLong(1);
                    ItemList books = (ItemList) sets.getValue(collectionId);

                    if (books == null) {
                        books = new ItemList(Long.class);
                        sets.putValue(collectionId, books);
                    }

                    books.add(componentId);
                }
            } finally {
                if (c1 != null) {
                    c1.Dispose();
                }
            }

            String upgradesQ = String.format("SELECT id, %1$s FROM %2$s WHERE IFNULL(%1$s, 0) > 0 AND %1$s IN (SELECT id FROM %2$s)",
                    "book_set_upgrade_id", DocumentProduct.TableName().value);
            SqliteRowCursor c2 = otLibrary.getInstance().GetManagedDataContext().dataAccess.queryRow(upgradesQ);

            try {
                while (c2 != null && c2.hasRow()) {
                    long productId = c2.readLong(0);
                    long upgradeSetId = c2.readLong(1);
                    ItemList books = (ItemList) sets.getValue(upgradeSetId);

                    if (books == null) {
                        books = new ItemList(Long.class);
                        sets.putValue(upgradeSetId, books);
                    }

                    books.add(productId);
                }
            } finally {
                if (c2 != null) {
                    c2.Dispose();
                }
            }

            // Then, for each section, in its own transaction, each set replaces its members at the
            // position of its earliest member. For example, if set 900 has members 10 and 11 and
            // the section holds 11 at sort index 3 and 10 at 5, the query picks 11's entry. The
            // entry for 900 is created and linked if missing, takes sort index 3 and 11's enabled
            // flag, and then 10 and 11 are removed.
            SortableColumn rel = DataModel().findRelation(RCSectionConfig.TableName(), RCBookConfig.TableName());

            Iterator sectionIterator = GetSections().iterator();
            while (sectionIterator.hasNext()) {
                RCSectionConfig section = OTBaseObject.asType((IRCQuerySection) sectionIterator.next(), RCSectionConfig.class);

                if (section == null) {
                    continue;
                }

                long sectionId = section.GetObjectId();
                GetManagedDataContext().beginTransaction();

                Iterator keyIterator = sets.keySet().iterator();
                while (keyIterator.hasNext()) {
                    Long productId = (Long) keyIterator.next();
                    ObjectList books = (ObjectList) sets.getValue(productId);
                    String selectQuery =
                            String.format(
                                    "SELECT id FROM %1$s WHERE %2$s = %3$d AND %4$s IN (%5$s) ORDER BY " +
                                            "%6$s ASC",
                                    RCBookConfig.TableName().value,//1
                                    rel.sortColumnName,//2
                                    sectionId,//3
                                    "product_id",//4
                                    TextString.joinLongs(books),//5
                                    "sort_index");//$NON-NLS-1$

                    SqliteRowCursor c3 = GetManagedDataContext().dataAccess.queryRow(selectQuery);

                    long bookId = -1;
                    try {
                        // Only the first row is read, which is the member entry with the lowest
                        // sort index; no row leaves bookId at -1 and the set is skipped.
                        bookId = c3 == null || !c3.hasRow() ? -1 : c3.readLong(0);
                    } finally {
                        if (c3 != null) {
                            c3.Dispose();
                        }
                    }

                    if (bookId > 0) {
                        RCBookConfig config = new RCBookConfig(bookId, this);
                        RCBookConfig newConfig = section.GetDocument(productId);

                        if (newConfig == null) {
                            long newId = GetManagedDataContext().insertRow(RCBookConfig.TableName(), null);

                            if (newId > 0) {
                                newConfig = new RCBookConfig(newId, this);
                                GetManagedDataContext().linkRecords(newConfig, section);
                                newConfig.SetProductId(productId);
                            }
                        }

                        if (newConfig != null) {
                            newConfig.SetSortIndex(config.GetSortIndex());
                            newConfig.SetEnabled(config.IsEnabled());
                            newConfig.Save();
                        }

                        Iterator bookIterator = books.iterator();
                        while (bookIterator.hasNext()) {
                            section.RemoveDocument((Long) bookIterator.next());
                        }
                    }
                }

                GetManagedDataContext().endTransaction();
            }

            // Posted once, after every section has been processed.
            otNotificationCenter.Instance().PostNotification(this, RC_CONFIG_CHANGED_NOTIFICATION);
        }
    }

    /**
     * Writes setting 1372 as true. ShouldShowBibleProjectPromoItem reads the same id with default
     * false, so the item shows until this is called.
     */
    public void HideBibleProjectPromoItem() {
        SettingsManager.getInstance().setBoolean(1372, true, true);
        otNotificationCenter.Instance().PostNotification(this, RC_CONFIG_CHANGED_NOTIFICATION);
    }

    /**
     * When the base setup succeeds and the stored version is below 3, it clears open_to_first_loc
     * on every section that has no content-type row with class id 14. It then returns the result
     * of that UPDATE instead of the base result. Among the defaults, Bibles has flags 3 and class
     * id 14, so it keeps the flag.
     */
    @Override
    public boolean PrepareDatabaseForFirstUse() {
        boolean succ = super.PrepareDatabaseForFirstUse();

        if (succ && this.GetCurrentDatabaseVersion() < 3) {
            SortableColumn rel = DataModel().findRelation(RCSectionConfig.TableName(), RCSectionContentType.TableName());
            String query = String.format("UPDATE %1$s SET %2$s = 0 WHERE %2$s = 1 " +
                    "AND " +
                    "NOT EXISTS (SELECT id FROM %3$s WHERE %4$s = %5$d AND %6$s = %1$s.rowid)",
                    RCSectionConfig.TableName().value,
                    "open_to_first_loc",
                    RCSectionContentType.TableName().value,
                    "class_id",
                    14,
                    rel.sortColumnName);
            return GetManagedDataContext().dataAccess.execute(query);
        }

        return succ;
    }

    /**
     * Updates the value of an existing setting, or inserts a new row keyed by a fresh timestamp
     * id. It returns null only when that insert fails. Both the lookup and the write run in one
     * transaction.
     */
    public RCSetting PutSetting(String name, String value) {
        mManagedDataContext.beginTransaction();

        RCSetting config = GetSetting(name);

        if (config != null) {
            config.SetSettingValueAsString(value);
            config.Save();
        } else {
            long id = TimestampId.generateId();
            ValueDictionary values = new ValueDictionary();
            values.putString("setting_identifier", name);
            values.putString("setting_value", value);

            if (mManagedDataContext.insertRow(id, values, RCSetting.TableName())) {
                config = new RCSetting(id, this);
            }
        }

        mManagedDataContext.endTransaction();
        return config;
    }

    /**
     * Lists all sections except type 6, ordered by sort_order. The class id test applies to each
     * joined row. A section with no content types joins to NULL and is kept. A section is dropped
     * only when every joined row has class id 17, and DISTINCT collapses its duplicate rows.
     */
    public ObjectArray QuerySections() {
        SortableColumn rel = this.GetDataModel().findRelation(RCSectionConfig.TableName(), RCSectionContentType.TableName());
        String query = String.format("        SELECT DISTINCT %1$s.rowid         FROM %1$s LEFT JOIN %2$s ON %1$s.rowid=%3$s" +
                        "         WHERE %4$s IS NOT ? AND %5$s IS NOT %6$d" +
                        "         ORDER BY %7$s",
                rel.sourceColumn,
                rel.alternateColumn,
                rel.sortColumnName,
                "class_id",
                "section_type",
                6,
                "sort_order");//$NON-NLS-1$

        BaseDatabase da = mManagedDataContext.tableAccess;
        ItemList sections = new ItemList(IRCQuerySection.class);
        SqliteRowCursor curs = da != null ? da.executeQuery(query, ValueArray.fromLong(17L)) : null;

        try {
            while (curs != null && curs.hasRow()) {
                RCSectionConfig config = new RCSectionConfig(curs.readLong(0), this);
                sections.add(config);
            }
        } finally {
            if (curs != null) {
                curs.Dispose();
            }
        }

        // Skipped on an empty result, so an empty database is left for BuildSections to fill.
        if (sections.items.size() > 0) {
            AddPotentiallyMissingSections(sections);
        }

        return sections.toTypedArray();
    }

    public void RescanSections() {
        ScanDocuments(QuerySections()); //rescan docs
    }

    /**
     * Finds the first section titled Videos, ignoring case. Only when it holds no books and the
     * library has at least one document file of type 7 is that section scanned. Without a Videos
     * section nothing happens.
     */
    public void RescanVideoSectionIfNecessary() {
        ObjectArray sections = QuerySections();
        IRCQuerySection videoSection = null;

        if (sections != null) {
            Iterator iterator = sections.iterator();
            while (iterator.hasNext()) {
                IRCQuerySection s = (IRCQuerySection) iterator.next();
                RCSectionConfig config = OTBaseObject.asType(s, RCSectionConfig.class);

                if (config != null) {
                    TextString videos = config.Get_Title();

                    if (videos != null && videos.equalsString("Videos", true)) {
                        videoSection = s;
                        break;
                    }
                }
            }
        }

        ObjectList videos = videoSection == null ? null : videoSection.GetBooks();

        if (videos != null && videos.Length() == 0) {
            long videoCount = 0;
            String countQ = String.format("SELECT COUNT(*) FROM %1$s WHERE %2$s = %3$d",
                    DocumentFileRecord.TableName().value, "file_type", Integer.valueOf(7));
            SqliteRowCursor c = otLibrary.getInstance().GetManagedDataContext().dataAccess.queryRow(countQ);

            try {
                if (c != null && c.hasRow()) {
                    videoCount = c.readLong(0);
                }
            } finally {
                if (c != null) {
                    c.Dispose();
                }
            }

            if (videoCount > 0) {
                this.ScanDocuments(new ItemList(IRCQuerySection.class, new IRCQuerySection[] {videoSection}, 1));
            }
        }
    }

    /**
     * Takes a copy of the library's full document list and offers each document to each section in
     * turn, inside one transaction. Entries that are not RCSectionConfig are skipped, and a null
     * list does nothing.
     */
    public void ScanDocuments(ObjectList sections) {
        if (sections == null) {
            return;
        }

        QueryResult2 results = otLibrary.getInstance().getAllDocuments().copy();

        mManagedDataContext.beginTransaction();

        ArrayList documents = results.items;
        for (int i = 0; i < documents.size(); i++) {
            DocumentProduct doc = (DocumentProduct) documents.get(i);

            Iterator iterator = sections.iterator();
            while (iterator.hasNext()) {
                RCSectionConfig config = OTBaseObject.asType((IRCQuerySection) iterator.next(), RCSectionConfig.class);

                if (config != null) {
                    config.CheckDocument(doc);
                }
            }
        }

        mManagedDataContext.endTransaction();
    }

    public boolean ShouldShowBibleProjectPromoItem() {
        return !SettingsManager.getInstance().getBoolean(1372, false);
    }

    /**
     * Reads setting 1296, which defaults to false.
     */
    public boolean ShowStoreLinks() {
        return SettingsManager.getInstance().getBoolean(1296, false);
    }

    /**
     * The cache is cleared under the lock before the database is prepared again, so a concurrent
     * GetLookupSection cannot keep a section from the old database.
     */
    @Override
    public void SyncClientDatabaseHandleChanged() {
        synchronized (_lock) {
            _lookupSection = null;
        }

        PrepareDatabaseForFirstUse();
        super.SyncClientDatabaseHandleChanged();
    }

    /**
     * The context is set to null before InitContextManager opens it. The UPDATE then sets section
     * type 1 for any rows titled Outlines or Introductions, the same type BuildSections gives
     * them, and it runs on every construction. Registration comes last, after the context is
     * ready.
     */
    public RCUserQueryProvider(DatabaseFile databaseFile) {
        super(MANAGED_DATA_SET_NAME_WCHAR, MANAGED_DATA_SET_NAME_FOR_UI_WCHAR);
        mManagedDataContext = null;
        _hasRescannedVideo = false;
        InitContextManager(true, databaseFile, false);

        DataContext uc = GetManagedDataContext();
        BaseDatabase da = (uc != null) ? uc.dataAccess : null;

        if (da != null) {
            da.execute("UPDATE OR IGNORE study_guide_content_sections SET section_type = 1 WHERE title IN ('Outlines', 'Introductions')");//$NON-NLS-1$
        }

        otNotificationCenter.Instance().Register(this, "LibraryChangedEvent",
                "book_set_component_changed",
                "BookSetUpgradeInfoFetched");
    }

}
