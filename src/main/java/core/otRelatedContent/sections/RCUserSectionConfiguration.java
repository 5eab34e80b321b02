/*
 * Keeps the ordered list of related-content sections in one shared instance. The list is loaded
 * lazily from RCUserSectionDataManager on first use, and a default set is built and saved when no
 * sections are stored. GetUserSectionConfiguration fills mSections and, depending on settings
 * flags, adds missing sections, prunes documents that are no longer available, and passes library
 * products to CheckDocumentShouldBeAddedToSection. That method files a product into each section
 * whose class rules or content database match. The index accessors can leave out one section
 * (mSectionToHide) and treat a book-category section with location class 17 as a separate lookup
 * section kept at the end; MoveSection and the sorting passes persist order through each section's
 * Save.
 */
package core.otRelatedContent.sections;

import core.otBook.library.otLibrary;
import core.otFoundation.application.android.IoC;
import core.otFoundation.application.otNotificationCenter;
import core.otFoundation.logging.otLogger;
import core.otReader.localization.ILocalizer;
import core.otRelatedContent.entity.RCEntityType;
import core.otRelatedContent.location.RCContentLocationClass;

import unnamed.OTBaseObject;
import unnamed.DatabaseFile;
import unnamed.Database;
import unnamed.SqliteRowCursor;
import unnamed.ManagedObject;
import unnamed.JsonArray;
import unnamed.ObjectList;
import unnamed.DocumentProduct;
import unnamed.ProductFormat;
import unnamed.QueryBuilder;
import unnamed.QueryResult2;
import unnamed.SettingsManager;
import unnamed.TextString;

/**
 * Callers normally reach this through Instance(). The loaded list, hidden index and lookup section
 * live in instance fields, so an object made with the public constructor keeps its own separate
 * copies.
 */
public class RCUserSectionConfiguration extends OTBaseObject {
    /**
     * Book-category section carrying location class 17, found while loading stored sections and
     * moved to the end of mSections. It stays null when no such section exists, including after a
     * default build, whose book-category sections carry no class 17.
     */
    protected RCContentBookCategorySection mLookupSection;
    /**
     * Cached section list in sort order. It is null until GetUserSectionConfiguration builds it,
     * and CheckDocumentShouldBeAddedToSection sets it back to null to force a rebuild; most
     * accessors load it on demand while it is null.
     */
    protected JsonArray mSections;
    /**
     * Raw index in mSections of the one section left out of visible indexing, or -1 for none. A
     * default build sets it to the empty videos section, and it is cleared when a product is added
     * to a section titled Videos.
     */
    protected int mSectionToHide;
    /**
     * Shared instance, created by Instance() on first use.
     */
    static RCUserSectionConfiguration mInstance;
    /**
     * True once a rescan request has been written for an inaccessible product. It stops later
     * inaccessible products from writing the setting again until an accessible product resets it.
     */
    protected boolean mSetRescanLibraryFlag;
    /**
     * True while GetUserSectionConfiguration is filling mSections, so that
     * CheckDocumentShouldBeAddedToSection does not drop the list the loader is iterating.
     */
    private boolean mBuildingSections;

    static {
        RCUserSectionConfiguration.mInstance = null;
    }

    public RCUserSectionConfiguration() {
        super();
        // -1 means no section is hidden; the index accessors test for a value of 0 or more.
        this.mSectionToHide = -1;
        this.mSetRescanLibraryFlag = false;
        this.mSections = null;
        this.mLookupSection = null;
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards; the section list
     * itself is not loaded here.
     */
    public static RCUserSectionConfiguration Instance() {
        if(RCUserSectionConfiguration.mInstance == null) {
            RCUserSectionConfiguration.mInstance = new RCUserSectionConfiguration();
        }

        return RCUserSectionConfiguration.mInstance;
    }

    /**
     * Returns the field without loading anything, so the result is null until the configuration
     * has been built.
     */
    public RCContentBookCategorySection GetLookupSection() {
        return this.mLookupSection;
    }

    /**
     * Loads the configuration first so the lookup section is known. The three entity sections at
     * lookup indexes 0 to 2 are counted unconditionally, even if GetEntitySectionForEntityType
     * would find none, and the lookup section adds a fourth.
     */
    public int GetNumberOfLookupSections() {
        if(this.mSections == null) {
            this.GetUserSectionConfiguration(false);
        }

        if(this.mLookupSection == null) {
            return 3;
        }

        return 4;
    }

    /**
     * Lookup indexes 0, 1 and 2 map to the entity sections for entity type identifiers 1, 2 and 5,
     * searched in mSections. Index 3 returns mLookupSection, which may be null, and any other
     * index returns null.
     */
    public RCContentSection GetLookupSectionAtIndex(int nIndex) {
        if(nIndex == 0) {
            return this.GetEntitySectionForEntityType(RCEntityType.TypeForIdentifier(1));
        }

        if(nIndex == 1) {
            return this.GetEntitySectionForEntityType(RCEntityType.TypeForIdentifier(2));
        }

        if(nIndex == 2) {
            return this.GetEntitySectionForEntityType(RCEntityType.TypeForIdentifier(5));
        }

        if(nIndex == 3) {
            return this.mLookupSection;
        }
        return null;
    }

    /**
     * Linear search that returns the first entity section whose entity type has the same integer
     * identifier as pEntityType. It returns null when the list can't be loaded or no section
     * matches.
     */
    public RCContentEntitySection GetEntitySectionForEntityType(RCEntityType pEntityType) {
        if(this.mSections == null) {
            this.GetUserSectionConfiguration(false);
        }

        if(this.mSections != null) {
            int count = this.mSections.size();
            for(int i = 0; i < count; ++i) {
                RCContentSection section = (RCContentSection)this.mSections.get(((long)i));
                if((section instanceof RCContentEntitySection)) {
                    RCContentEntitySection entitySection = OTBaseObject.asType(section, RCContentEntitySection.class);
                    if(entitySection.GetEntityTypeForSection().GetIntIdentifier() == pEntityType.GetIntIdentifier()) {
                        return entitySection;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Counts sections for display. The lookup section is subtracted because loading keeps it last,
     * and the hidden section is subtracted unless bIgnoreHidden is set. Example: 16 sections with
     * a lookup section and mSectionToHide 13 give 16 - 1 - 1 = 14, or 15 when bIgnoreHidden is
     * true.
     */
    public int GetNumberOfSections(boolean bIgnoreHidden) {
        if(this.mSections == null) {
            this.GetUserSectionConfiguration(false);
        }

        if(this.mSections != null) {
            int lookupCount = this.mLookupSection == null ? 0 : 1;
            return (bIgnoreHidden || this.mSectionToHide < 0 ? this.mSections.size() : this.mSections.size() - 1) - lookupCount;
        }

        return 0;
    }

    /**
     * Maps an index among enabled sections to a visible index. It counts the null or disabled
     * entries at visible positions 0 through nEnabledIndex and shifts the index forward by that
     * many. Example: nEnabledIndex 2 with only visible position 1 disabled gives index 3. Entries
     * reached by the shift are not checked again, and the result is null when the list has not
     * been loaded, because this method does not load it.
     */
    public RCContentSection GetEnabledContentSectionAtIndex(int nEnabledIndex) {
        RCContentSection result = null;
        if(this.mSections != null && nEnabledIndex < this.mSections.size()) {
            int index = nEnabledIndex;
            int i = 0;
            while(i <= nEnabledIndex) {
                RCContentSection section = this.GetContentSectionAtIndex(i, false);
                if(section == null || !section.IsEnabled()) {
                    ++index;
                }
                i = i + 1;
            }
            result = this.GetContentSectionAtIndex(index, false);
        }

        return result;
    }

    public RCContentSection GetContentSectionAtIndex(long nIndex, boolean bIgnoreHidden) {
        if(this.mSections == null) {
            this.GetUserSectionConfiguration(false);
        }

        // With bIgnoreHidden false and a section hidden, visible indexes at or past mSectionToHide
        // skip one raw entry. Example with 16 sections and hidden index 13: index 12 returns raw
        // 12, index 13 returns raw 14, and index 15 would need raw 16, so it returns null.
        if(!bIgnoreHidden && this.mSectionToHide >= 0) {
            if(nIndex < ((long)this.mSectionToHide)) {
                return OTBaseObject.asType(this.mSections.get(nIndex), RCContentSection.class);
            }

            if(nIndex + 1 < ((long)this.mSections.size())) {
                return OTBaseObject.asType(this.mSections.get(nIndex + 1), RCContentSection.class);
            }

            return null;
        }

        // Raw lookup; an index at or past the size returns null instead of reading past the end.
        if(nIndex < ((long)this.mSections.size())) {
            return OTBaseObject.asType(this.mSections.get(nIndex), RCContentSection.class);
        }

        return null;
    }

    /**
     * Both arguments are visible indexes. They are first turned into raw indexes by stepping past
     * the hidden section, as GetContentSectionAtIndex does. The list must already be loaded,
     * because this method does not load it.
     */
    public void MoveSection(long nSectionIndex, long nMoveToSectionIndex) {
        if(this.mSectionToHide >= 0 && nSectionIndex >= ((long)this.mSectionToHide)) {
            ++nSectionIndex;
        }

        if(this.mSectionToHide >= 0 && nMoveToSectionIndex >= ((long)this.mSectionToHide)) {
            ++nMoveToSectionIndex;
        }

        OTBaseObject movedSection = this.mSections.get(nSectionIndex);
        // Moving later inserts at target + 1 first and then removes the source, whose position the
        // insert does not change; the removal shifts the entry down onto the target. Example: raw
        // 1 to 4 inserts at 5, removes 1, and the section ends at 4. Moving earlier removes first,
        // so the target index still names the intended slot.
        if(nMoveToSectionIndex > nSectionIndex) {
            this.mSections.insertAt(movedSection, nMoveToSectionIndex + 1);
            this.mSections.removeAt(nSectionIndex);
        }
        else {
            this.mSections.removeAt(nSectionIndex);
            this.mSections.insertAt(movedSection, nMoveToSectionIndex);
        }

        // Each section gets its list position as its sort index and is saved, so the stored order
        // matches the list; listeners are then told through the notification center.
        int count = this.mSections.size();
        for(int i = 0; i < count; ++i) {
            RCContentSection section = (RCContentSection)this.mSections.get(((long)i));
            section.SetSortIndex(((long)i));
            section.Save();
        }

        otNotificationCenter.Instance().PostNotification(this, "RelatedContentConfigurationChangedEvent");
    }

    /**
     * True when the data manager reports a pending scan, or when its managed context holds no rows
     * in the section table; a null query result counts as empty.
     */
    public boolean IsLibraryScanNeededForConfiguration() {
        if(RCUserSectionDataManager.Instance().NeedsToDoLibraryScanOnNextConfigurationSetup()) {
            return true;
        }

        QueryBuilder query = new QueryBuilder();
        query.setTableName(RCContentSection.TableName());
        QueryResult2 records = RCUserSectionDataManager.Instance().GetManagedDataContext().query(query, false);
        return records == null || records.size() == 0;
    }

    /**
     * Builds mSections once and returns it, possibly null. A build runs only while the list is
     * null, and with bIgnoreRescanNeeded true it is also skipped while a library scan is pending,
     * which is how CheckDocumentShouldBeAddedToSection calls it. Stored sections take the first
     * branch and an empty store takes the default branch. An empty store with bIgnoreRescanNeeded
     * true leaves the list null and the rescan setting untouched.
     */
    public JsonArray GetUserSectionConfiguration(boolean bIgnoreRescanNeeded) {
        if(this.mSections == null && (!bIgnoreRescanNeeded || !RCUserSectionDataManager.Instance().NeedsToDoLibraryScanOnNextConfigurationSetup())) {
            // Set before any product is sorted, because CheckDocumentShouldBeAddedToSection reads
            // it to decide whether it may null the list.
            this.mBuildingSections = true;
            JsonArray allSections = RCUserSectionDataManager.Instance().GetAllSections();
            // Decides whether the stored rescan setting is cleared at the end; the branches below
            // turn it off when no library or pruning pass ran.
            boolean bClearRescanFlag = true;
            if(allSections != null && allSections.size() > 0) {
                this.mSections = allSections;

                // Find the lookup section and move it to the end of the list
                boolean bFoundLookup = false;
                // Scans backward, so the search stops at the last book-category section in the
                // list that carries location class 17. Moving it with removeAt and add keeps it
                // last, which GetNumberOfSections relies on when it subtracts it; if it is already
                // last, nothing moves. Only the in-memory order changes here, and in this branch
                // sort indexes are rewritten only in the flag 1255 pass below.
                for(int i = this.mSections.size() - 1; !bFoundLookup && i >= 0; --i) {
                    RCContentSection section = (RCContentSection)this.mSections.get(((long)i));
                    if((section instanceof RCContentBookCategorySection)) {
                        RCContentBookCategorySection categorySection = OTBaseObject.asType(section, RCContentBookCategorySection.class);
                        QueryResult2 bookClasses = categorySection.GetBookClasses();
                        int classCount = bookClasses.size();
                        for(int j = 0; !bFoundLookup && j < classCount; ++j) {
                            // Location class identifier 17 marks the lookup section. A match ends
                            // both loops through bFoundLookup, so at most one section is chosen.
                            if(OTBaseObject.asType(bookClasses.get(j), RCContentLocationClass.class).GetIntIdentifier() == 17) {
                                this.mLookupSection = null;
                                this.mLookupSection = categorySection;
                                if(i < this.mSections.size() - 1) {
                                    this.mSections.removeAt(((long)i));
                                    this.mSections.add(this.mLookupSection);
                                }
                                bFoundLookup = true;
                            }
                        }
                    }
                }

                SettingsManager featureFlags = SettingsManager.getInstance();
                boolean bLibraryChecked;
                // Settings flag 1255, which defaults to true, gates a pass that is set to false
                // when it finishes, so later loads skip it.
                if(featureFlags.getBoolean(1255, true)) {
                    int count = this.mSections.size();
                    boolean bNeedsCharts = true;
                    boolean bNeedsImages = true;
                    boolean bNeedsSermons = true;
                    // Each existing section title is compared with the localized charts, images
                    // and sermons strings; a match means that section already exists and is not
                    // created again.
                    for(int i = 0; i < count; ++i) {
                        RCContentSection section = OTBaseObject.asType(this.mSections.get(((long)i)), RCContentSection.class);
                        TextString title = null;
                        if(section != null) {
                            title = section.GetTitle();
                        }

                        if(title != null) {
                            if(title.equalsString(((ILocalizer)IoC.Get(ILocalizer.class)).getStringResource("rg_section_charts"), false)) {
                                bNeedsCharts = false;
                            }
                            else if(title.equalsString(((ILocalizer)IoC.Get(ILocalizer.class)).getStringResource("rg_section_images"), false)) {
                                bNeedsImages = false;
                            }
                            else if(title.equalsString(((ILocalizer)IoC.Get(ILocalizer.class)).getStringResource("rg_section_sermons"), false)) {
                                bNeedsSermons = false;
                            }
                        }
                    }

                    // Each missing section is created with its content classes, enabled, saved,
                    // and appended to the end of mSections.
                    if(bNeedsCharts) {
                        RCContentLocationClassSection chartsSection = RCUserSectionDataManager.Instance().CreateNewLocationTypeSection();
                        chartsSection.SetTitle("Charts");
                        chartsSection.AddContentClass(new RCContentLocationClass(6));
                        chartsSection.AddContentClass(new RCContentLocationClass(106));
                        chartsSection.SetEnabled(true);
                        chartsSection.SetOpenBookToFirstLocation(false);
                        chartsSection.SetGroupBy(0);
                        chartsSection.Save();
                        this.mSections.add(chartsSection);
                    }

                    if(bNeedsImages) {
                        RCContentLocationClassSection imagesSection = RCUserSectionDataManager.Instance().CreateNewLocationTypeSection();
                        imagesSection.SetTitle("Images");
                        imagesSection.AddContentClass(new RCContentLocationClass(5));
                        imagesSection.AddContentClass(new RCContentLocationClass(105));
                        imagesSection.SetEnabled(true);
                        imagesSection.SetOpenBookToFirstLocation(false);
                        imagesSection.SetGroupBy(0);
                        imagesSection.Save();
                        this.mSections.add(imagesSection);
                    }

                    if(bNeedsSermons) {
                        RCContentLocationClassSection sermonsSection = RCUserSectionDataManager.Instance().CreateNewLocationTypeSection();
                        sermonsSection.SetTitle("Sermons");
                        sermonsSection.AddContentClass(new RCContentLocationClass(16));
                        sermonsSection.SetEnabled(true);
                        sermonsSection.SetOpenBookToFirstLocation(false);
                        sermonsSection.SetGroupBy(0);
                        sermonsSection.Save();
                        this.mSections.add(sermonsSection);
                    }

                    // Products are read before renumbering, but they are sorted into sections only
                    // after every section has its new sort index saved.
                    JsonArray products = otLibrary.Instance().getAllDocuments();

                    // Sort indexes are set to list positions, so appended sections are stored
                    // after the existing ones.
                    int sectionCount = this.mSections.size();
                    for(int i = 0; i < sectionCount; ++i) {
                        RCContentSection section = OTBaseObject.asType(this.mSections.get(((long)i)), RCContentSection.class);
                        section.SetSortIndex(((long)i));
                        section.Save();
                    }

                    // Each non-null library product passes through
                    // CheckDocumentShouldBeAddedToSection. mSections is already set, so that
                    // method does not call back into this build.
                    int productCount = products.size();
                    for(int i = 0; i < productCount; ++i) {
                        DocumentProduct product = (DocumentProduct) products.get(i);
                        if(product != null) {
                            this.CheckDocumentShouldBeAddedToSection(product);
                        }
                    }

                    // Clearing the flag after the pass completes makes the pass run only once;
                    // bLibraryChecked tells the next step that the library was already sorted.
                    featureFlags.setBoolean(1255, false, false);
                    bLibraryChecked = true;
                }
                else {
                    bLibraryChecked = false;
                }

                // Settings flag 1238, which defaults to true, or a pending scan triggers the
                // pruning pass, and the flag is cleared before the work starts. Otherwise the
                // rescan setting is cleared only if the library pass above ran.
                if(featureFlags.getBoolean(1238, true) || RCUserSectionDataManager.Instance().NeedsToDoLibraryScanOnNextConfigurationSetup()) {
                    featureFlags.setBoolean(1238, false, false);
                    int count = this.mSections.size();
                    for(int i = 0; i < count; ++i) {
                        RCContentSection section = (RCContentSection)this.mSections.get(((long)i));
                        ObjectList documents = section.GetDocuments();
                        // Documents are visited from the last one down, so a removal does not
                        // shift the indexes still to be visited; each removal is saved at once.
                        if(documents != null) {
                            // Remove documents that are no longer available in the library
                            for(int j = documents.size() - 1; j >= 0; --j) {
                                RCContentSectionDocument document = (RCContentSectionDocument)documents.get(j);
                                DocumentProduct product = document.GetDocumentFromLibrary();
                                if(product == null || !product.isAvailable()) {
                                    section.RemoveDocument(document);
                                    section.Save();
                                }
                            }
                        }
                    }

                    // Sorts the whole library only if the flag 1255 pass did not already do so in
                    // this build.
                    if(!bLibraryChecked) {
                        JsonArray products = otLibrary.Instance().getAllDocuments();
                        int productCount = products.size();
                        for(int i = 0; i < productCount; ++i) {
                            DocumentProduct product = (DocumentProduct) products.get(i);
                            if(product != null) {
                                this.CheckDocumentShouldBeAddedToSection(product);
                            }
                        }
                    }
                }
                else {
                    // No pruning ran, so the stored rescan request is kept unless the library was
                    // sorted above.
                    bClearRescanFlag = bLibraryChecked;
                }
            }
            else if(!bIgnoreRescanNeeded) {
                JsonArray products = otLibrary.Instance().getAllDocuments();
                this.mSections = new JsonArray();
                RCContentLocationClassSection contentSection = RCUserSectionDataManager.Instance().CreateNewLocationTypeSection();
                contentSection.AddContentClass(new RCContentLocationClass(8));
                contentSection.AddContentClass(new RCContentLocationClass(12));
                contentSection.AddContentClass(new RCContentLocationClass(6));
                contentSection.AddContentClass(new RCContentLocationClass(2));
                contentSection.AddContentClass(new RCContentLocationClass(10));
                contentSection.AddContentClass(new RCContentLocationClass(9));
                contentSection.AddContentClass(new RCContentLocationClass(5));
                contentSection.AddContentClass(new RCContentLocationClass(7));
                contentSection.AddContentClass(new RCContentLocationClass(107));
                contentSection.AddContentClass(new RCContentLocationClass(1));
                contentSection.AddContentClass(new RCContentLocationClass(13));
                contentSection.SetTitle("Content");
                // Content is the only default section created disabled, so
                // GetEnabledContentSectionAtIndex shifts past it.
                contentSection.SetEnabled(false);
                contentSection.SetOpenBookToFirstLocation(false);
                contentSection.SetGroupBy(0);
                RCContentBookCategorySection relatedVersesSection = RCUserSectionDataManager.Instance().CreateNewBookCategorySection();
                relatedVersesSection.SetTitle("Related Verses");
                relatedVersesSection.AddBookClass(new RCContentLocationClass(10));
                relatedVersesSection.SetEnabled(true);
                relatedVersesSection.SetOpenBookToFirstLocation(false);
                // Related Verses is the only default section grouped with value 1; the other
                // sections that set a grouping use 0.
                relatedVersesSection.SetGroupBy(1);
                RCContentBookCategorySection commentariesSection = RCUserSectionDataManager.Instance().CreateNewBookCategorySection();
                commentariesSection.SetTitle("Commentaries");
                commentariesSection.AddBookClass(new RCContentLocationClass(2));
                commentariesSection.AddBookClass(new RCContentLocationClass(1));
                commentariesSection.SetEnabled(true);
                commentariesSection.SetOpenBookToFirstLocation(false);
                commentariesSection.SetGroupBy(0);
                RCContentBookCategorySection biblesSection = RCUserSectionDataManager.Instance().CreateNewBookCategorySection();
                biblesSection.SetTitle("Bibles");
                biblesSection.AddBookClass(new RCContentLocationClass(14));
                // Bibles is the only default section that opens its book at the first location.
                biblesSection.SetOpenBookToFirstLocation(true);
                biblesSection.SetEnabled(true);
                biblesSection.SetGroupBy(0);
                // The three entity sections take their entity types from identifiers 1, 2 and 5,
                // the same identifiers GetLookupSectionAtIndex searches for; they are given no
                // title here.
                RCContentEntitySection entitySection1 = RCUserSectionDataManager.Instance().CreateNewEntitySection();
                entitySection1.SetEntityTypeForSection(RCEntityType.TypeForIdentifier(1));
                entitySection1.SetEnabled(true);
                entitySection1.SetOpenBookToFirstLocation(false);
                entitySection1.SetGroupBy(0);
                RCContentEntitySection entitySection2 = RCUserSectionDataManager.Instance().CreateNewEntitySection();
                entitySection2.SetEntityTypeForSection(RCEntityType.TypeForIdentifier(2));
                entitySection2.SetEnabled(true);
                entitySection2.SetOpenBookToFirstLocation(false);
                entitySection2.SetGroupBy(0);
                RCContentEntitySection entitySection5 = RCUserSectionDataManager.Instance().CreateNewEntitySection();
                entitySection5.SetEntityTypeForSection(RCEntityType.TypeForIdentifier(5));
                entitySection5.SetEnabled(true);
                entitySection5.SetOpenBookToFirstLocation(false);
                entitySection5.SetGroupBy(0);
                RCContentLocationClassSection mapsSection = RCUserSectionDataManager.Instance().CreateNewLocationTypeSection();
                mapsSection.SetTitle("Maps");
                mapsSection.AddContentClass(new RCContentLocationClass(7));
                mapsSection.AddContentClass(new RCContentLocationClass(107));
                mapsSection.SetEnabled(true);
                mapsSection.SetOpenBookToFirstLocation(false);
                mapsSection.SetGroupBy(0);
                RCContentLocationClassSection chartsSection = RCUserSectionDataManager.Instance().CreateNewLocationTypeSection();
                chartsSection.SetTitle("Charts");
                chartsSection.AddContentClass(new RCContentLocationClass(6));
                chartsSection.AddContentClass(new RCContentLocationClass(106));
                chartsSection.SetEnabled(true);
                chartsSection.SetOpenBookToFirstLocation(false);
                chartsSection.SetGroupBy(0);
                RCContentLocationClassSection imagesSection = RCUserSectionDataManager.Instance().CreateNewLocationTypeSection();
                imagesSection.SetTitle("Images");
                imagesSection.AddContentClass(new RCContentLocationClass(5));
                imagesSection.AddContentClass(new RCContentLocationClass(105));
                imagesSection.SetEnabled(true);
                imagesSection.SetOpenBookToFirstLocation(false);
                imagesSection.SetGroupBy(0);
                RCContentLocationClassSection sermonsSection = RCUserSectionDataManager.Instance().CreateNewLocationTypeSection();
                sermonsSection.SetTitle("Sermons");
                sermonsSection.AddContentClass(new RCContentLocationClass(16));
                sermonsSection.SetEnabled(true);
                sermonsSection.SetOpenBookToFirstLocation(false);
                sermonsSection.SetGroupBy(0);
                RCContentBookCategorySection outlinesSection = RCUserSectionDataManager.Instance().CreateNewBookCategorySection();
                outlinesSection.SetTitle("Outlines");
                outlinesSection.AddBookClass(new RCContentLocationClass(3));
                outlinesSection.AddBookClass(new RCContentLocationClass(103));
                outlinesSection.AddBookClass(new RCContentLocationClass(4));
                outlinesSection.SetEnabled(true);
                outlinesSection.SetOpenBookToFirstLocation(false);
                outlinesSection.SetGroupBy(0);
                RCContentBookCategorySection introductionsSection = RCUserSectionDataManager.Instance().CreateNewBookCategorySection();
                introductionsSection.SetTitle("Introductions");
                introductionsSection.AddBookClass(new RCContentLocationClass(108));
                introductionsSection.AddBookClass(new RCContentLocationClass(106));
                introductionsSection.AddBookClass(new RCContentLocationClass(102));
                introductionsSection.AddBookClass(new RCContentLocationClass(105));
                introductionsSection.AddBookClass(new RCContentLocationClass(107));
                introductionsSection.AddBookClass(new RCContentLocationClass(101));
                introductionsSection.AddBookClass(new RCContentLocationClass(111));
                introductionsSection.AddBookClass(new RCContentLocationClass(103));
                introductionsSection.AddBookClass(new RCContentLocationClass(113));
                introductionsSection.AddBookClass(new RCContentLocationClass(18));
                introductionsSection.SetEnabled(true);
                introductionsSection.SetOpenBookToFirstLocation(false);
                introductionsSection.SetGroupBy(0);
                RCContentLocationClassSection videosSection = RCUserSectionDataManager.Instance().CreateNewLocationTypeSection();
                videosSection.SetTitle("Videos");
                videosSection.AddContentClass(new RCContentLocationClass(13));
                videosSection.AddContentClass(new RCContentLocationClass(113));
                videosSection.SetEnabled(true);
                videosSection.SetOpenBookToFirstLocation(false);
                videosSection.SetGroupBy(0);
                // The notes and tags sections are given only a title and an enabled state.
                RCContentUserNoteSection notesSection = RCUserSectionDataManager.Instance().CreateNewUserNotesSection();
                notesSection.SetTitle("My Notes");
                notesSection.SetEnabled(true);
                RCContentTagSection tagsSection = RCUserSectionDataManager.Instance().CreateNewTagSection();
                tagsSection.SetTitle("Tags");
                tagsSection.SetEnabled(true);
                this.mSections.add(contentSection);
                this.mSections.add(relatedVersesSection);
                this.mSections.add(commentariesSection);
                this.mSections.add(biblesSection);
                this.mSections.add(entitySection1);
                this.mSections.add(entitySection2);
                this.mSections.add(entitySection5);
                this.mSections.add(mapsSection);
                this.mSections.add(chartsSection);
                this.mSections.add(imagesSection);
                this.mSections.add(outlinesSection);
                this.mSections.add(introductionsSection);
                this.mSections.add(sermonsSection);
                this.mSections.add(videosSection);
                this.mSections.add(notesSection);
                this.mSections.add(tagsSection);

                // Sort indexes are assigned in memory only; the sections are saved after the
                // product pass below.
                int count = this.mSections.size();
                for(int i = 0; i < count; ++i) {
                    OTBaseObject.asType(this.mSections.get(((long)i)), RCContentSection.class).SetSortIndex(((long)i));
                }

                // Hide the videos section while it has no documents
                if(this.mSections != null) {
                    // Records the raw index of the first section whose title contains the
                    // localized videos string and that holds no documents (index 13 in this
                    // layout). This runs before products are sorted, so a product added to the
                    // Videos section next clears it again through
                    // CheckDocumentShouldBeAddedToSection.
                    int sectionCount = this.mSections.size();
                    for(int i = 0; i < sectionCount; ++i) {
                        RCContentSection section = OTBaseObject.asType(this.mSections.get(((long)i)), RCContentSection.class);
                        if(section.GetTitle().containsText(((ILocalizer)IoC.Get(ILocalizer.class)).getStringResource("rg_section_videos")) && section.GetDocuments().size() <= 0) {
                            this.mSectionToHide = i;
                            break;
                        }
                    }
                }

                // A null product list skips sorting, and the new sections are still saved below.
                if(products != null) {
                    int productCount = products.size();
                    for(int i = 0; i < productCount; ++i) {
                        DocumentProduct product = (DocumentProduct) products.get(i);
                        if(product != null) {
                            this.CheckDocumentShouldBeAddedToSection(product);
                        }
                    }
                }

                // Every section is saved last, so the defaults, their sort indexes and any
                // documents just added are persisted.
                for(int i = 0; i < this.mSections.size(); ++i) {
                    RCContentSection section = OTBaseObject.asType(this.mSections.get(((long)i)), RCContentSection.class);
                    if(section != null) {
                        section.Save();
                    }
                }
            }
            else {
                bClearRescanFlag = false;
            }

            // Marks the stored rescan request as handled, creating the setting if it does not
            // exist yet. This runs after this build's product passes, so it also replaces a true
            // value written by CheckDocumentShouldBeAddedToSection during them.
            if(bClearRescanFlag) {
                RCSetting setting = RCUserSectionDataManager.Instance().GetSettingsForIdentifier(RCSetting.RESCAN_LIBRARY_ID_WCHAR);
                if(setting == null) {
                    setting = RCUserSectionDataManager.Instance().CreateNewSetting(RCSetting.RESCAN_LIBRARY_ID_UDID, RCSetting.RESCAN_LIBRARY_ID_WCHAR);
                }

                if(setting != null) {
                    setting.SetSettingValueAsBool(false);
                    setting.Save();
                }
            }

            // Cleared once the build is done, so later inaccessible products may again drop the
            // cached list.
            this.mBuildingSections = false;
        }

        // Returns the cached list, which stays null when nothing could be built.
        return this.mSections;
    }

    /**
     * Removes the product from every section, loading the list first if needed, and saves each
     * section whether or not it held the product.
     */
    public void RemoveDocumentFromStudyGuide(DocumentProduct product) {
        if(this.mSections == null) {
            this.GetUserSectionConfiguration(false);
        }

        if(this.mSections != null) {
            int count = this.mSections.size();
            for(int i = 0; i < count; ++i) {
                RCContentSection section = OTBaseObject.asType(this.mSections.get(((long)i)), RCContentSection.class);
                section.RemoveDocument(product);
                section.Save();
            }
        }
    }

    /**
     * Adds pBook to each section it qualifies for and saves the sections it checks. A null
     * product, an unavailable product, or one without a product format is ignored.
     */
    public void CheckDocumentShouldBeAddedToSection(DocumentProduct pBook) {
        ProductFormat format = pBook == null ? null : pBook.getProductFormat();
        if(pBook != null && pBook.isAvailable() && format != null) {
            // A product whose access status is not valid (blocked, or neither owned nor licensed) is not sorted now; a library rescan is requested
            // instead. mSetRescanLibraryFlag makes the setting get written only once across a run
            // of invalid products, and a valid product resets it.
            if(!pBook.getItemAccess().isAccessible()) {
                if(!this.mSetRescanLibraryFlag) {
                    RCSetting setting = RCUserSectionDataManager.Instance().GetSettingsForIdentifier(RCSetting.RESCAN_LIBRARY_ID_WCHAR);
                    if(setting == null) {
                        setting = RCUserSectionDataManager.Instance().CreateNewSetting(RCSetting.RESCAN_LIBRARY_ID_UDID, RCSetting.RESCAN_LIBRARY_ID_WCHAR);
                    }

                    if(setting != null) {
                        setting.SetSettingValueAsBool(true);
                        this.mSetRescanLibraryFlag = true;
                        setting.Save();
                    }

                    // Dropping the cached list forces the next access to rebuild the
                    // configuration. The list is kept while the loader is still walking it.
                    if(!this.mBuildingSections) {
                        this.mSections = null;
                    }
                }

                // An inaccessible product is never added to any section.
                return;
            }

            // An accessible product resets the flag, so the next inaccessible product requests a
            // rescan again.
            this.mSetRescanLibraryFlag = false;
            // Loads with bIgnoreRescanNeeded true, so no build happens while a rescan is pending,
            // and the method then returns below without adding anything. When this is called from
            // inside a build, mSections is already set and the load is skipped.
            if(this.mSections == null) {
                this.GetUserSectionConfiguration(true);
            }

            if(this.mSections == null) {
                return;
            }

            // All section changes for this product share one transaction on the managed context's
            // connection. The finally block ends it and closes the attached content database.
            RCUserSectionDataManager.Instance().GetManagedDataContext().connection.beginTransaction();
            Database database = null;
            try {
            DatabaseFile contentDatabase = pBook.getContentDatabase();

            // Without a content database, only the flag and format tests can match, because every
            // content_locations query below needs database to be non-null.
            if(contentDatabase != null) {
                database = new Database(1);
                database.attach(contentDatabase, 1);
            }
            else {
                otLogger.Instance().LogInfo(TextString.format("Product %1$d checked against Resource Guide without a content database.", new Object[]{Long.valueOf(pBook.GetObjectId())}));
                database = null;
            }

            // Bits 512 and 16 of flags are tested below for particular class ids. For example,
            // flags 528 has both bits set, so class ids 1, 9 and 10 all match.
            long flags = pBook.getFlags();
            int count = this.mSections.size();
            // A section that already lists the product is skipped entirely, so repeating the call
            // for the same product adds nothing and saves nothing.
            for(int i = 0; i < count; ++i) {
                RCContentSection section = OTBaseObject.asType(this.mSections.get(((long)i)), RCContentSection.class);
                if(!section.IsDocumentInList(pBook)) {
                    boolean bAdded;
                    // Book-category sections try each book class in order until one adds the
                    // product. Class ids 1, 2, 9, 10, 14 and 17 are first decided from flags or
                    // format, and class 17 also needs the product to report locations. When that
                    // fails and the product is indexed, one row in content_locations with the
                    // class id is enough.
                    if((section instanceof RCContentBookCategorySection)) {
                        QueryResult2 bookClasses = OTBaseObject.asType(section, RCContentBookCategorySection.class).GetBookClasses();
                        int classCount = bookClasses.size();
                        bAdded = false;
                        for(int j = 0; !bAdded && j < classCount; ++j) {
                            int classId = ((RCContentLocationClass)bookClasses.get(j)).GetIntIdentifier();
                            boolean bMatches;
                            if(classId == 1) {
                                bMatches = (flags & 512) != 0;
                            }
                            else if(classId == 2) {
                                bMatches = format.hasCommentaries();
                            }
                            else if(classId == 10) {
                                bMatches = (flags & 16) != 0;
                            }
                            else if(classId == 9) {
                                bMatches = (flags & 16) != 0;
                            }
                            else if(classId == 14) {
                                bMatches = format.hasBibles();
                            }
                            else if(classId == 17 && pBook.hasLocations(false)) {
                                bMatches = format.hasEntities();
                            }
                            else {
                                bMatches = false;
                            }

                            if(bMatches) {
                                section.AddDocument(pBook);
                                bAdded = true;
                            }
                            else if(pBook.isIndexed() && database != null) {
                                // LIMIT 0, 1 asks only whether any row exists. The cursor is
                                // disposed exactly once, either in the catch before rethrowing or
                                // after the try on the normal path.
                                SqliteRowCursor reader = database.queryCursor(TextString.format("                        SELECT *                         FROM content_locations                         WHERE content_class_int_identifier = %1$d                         LIMIT 0, 1                         ", new Object[]{Integer.valueOf(classId)}));
                                if(reader != null) {
                                    try {
                                        if(reader.moveToFirst()) {
                                            section.AddDocument(pBook);
                                            bAdded = true;
                                        }
                                    }
                                    catch(Throwable e) {
                                        reader.Dispose();
                                        throw e;
                                    }

                                    reader.Dispose();
                                }
                            }
                        }
                    }
                    else if((section instanceof RCContentEntitySection)) {
                        // Entity sections add the product when its format has entities or, for an
                        // indexed product, when entity_content_locations has any row.
                        if(format.hasEntities()) {
                            section.AddDocument(pBook);
                        }
                        else if(pBook.isIndexed() && database != null) {
                            SqliteRowCursor reader = (SqliteRowCursor) database.query("                        SELECT *                         FROM entity_content_locations                         LIMIT 0, 1                         ", null);
                            if(reader != null) {
                                try {
                                    if(reader.moveToFirst()) {
                                        section.AddDocument(pBook);
                                    }
                                }
                                catch(Throwable e) {
                                    reader.Dispose();
                                    throw e;
                                }

                                reader.Dispose();
                            }
                        }

                        // bAdded stays false for entity sections even when the product was added,
                        // so the Videos check below never applies to them.
                        bAdded = false;
                    }
                    else if((section instanceof RCContentLocationClassSection)) {
                        // Location-class sections first test class ids 1, 2, 9, 10 and 17 with the
                        // same flag and format rules. Other ids, or ids whose test fails, fall
                        // back to a content_locations lookup that selects only id, and the loop
                        // stops at the first class that adds the product.
                        QueryResult2 contentClasses = ((RCContentLocationClassSection)section).GetContentClasses();
                        int classCount = contentClasses.size();
                        bAdded = false;
                        for(int j = 0; !bAdded && contentClasses != null && j < classCount; ++j) {
                            int classId = ((RCContentLocationClass)contentClasses.get(j)).GetIntIdentifier();
                            if((classId == 2 || classId == 1 || classId == 10 || classId == 9 || classId == 17) && (classId == 1
                                    ? (flags & 512) != 0
                                    : classId == 2 ? format.hasCommentaries()
                                    : classId == 10 ? (flags & 16) != 0
                                    : classId == 9 ? (flags & 16) != 0
                                    : classId == 14 ? format.hasBibles() : classId == 17 && pBook.hasLocations(false) ? format.hasEntities() : false)) {
                                section.AddDocument(pBook);
                                bAdded = true;
                            }

                            // Runs for each class that did not match above, so each unmatched
                            // class costs one query when the product is indexed and a database is
                            // attached.
                            if(!bAdded && pBook.isIndexed() && database != null) {
                                SqliteRowCursor reader = database.queryCursor(TextString.format("                        SELECT id                         FROM content_locations                         WHERE content_class_int_identifier = %1$d                         LIMIT 0, 1                         ", new Object[]{Integer.valueOf(classId)}));
                                if(reader != null) {
                                    try {
                                        if(reader.moveToFirst()) {
                                            section.AddDocument(pBook);
                                            bAdded = true;
                                        }
                                    }
                                    catch(Throwable e) {
                                        reader.Dispose();
                                        throw e;
                                    }

                                    reader.Dispose();
                                }
                            }
                        }
                    }
                    else {
                        bAdded = false;
                    }

                    // Adding the product to a section whose title contains the literal text Videos
                    // makes every section visible again by setting mSectionToHide back to -1.
                    TextString title = section.GetTitle();
                    if(title != null && bAdded && title.containsText("Videos")) {
                        this.mSectionToHide = -1;
                    }

                    // Saved for every section checked here, whether or not the product was added.
                    section.Save();
                }
            }

            }
            finally {
                // Runs even when a query throws, so the attached database is closed and the
                // transaction is ended in every case.
                if(database != null) {
                    database.Close();
                }

                RCUserSectionDataManager.Instance().GetManagedDataContext().connection.endTransaction();
            }
        }
    }
}
