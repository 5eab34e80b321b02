package core.otRelatedContent;

import core.otBook.library.otLibrary;
import core.otBook.location.otVerseLocation;
import core.otFoundation.application.android.IoC;
import core.otFoundation.image.otImage;
import core.otReader.localization.ILocalizer;
import core.otRelatedContent.displayable.RCAddNoteLink;
import core.otRelatedContent.displayable.RCAnnotationLink;
import core.otRelatedContent.displayable.RCBookLink;
import core.otRelatedContent.displayable.RCCrossReferencesLink;
import core.otRelatedContent.displayable.RCDisplayable;
import core.otRelatedContent.displayable.RCDisplayableGroup;
import core.otRelatedContent.displayable.RCErrorMessage;
import core.otRelatedContent.displayable.RCLookupLink;
import core.otRelatedContent.displayable.RCMoreLink;
import core.otRelatedContent.displayable.RCSearchHitsInDocumentLink;
import core.otRelatedContent.displayable.RCSectionGroup;
import core.otRelatedContent.displayable.RCStoreLink;
import core.otRelatedContent.displayable.RCEntityLink;
import core.otRelatedContent.entity.RCEntity;
import core.otRelatedContent.entity.RCEntityDatabase;
import core.otRelatedContent.entity.RCEntityType;
import core.otRelatedContent.location.RCBibleLocation;
import core.otRelatedContent.location.RCContentLocation;
import core.otRelatedContent.location.RCContentLocationDatabase;
import core.otRelatedContent.location.RCCrossReferencesGroup;
import core.otRelatedContent.sections.RCContentBookCategorySection;
import core.otRelatedContent.sections.RCContentEntitySection;
import core.otRelatedContent.sections.RCContentLocationClassSection;
import core.otRelatedContent.sections.RCContentSection;
import core.otRelatedContent.sections.RCContentSectionDocument;
import core.otRelatedContent.sections.RCContentTagSection;
import core.otRelatedContent.sections.RCContentUserNoteSection;
import core.otRelatedContent.sections.RCUserSectionConfiguration;

import unnamed.AnnotationRecord;
import unnamed.DocumentProduct;
import unnamed.BookLocation;
import unnamed.AppServices;
import unnamed.BookNameFormatter;
import unnamed.Database;
import unnamed.DatabaseFile;
import unnamed.FileDirectory;
import unnamed.SqliteRowCursor;
import unnamed.OTBaseObject;
import unnamed.OTTextSequence;
import unnamed.TimestampId;
import unnamed.MutableOTString;
import unnamed.TextString;
import unnamed.QueryResult2;
import unnamed.ProductContext;
import unnamed.BibleVersification;
import unnamed.DefaultVersification;
import unnamed.UserTagsTable;
import unnamed.AnnotationManager;
import unnamed.ObjectHashMap;
import unnamed.JsonArray;

/**
 *
 * This is the main interface into the StudyGuideModel and the Related Content Engine.  It is a
 * singleton and you access it by calling RCRelatedContent.Instance() rather than instantiating it.
 */

public class RCRelatedContent extends OTBaseObject
{
    public static final int RELATED_CONTENT_FREE_BUNDLE_ID = 21644;
    /**
     * Singleton instance
     */
    static RCRelatedContent mInstance;
    /**
     * References to the two main databases wrapped by this object
     */
    private RCEntityDatabase mEntityDatabase = null;                        // handles entities
    private RCContentLocationDatabase mLocationDatabase = null;
    // handles content locations



    //
    // class methods
    //

    /**
     * Returns a data string that can be used to reinstantiate the displayable
     */
    public static MutableOTString GetDataStringForDisplayable(RCDisplayable item) {
        // A null item gives null. Otherwise the string is "RCDisplayableType:" plus the class
        // name, "|" and the item's own data string.
        if (item != null) {
            MutableOTString tempPath = new MutableOTString("RCDisplayableType:");
            tempPath.appendString(item.getClass().getName());
            tempPath.appendString("|");
            tempPath.appendBuffer(item.GetDataStringForContentTab());
            return tempPath;
        }
        return null;
    }

    public static RCDisplayable GetDisplayableFromDataDictionary(ObjectHashMap dictionary) {
        OTTextSequence num = OTBaseObject.asType(dictionary.getByString("RCDisplayableType"), OTTextSequence.class);
        RCDisplayable result = null;
        if (num != null) {
            // Types are matched by fully qualified class name, as written by
            // GetDataStringForDisplayable. Renaming or moving one of these classes stops saved
            // strings from being restored. An unlisted name, or an entity without an entityId,
            // gives null.
            if (num.containsText(RCBookLink.class.getName())) {
                result = new RCBookLink();
            } else if (num.containsText(RCEntity.class.getName()) || num.containsText(RCEntityLink.class.getName())) {
                num = OTBaseObject.asType(dictionary.getByString("entityId"), OTTextSequence.class);
                if (num != null) {
                    result = new RCEntityLink(RCEntity.EntityForIdentifier(num.toJavaString()));
                }
            } else if (num.containsText(RCCrossReferencesLink.class.getName())) {
                result = new RCCrossReferencesLink();
            } else if (num.containsText(RCSearchHitsInDocumentLink.class.getName())) {
                result = new RCSearchHitsInDocumentLink();
            }
        }
        // Entities returned by EntityForIdentifier are also re-initialised from the dictionary,
        // not only newly built links.
        if (result != null) {
            result.InitFromDataDictionary(dictionary);            // initialize with the incoming
            // dictionary
        }
        return result;
    }

    /**
     * Returns the singleton instance
     */
    public static RCRelatedContent Instance() {
        if (mInstance == null) {
            mInstance = new RCRelatedContent();
        }
        return mInstance;                // return the shared instance
    }

    public boolean IsStudyGuideInstalled() {
        if (mEntityDatabase == null) {
            GetEntityDatabase();    // get the entity database first if it hasn't been initted
        }
        // GetEntityDatabase always assigns the field, so it is not null here.
        return mEntityDatabase.IsEntityDatabaseInstalled();
    }

    /**
     * Release all the cached objects from the Related Content Engine
     */
    public void ReleaseAllCachedObjects() {
        RCEntity.ClearCache();
        RCEntityType.ClearCache();
        // The entity and entity-type caches are cleared first. The getters rebuild both databases
        // on their next use.
        mEntityDatabase = null;            // release these and set to nil -
        mLocationDatabase = null;        // if they are out they will be recreated when needed
    }

    /**
     * Return RCDisplayableGroups containing the latest related content around the incoming range
     * of locations, using the user section configuration.  At most 5 items are shown per section;
     * the incoming countAll flag is passed on as the store link flag.
     */
    public QueryResult2 GetRelatedContentForVerseRangeWithStudyGuideConfiguration(otVerseLocation startLocation, otVerseLocation endLocation, int maxItems, boolean countAll) {
        return GetRelatedContentForVerseRangeForConfigurationSections(startLocation, endLocation, RCUserSectionConfiguration.Instance(), 5, false, countAll, true);
    }

    /**
     * Return RCDisplayableGroups containing the latest related content around the incoming range of
     * locations, using the user section configuration.  At most 5 items are shown per section.
     */
    public QueryResult2 GetRelatedContentForVerseRangeWithStudyGuideConfiguration(otVerseLocation startLocation, otVerseLocation endLocation, int maxItems, boolean countAll, boolean addStoreLink, boolean includeEmptyHits) {
        return GetRelatedContentForVerseRangeForConfigurationSections(startLocation, endLocation, RCUserSectionConfiguration.Instance(), 5, countAll, addStoreLink, includeEmptyHits);
    }

    /**
     * Return an array of  RelatedContentDisplayableGroups holding displayable items for the
     * enabled sections of the incoming configuration.
     *
     * @param startLocation - lower bound of location
     * @param endLocation   - upper bound of location
     * @param configuration - provides the info about sections and documents to query
     * @param maxItems      - the maximum number of items to show per section
     * @param countAll      - whether or not to count all items (even though they are not seen) when
     *                      reporting items in a section
     * @param addStoreLink  - passed to the sections as the number to count in the entity query
     * @param includeEmpty  - whether or not to add a store link to a section that has no items
     */
    public QueryResult2 GetRelatedContentForVerseRangeForConfigurationSections
            (otVerseLocation startLocation, otVerseLocation endLocation, RCUserSectionConfiguration configuration, int maxItems, boolean countAll, boolean addStoreLink, boolean includeEmpty) {
        // add the entitiy database if one hasn't been created for this instance yet
        if (mLocationDatabase == null) {
            GetContentLocationDatabase();            // get content location database singleton
        }
        if (mEntityDatabase == null) {
            GetEntityDatabase();                    // get the entity database singleton
        }
        if (startLocation != null && endLocation != null) {
            // The incoming location objects are changed in place, so callers holding them see the
            // adjusted values. The checks below run on the adjusted values.
            sanitizeLocations(startLocation, endLocation);
        }
        JsonArray groups = new JsonArray();        // new array for groups
        if (!IsStudyGuideInstalled()) {                            // Study Guide is not installed
            RCDisplayableGroup group = new RCDisplayableGroup("");
            groups.addItem(group);
            RCErrorMessage message = new RCErrorMessage();        // message to show to user -
            message.SetTitle("The Resource Guide is not installed.");
            group.AddItem(message);
        } else if (startLocation == null || endLocation == null || ((startLocation.book == 0 && endLocation.book == 0) || (startLocation.book >= 200 && endLocation.book >= 200)) || (startLocation.chapter >= 220 && endLocation.chapter >= 220)) {
            RCDisplayableGroup group = new RCDisplayableGroup("");
            groups.addItem(group);
            RCErrorMessage message = new RCErrorMessage();        // message to show to user -
            message.SetTitle(((ILocalizer) IoC.Get(ILocalizer.class)).getStringResource("rg_resource_guide_description_01"));
            message.SetSubtitle("Select a Bible from your Library to try it.");
            group.AddItem(message);
        } else {
            // ensure that the end location has a real book if the start has one
            if (endLocation.book == 0 && startLocation.book > 0) {
                // An end with a book of 0 takes the start's values, so the entity query and the
                // provider get a real range.
                endLocation.setLocation(startLocation.productId, startLocation.book, startLocation.chapter, 0L, startLocation.verse);
            }
            // When countAll is set, -1 is passed so every entity is returned. Otherwise one more
            // than maxItems is requested, e.g. 5 asks for 6, so the extra entity shows that a
            // "more" link is needed. A maxItems of 0 or below is passed unchanged.
            int countEntities = (countAll) ? -1 : (maxItems > 0) ? maxItems + 1 : maxItems;
            QueryResult2 entities = mEntityDatabase.GetEntitiesFromVerseRange(startLocation, endLocation, countEntities);
            otLibrary lib = otLibrary.getInstance();
            // find the document in the library specified by document cuid
            DocumentProduct doc = lib.getDocument(startLocation.productId);
            ProductContext digitalDoc = (doc == null) ? null : doc.getContent();
            BibleVersification provider = (digitalDoc == null) ? null : digitalDoc.getVerseInfo();    // get provider from digital document
            if (provider == null) {
                // If the document has no provider of its own, the app's default verse info is used. If that is
                // also null, no section groups and no store group are added.
                provider = DefaultVersification.getDefaultVerseInfo();
            }
            if (provider != null) {
                QueryResult2 locations = provider.getVersesBetween(startLocation, endLocation);        // get all possible locations
                // add links to each section as appropriate
                int numSections = configuration.GetNumberOfSections(false);            // get the number of sections
                for (int i = 0; i < numSections; ++i) {                                // just go in order and add them
                    RCContentSection section = configuration.GetContentSectionAtIndex(i, false);    // get the section header
                    if ((section != null) && (section.IsEnabled())) {
                        RCDisplayableGroup g = getContentForSection(locations, section, entities, maxItems, countAll, includeEmpty);
                        // Sections with nothing visible are left out. Passing includeEmpty lets an
                        // empty section hold a store link, which keeps it visible.
                        if ((g != null) && (g.GetVisibleNumberInGroup() > 0)) {        // add group if it has items in it
                            groups.addItem(g);
                        }
                    }
                }
                // The global "get more" store group is always appended last, after all section
                // groups.
                RCDisplayableGroup group = new RCDisplayableGroup(
                        ((ILocalizer) IoC.Get(ILocalizer.class)).getStringResource("rg_get_more"));
                group.AddItem(new RCStoreLink());        // store link for the global section
                groups.addItem(group);
            }
        }
        return groups;        // return the groups
    }

    /**
     * Build the displayable group for one section over the incoming verse locations.
     *
     * @param locations    - the verse locations to query
     * @param section      - the section to build
     * @param entities     - pre-loaded entities, or null to query them
     * @param maxItems     - the maximum number of items to show
     * @param countAll     - whether or not to count all items in the section
     * @param addStoreLink - whether or not to add a store link if the section is empty
     */
    public RCDisplayableGroup getContentForSection(QueryResult2 locations,
                                                   RCContentSection section,
                                                   QueryResult2 entities,
                                                   int maxItems,
                                                   boolean countAll,
                                                   boolean addStoreLink) {
        // add the entitiy database if one hasn't been created for this instance yet
        if (mLocationDatabase == null) {
            GetContentLocationDatabase();            // get content location database singleton
        }
        if (mEntityDatabase == null) {
            GetEntityDatabase();                    // get the entity database singleton
        }
        RCDisplayableGroup group = new RCSectionGroup(section);            // use RCSectionGroup here to keep track of data at section level
        if (section instanceof RCContentBookCategorySection) {        // handle case when section represents category
            RCContentBookCategorySection sect = (RCContentBookCategorySection) section;
            QueryResult2 documents = section.GetDocuments();        // get all subsections
            int count = documents.items.size();
            JsonArray emptyLinks = new JsonArray();    // keep empty links around to add at the end
            QueryResult2 bookClasses = sect.GetBookClasses();    // get the book classes
            boolean openToFirst = sect.IsOpenBookToFirstLocation();
            boolean didHaveMore = false;
            int groupBy = sect.GetGroupBy();                // get the group by value
            int numNonEmpty = 0;
            for (int i = 0; i < count; ++i) {            // for the max items in the array, add a link for library document
                RCContentSectionDocument doc = (RCContentSectionDocument) documents.get(i);    // get the item at that index
                if (doc.IsEnabled()) {                // only add if the section is enabled
                    DocumentProduct libDoc = doc.GetDocumentFromLibrary();
                    if (libDoc != null) {                // valid document
                        // A negative maxItems or countAll removes the limit. Otherwise links are
                        // added until maxItems are visible.
                        if (countAll || maxItems < 0 || group.GetVisibleNumberInGroup() < maxItems) {
                            RCBookLink link = new RCBookLink(libDoc, bookClasses);    // link wraps document
                            link.SetOpenBookToFirstLocation(openToFirst);    // make sure settings are on the link itself
                            link.SetGroupBy(groupBy);
                            int n = mLocationDatabase.CountContentLocationsByClassFromVersesFromDocument(
                                    libDoc, locations, bookClasses);        // count all the link locations in this document
                            // Zero-count links are held back only when the section shows empty
                            // hits and does not open to the first location. Any other zero-count
                            // link is dropped.
                            if ((n == 0) && (section.IsShowEmptyHits()) && (!openToFirst)) {
                                emptyLinks.addItem(link);        // track empty links - add at end
                            } else if (n > 0) {
                                ++numNonEmpty;                // don't count empty ones
                                group.AddItem(link);
                            }
                            link.SetContentCount(n);        // set the content count
                            // For open-to-first sections the count is always overwritten with -1,
                            // even when content was found.
                            if (openToFirst) {            // when the setting is set to open to first, this changes the count
                                link.SetContentCount(-1);    // reset - the user isn't getting any info just by seeing it
                            }
                        } else {            // force "more" case
                            // Once the limit is hit, scanning stops and the held-back empty links
                            // are not added.
                            group.AddItem(new RCMoreLink(section));    // add a "more" item at the end instead
                            didHaveMore = true;                        // skip adding the empty links below
                            break;
                        }
                    }
                }
            }
            if (countAll) {
                // Only links with content count toward the section count; empty links are not
                // counted.
                group.SetSectionCount(numNonEmpty);        // this is the usual count we will use for items
                if (maxItems >= 0) {                    // set flags indicating not to show right now but to show more if available -
                    group.SetMaxNumberOfItemsToShowBeforeShowingMore(maxItems, new RCMoreLink(section));

                    group.SetShowMoreIfApplicable(true);
                }
            }
            if (!didHaveMore) {
                int n = emptyLinks.items.size();                    // add empty links at the end
                for (int i = 0; i < n; ++i) {
                    // Held-back empty links fill the remaining slots up to maxItems, and then a
                    // single "more" link is added. Without countAll this can push the group past
                    // the limit by exactly that link.
                    if ((!countAll) && (maxItems >= 0) && (group.GetVisibleNumberInGroup() >= maxItems)) {
                        group.AddItem(new RCMoreLink(section));
                        break;
                    }
                    group.AddItem((RCBookLink) emptyLinks.get((long) i));
                }
            }
            if ((group.GetVisibleNumberInGroup() == 0) && (addStoreLink)) {    // if no items, build link
                group.AddItem(new RCStoreLink(sect));                // build store link with the incoming section
            }
        } else if (section instanceof RCContentLocationClassSection) {    // handle case when we're getting links
            RCContentLocationClassSection sect = OTBaseObject.asType(section, RCContentLocationClassSection.class);
            QueryResult2 documents = section.GetDocuments();        // get all subsections
            int count = documents.items.size();
            int total = 0;                                    // running count of all the incoming items in a group
            for (int i = 0; i < count; ++i) {                // for the max items in the array, add a link for library document
                RCContentSectionDocument doc = (RCContentSectionDocument) documents.get(i);    // get the item at that index
                if (doc.IsEnabled()) {                // only add if the section is enabled
                    QueryResult2 array = mLocationDatabase.
                            GetContentLocationsByClassFromVersesFromDocument(doc.GetDocumentFromLibrary(),
                                    locations,
                                    sect.GetContentClasses());
                    // The limit is checked per document, not per item. With maxItems 5, a first
                    // document returning 8 adds all 8, and the next document with content triggers
                    // the "more" link.
                    if ((array != null) && (array.items.size() > 0)) {        // we got at least one item
                        if (countAll || maxItems < 0 || group.GetVisibleNumberInGroup() < maxItems) {
                            group.AddItems(array);
                            total += array.items.size();        // running total
                        } else {                            // force more case
                            group.AddItem(new RCMoreLink(section));
                            break;
                        }
                    }
                }
            }
            if (countAll) {
                group.SetSectionCount(total);        // if we prescan, we just set the count here
                if (maxItems >= 0) {                    // set flags indicating not to show right now but to show more if available -
                    group.SetMaxNumberOfItemsToShowBeforeShowingMore(maxItems, new RCMoreLink(section));

                    group.SetShowMoreIfApplicable(true);
                }
            }
            if ((group.GetVisibleNumberInGroup() == 0) && (addStoreLink)) {    // if no items, build link
                group.AddItem(new RCStoreLink(sect));                // build store link with this section
            }
        } else if (section instanceof RCContentEntitySection) {    // handle pushing the entities instead
            RCContentEntitySection sect = (RCContentEntitySection) section;            // get as a section
            QueryResult2 array = entities;            // pre-loaded entities passed in - use them right away!
            if (array == null) {
                // Same request size as in the verse-range query: -1 for countAll, otherwise
                // maxItems + 1.
                int cEntities = (countAll) ? -1 : (maxItems > 0) ? maxItems + 1 : maxItems;
                array = mEntityDatabase.GetEntitiesFromVerses(locations, cEntities);
            }
            int total = 0;                                    // running count of all the incoming items in a group
            int count = array.items.size();
            for (int i = 0; (array != null) && (i < count); ++i) {                // for the max items in the array, add a link for library document
                RCEntity entity = (RCEntity) array.get(i);                // get the item at that index
                // Entities of other types are skipped and do not count toward the limit.
                if (entity.GetType() == sect.GetEntityTypeForSection()) {    // do we have a match to this entity type?
                    if (countAll || maxItems < 0 || group.GetVisibleNumberInGroup() < maxItems) {
                        group.AddItem(new RCEntityLink(entity));    // add the entity as a displayable
                        ++total;                // running total
                    } else {                    // force "more" case
                        group.AddItem(new RCMoreLink(section));
                        break;
                    }
                }
            }
            if (countAll) {
                group.SetSectionCount(total);        // if we prescan, we just set the count here
                if (maxItems >= 0) {                    // set flags indicating not to show right now but to show more if available -
                    group.SetMaxNumberOfItemsToShowBeforeShowingMore(maxItems, new RCMoreLink(section));

                    group.SetShowMoreIfApplicable(true);
                }
            }
        } else if (section instanceof RCContentUserNoteSection) {    // handle case where it is an annotation section
            otVerseLocation startLocation = null;
            otVerseLocation endLocation = null;
            // Both ends are taken from the location list. With an empty list nothing is added to
            // the group, not even the add-note link.
            if (locations.items.size() > 0) {
                startLocation = (otVerseLocation) locations.get(0);
            }
            if (locations.items.size() > 0) {
                endLocation = (otVerseLocation) locations.get(locations.items.size() - 1);
            }
            AnnotationManager annoMan = AnnotationManager.getInstance();                    // get the annotation manager singleton
            if ((startLocation != null) && (endLocation != null)) {
                QueryResult2 annotations = annoMan.getAnnotationsForRange(1L, startLocation.toEPubWordLocation(), endLocation.toEPubWordLocation());        // annotations for this range
                int count = annotations.items.size();
                for (int i = 0; i < count; ++i) {
                    AnnotationRecord a = (AnnotationRecord) annotations.get(i);
                    // Annotations the managed data context has marked deleted are not
                    // shown, but they are still counted below when countAll is set.
                    if (!AnnotationManager.getInstance().GetManagedDataContext().isMarkedDeleted(AnnotationRecord.TableName(), a.GetObjectId())) {
                        group.AddItem(new RCAnnotationLink(a));    // add a separate link for each annotation
                    }
                }
                if (countAll) {        // force count to be all the notes, not just non-deleted ones, so that add note shows
                    group.SetSectionCount(annotations.items.size());
                    if (maxItems >= 0) {                // set flags indicating not to show right now but to show more if available -
                        group.SetMaxNumberOfItemsToShowBeforeShowingMore(maxItems, new RCMoreLink(section));

                        group.SetShowMoreIfApplicable(true);
                    }
                }
                // The add-note link is added after the count is set, so it is never part of the
                // section count, but it is part of the visible number.
                group.AddItem(new RCAddNoteLink(startLocation));    // always add a note
            }
        } else if (section instanceof RCContentTagSection) {    // handle case where it is an tag section
            otVerseLocation startLocation = null;
            otVerseLocation endLocation = null;
            if (locations.items.size() > 0) {
                startLocation = (otVerseLocation) locations.get(0);
            }
            if (locations.items.size() > 0) {
                endLocation = (otVerseLocation) locations.get(locations.items.size() - 1);
            }
            TimestampId didNotShowAnyItems = new TimestampId();    // set to 1 when the limit was exceeded
            int count = 0;
            // With countAll, max is -1, and the check below only limits when max is above 0, so
            // every distinct tag is collected.
            int max = (countAll) ? -1 : maxItems;        // set a max number to process based on the incoming settings
            if ((startLocation != null) && (endLocation != null)) {
                AnnotationManager annoMan = AnnotationManager.getInstance();                // get the annotation manager singleton
                didNotShowAnyItems.setValue(0L);
                QueryResult2 annos = annoMan.getAnnotationsForRange(273L, startLocation.toEPubWordLocation(), endLocation.toEPubWordLocation());    // get all tags for this range of locations
                JsonArray tags = null;
                if (annos.items.size() > 0) {            // if we have at least one note
                    tags = new JsonArray();            // array of tags, unique by object identifier
                    boolean didExceedMax = false;
                    for (int j = 0; (!didExceedMax) && (j < annos.items.size()); ++j) {
                        AnnotationRecord a = (AnnotationRecord) annos.get(j);
                        QueryResult2 assigned = a.loadDocuments();        // get all the assigned annotations
                        if (assigned != null) {
                            for (int i = 0, n = assigned.items.size(); (!didExceedMax) && (i < n); i++) {
                                // Tags are made unique by object id across all annotations in the
                                // range, using a linear scan of the tags found so far.
                                boolean unique = true;
                                UserTagsTable a1 = (UserTagsTable) assigned.get(i);        // the tag we might want to include
                                int cnt = tags.items.size();
                                for (int k = 0; k < cnt; ++k) {
                                    UserTagsTable a2 = (UserTagsTable) tags.get((long) k);    // a tag we've found so far
                                    if (a1.GetObjectId() == a2.GetObjectId()) {    // we already have this tag
                                        unique = false;        // already have it
                                        break;                // don't need to keep checking
                                    }
                                }
                                if (unique) {            // we don't have this one already
                                    // With maxItems 3, the fourth distinct tag sets the flag and
                                    // stops both loops. Three tags are shown, followed by a "more"
                                    // link.
                                    if ((max > 0) && (tags.items.size() >= max)) {
                                        didExceedMax = true;
                                        didNotShowAnyItems.setValue((long) 1);    // exceeded limit - flag needs to be set for use below
                                        break;
                                    } else {
                                        tags.addItem(a1);    // add to the collection to pass to the group for display
                                    }
                                }
                            }
                        }
                    }
                }
                // add an entity or a link lookup for each tag
                if ((tags != null) && (tags.items.size() > 0)) {
                    count = tags.items.size();
                    for (int i = 0; i < count; ++i) {
                        UserTagsTable tag = (UserTagsTable) tags.get((long) i);        // get the tag at the current index
                        TextString eiString = tag.getStringAtColumnNamed("entity_identifier");
                        RCEntity entity = null;
                        // A missing value or the literal text "NULL" means the tag has no entity,
                        // and it is shown as a lookup link with the tags icon instead.
                        if ((eiString != null) && (!eiString.equalsString("NULL", false))) {
                            RCEntityDatabase entityDB = RCRelatedContent.Instance().GetEntityDatabase();
                            entity = entityDB.GetEntityFromIdentifier(eiString.value);
                        }
                        if (entity != null) {
                            group.AddItem(new RCEntityLink(entity));    // add a link entity
                        } else {
                            otImage image = otImage.GetNamedImage(new MutableOTString("resource_guide_tags_icon.png"));
                            RCLookupLink link = new RCLookupLink(tag.getStringAtColumnNamed("name"));
                            link.SetIcon(image, false);
                            link.SetTitle(tag.getStringAtColumnNamed("name").value);
                            group.AddItem(link);        // add the link lookup to the group
                        }
                    }
                    count = tags.items.size();
                    if (didNotShowAnyItems.value != 0L) {    // need to add a more link - we exceeded the limit allowed
                        group.AddItem(new RCMoreLink(section));
                    }
                }
                if (countAll) {
                    group.SetSectionCount(count);        // set the count at this section
                    if (maxItems >= 0) {                // set flags indicating not to show right now but to show more if available -
                        group.SetMaxNumberOfItemsToShowBeforeShowingMore(maxItems, new RCMoreLink(section));

                        group.SetShowMoreIfApplicable(true);
                    }
                }
            }
            group.GetVisibleNumberInGroup();
        }
        return group;
    }

    /**
     * Return a RCDisplayableGroup holding displayable items that represent the content for the
     * incoming section between the incoming locations.
     *
     * @param startLocation - lower bound of location
     * @param endLocation   - upper bound of location
     * @param section       - the section to build
     * @param entities      - pre-loaded entities, or null to query them
     * @param maxItems      - the maximum number of items to show
     * @param countAll      - whether or not to count all items in the section
     * @param addStoreLink  - whether or not to add a store link if available
     */
    public RCDisplayableGroup GetContentForSection(otVerseLocation startLocation,
                                                   otVerseLocation endLocation,
                                                   RCContentSection section,
                                                   QueryResult2 entities,
                                                   int maxItems,
                                                   boolean countAll,
                                                   boolean addStoreLink) {
        // startLocation must be non-null. Unlike the verse-range query, this path does not
        // sanitize the locations before expanding them through the provider.
        otLibrary lib = otLibrary.getInstance();
        // find the document in the library specified by document cuid
        DocumentProduct doc = lib.getDocument(startLocation.productId);
        ProductContext digitalDoc = (doc == null) ? null : doc.getContent();
        BibleVersification provider = (digitalDoc == null) ? null : digitalDoc.getVerseInfo();    // get provider from digital document
        if (provider == null) {
            provider = DefaultVersification.getDefaultVerseInfo();
        }
        if (provider == null) {
            return new RCSectionGroup(section);        // no verse info - nothing to show for this section
        }
        QueryResult2 locations = provider.getVersesBetween(startLocation, endLocation);        // get all possible locations
        return getContentForSection(locations, section, entities, maxItems, countAll, addStoreLink);
    }

    /**
     * Return the related content of the incoming classes in the incoming document, grouped
     * according to the sort mode.
     *
     * @param document - the document to query
     * @param classes  - the classes of locations to get
     * @param sortMode - sorting mode for the document
     */
    public QueryResult2 GetRelatedContentByClassFromDocument(DocumentProduct document, QueryResult2 classes, int sortMode) {
        RCContentLocationDatabase locDB = GetContentLocationDatabase();
        QueryResult2 locations = locDB.GetContentLocationsByClassFromDocument(document, classes);
        return sortContentLocations(locations, document, sortMode);
    }

    /**
     * Return the related content of the incoming classes in the incoming document for the
     * incoming verse range, grouped according to the sort mode.  Returns null if either location
     * is missing.
     *
     * @param document
     * @param startLocation
     * @param endLocation
     * @param classes
     * @param sortMode
     */
    public QueryResult2 GetRelatedContentByClassFromDocument(DocumentProduct document, otVerseLocation startLocation, otVerseLocation endLocation, QueryResult2 classes, int sortMode) {
        // Returns null, not an empty list, when either location is missing. The locations are
        // sanitized in place before the query.
        if ((startLocation != null) && (endLocation != null)) {
            // add the entitiy database if one hasn't been created for this instance yet
            if (mLocationDatabase == null) {
                GetContentLocationDatabase();        // get content location database singleton
            }
            if (mEntityDatabase == null) {
                GetEntityDatabase();                // get the entity database singleton
            }
            sanitizeLocations(startLocation, endLocation);
            QueryResult2 locations = mLocationDatabase.GetContentLocationsByClassFromVerseRangeFromDocument(document, startLocation, endLocation, classes);
            return sortContentLocations(locations, document, sortMode);
        }
        return null;
    }

    /**
     * Group the incoming locations.  Sort mode 1 starts a new group for each verse location;
     * any other mode puts all locations in one group named after the document.
     *
     * @param locations
     * @param document
     * @param sortMode
     */
    public QueryResult2 sortContentLocations(QueryResult2 locations, DocumentProduct document, int sortMode) {
        JsonArray results = new JsonArray();
        if (locations != null) {
            if (sortMode == 1) {
                RCDisplayableGroup group = null;
                BookLocation mark = null;
                int n = locations.items.size();
                for (int i = 0; i < n; ++i) {
                    RCContentLocation item = ((RCContentLocation) locations.get(i));
                    BookLocation locToUse = null;
                    if (item instanceof RCBibleLocation) {            // this is a location, use for keys
                        RCBibleLocation loc = (RCBibleLocation) item;
                        locToUse = loc.GetLocation().GetStart();
                    } else if (item instanceof RCCrossReferencesGroup) {
                        RCCrossReferencesGroup xrefs = (RCCrossReferencesGroup) item;
                        locToUse = xrefs.GetSourceLocation();        // get location of cross references
                    }
                    // do we have a key location?
                    if (locToUse != null) {
                        // A new group starts only when the key differs from the previous item's
                        // key. The same verse appearing again after another verse gets a second
                        // group with the same title.
                        if (((group == null)) || ((mark == null) || (!mark.IsEqual(locToUse)))) {
                            // start a new group for a new verse location
                            if (locToUse instanceof otVerseLocation) {
                                otVerseLocation verseLToUse = OTBaseObject.asType(locToUse, otVerseLocation.class);
                                group = new RCDisplayableGroup(verseLToUse.toDisplayString(true).value);
                                results.addItem(group);
                            }
                        }
                        if (group == null) {
                            mark = locToUse;        // never had a group yet - skip this item
                            continue;
                        }
                        mark = locToUse;        // set what we last saw
                    } else if (group == null) {    // we didn't get a verse location!
                        TextString name = TextString.fromString(document.GetTitle());
                        // never had a group yet - build dummy in case we never see a good location
                        group = new RCDisplayableGroup(name.value);
                        results.addItem(group);        // add to array
                    }
                    group.AddItem(item);
                }
            } else {    // for all other types, add a group by document name and provide flat collection of items
                // Any mode other than 1 always yields exactly one group, even when there are no
                // locations.
                TextString name = TextString.fromString(document.GetTitle());
                RCDisplayableGroup group = new RCDisplayableGroup(name.value);
                results.addItem(group);
                if (locations.items.size() > 0) {
                    group.AddItems(locations);
                }
            }
        }

        return results;
    }

    /**
     * Return the number of related contents for the incoming document between the verse range
     * requested.
     *
     * @param document
     * @param startLocation
     * @param endLocation
     * @param classes
     */
    public int GetRelatedContentCountByClassFromDocument(DocumentProduct document, otVerseLocation startLocation, otVerseLocation endLocation, QueryResult2 classes) {
        // add the entitiy database if one hasn't been created for this instance yet
        if (mLocationDatabase == null) {
            // Both databases are created on demand before counting.
            GetContentLocationDatabase();        // get content location database singleton
        }
        if (mEntityDatabase == null) {
            GetEntityDatabase();                // get the entity database singleton
        }
        QueryResult2 locations = mLocationDatabase.GetContentLocationsByClassFromVerseRangeFromDocument(document, startLocation, endLocation, classes);
        return locations.items.size();
    }

    /**
     * Return an array of RCDisplayableGroup objects which holds all the related content items
     * associated with the contents of the indicated string.
     *
     * @param value - the string to query (should be a single word)
     */
    public QueryResult2 GetRelatedContentFromString(TextString value) {
        RCContentLocationDatabase locDB = GetContentLocationDatabase();
        QueryResult2 groups = locDB.GetLocationsForWord(value, true, true, true);    // get all locations for this word

        return groups;
    }

    /**
     * Return the entity database used by RelatedContent (lazily instantiated when needed).
     */
    public RCEntityDatabase GetEntityDatabase() {
        if (mEntityDatabase == null) {
            mEntityDatabase = new RCEntityDatabase();
        }
        return mEntityDatabase;
    }

    /**
     * Return the content location database used by RelatedContent (lazily instantiated when
     * needed).
     */
    public RCContentLocationDatabase GetContentLocationDatabase() {
        if (mLocationDatabase == null) {
            mLocationDatabase = new RCContentLocationDatabase();
        }
        return mLocationDatabase;
    }

    /**
     * Update/create an index in the same location as the related content database
     * If you need to read in from the database directly, you can read the index through the
     * FastVerseIndex interface.
     *
     * @param rcDatabase
     * @param documentCuid
     */
    public void BuildVerseIndexFromDatabase(Database rcDatabase, long documentCuid) {
        // Both databases must exist before the loop, because content locations are resolved
        // through mLocationDatabase.
        mLocationDatabase = GetContentLocationDatabase();
        mEntityDatabase = GetEntityDatabase();
        // instantiate the index and create it
        DatabaseFile dirItem = OTBaseObject.asType(AppServices.getApplicationData().GetItemFromPath(rcDatabase.databasePath.getPath()), DatabaseFile.class);
        MutableOTString tempString = new MutableOTString(dirItem.GetName());
        // The index file name comes from the database item's name, cut at the '.' and given the
        // .fvi extension. The file is then created in the same directory.
        int end = tempString.lastIndexOfChar('.');
        tempString.setSubstring(0, end);
        tempString.appendString(".fvi");
        DatabaseFile file = ((FileDirectory) dirItem.getParent()).openFile(2, tempString.toString());
        RCFastVerseIndex index = new RCFastVerseIndex(file, true);
        RCDocumentDatabase cuidDB = RCDocumentDatabase.CreateFromDatabaseFile(rcDatabase.databasePath);
        // get the verse ranges
        BookNameFormatter provider = DefaultVersification.getDefault();
        MutableOTString query = new MutableOTString();                        // create the query here to read a library's links
        query.appendString("SELECT * FROM ");
        query.appendString("verse_ranges");
        rcDatabase.beginTransaction();
        SqliteRowCursor recordSet = (SqliteRowCursor) rcDatabase.query(query.toString(), null);
        try {
            // cycle the result
            boolean isEntityVersion;
            TextString pathWithoutFile = TextString.fromString(dirItem.GetName());
            // The choice between the entity query and the content-location query rests only on
            // this file-name match. The two branches read different tables and pack different
            // identifiers.
            isEntityVersion = pathWithoutFile.containsText("otEntityDatabase.sqlite");
            while ((recordSet != null) && (recordSet.moveToNext())) {    // keep going while there are records
                // column must match what is in the file that created the database
                int rangeId = (int) recordSet.readLong(recordSet.getColumnIndex("id"));
                int startBook = (int) recordSet.readLong(recordSet.getColumnIndex("start_book"));
                int startChapter = (int) recordSet.readLong(recordSet.getColumnIndex("start_chapter"));
                int startVerse = (int) recordSet.readLong(recordSet.getColumnIndex("start_verse"));
                int endBook = (int) recordSet.readLong(recordSet.getColumnIndex("end_book"));
                int endChapter = (int) recordSet.readLong(recordSet.getColumnIndex("end_chapter"));
                int endVerse = (int) recordSet.readLong(recordSet.getColumnIndex("end_verse"));
                // Rows are skipped if their verses run backwards within one chapter, or if any of
                // the six fields is 200 or more. Nothing from such a row reaches the index.
                if (((startBook == endBook) && (startChapter == endChapter) && (startVerse > endVerse)) || (startBook >= 200) || (endBook >= 200) || (startChapter >= 200) || (endChapter >= 200) || (startVerse >= 200) || (endVerse >= 200)) {
                    continue;
                }
                // A zero chapter or verse at the start is read as 1. A zero at the end is widened
                // further down to the last chapter or verse.
                if (startChapter == 0) {
                    startChapter = 1;
                }
                if (startVerse == 0) {
                    startVerse = 1;
                }
                if (endChapter == 0) {
                    // This walks forward from (endBook, 1, 1) through the provider and keeps the
                    // chapter of the last step still in endBook.
                    otVerseLocation scan = new otVerseLocation(endBook, 1, 1);
                    endChapter = scan.chapter;
                    scan = nextVerse(scan, provider);
                    while ((scan != null) && (scan.book == endBook)) {
                        endChapter = scan.chapter;
                        scan = nextVerse(scan, provider);
                    }
                }
                if (endVerse == 0) {
                    // This walks forward from verse 1 of endChapter and keeps the verse of the last
                    // step that stays in the same book and chapter.
                    otVerseLocation scan = new otVerseLocation(endBook, endChapter, 1);
                    endVerse = scan.verse;
                    scan = nextVerse(scan, provider);
                    while ((scan != null) && (scan.book == endBook) && (scan.chapter == endChapter)) {
                        endVerse = scan.verse;
                        scan = nextVerse(scan, provider);
                    }
                }
                SqliteRowCursor lRecordSet;
                if (isEntityVersion) {
                    MutableOTString lQuery = new MutableOTString("SELECT entity_id, title FROM verses_for_entities, entities WHERE entity_id = entities.id AND verse_range_id = ");
                    lQuery.appendLong(rangeId);
                    lQuery.appendString(" ORDER BY entities.title");
                    lRecordSet = (SqliteRowCursor) rcDatabase.query(lQuery.toString(), null);
                } else {
                    MutableOTString lQuery = new MutableOTString("SELECT content_locations_id FROM content_for_verse_ranges WHERE verse_ranges_id = ");
                    lQuery.appendLong(rangeId);
                    lRecordSet = (SqliteRowCursor) rcDatabase.query(lQuery.toString(), null);
                }
                while ((lRecordSet != null) && (lRecordSet.moveToNext())) {
                    long locId = lRecordSet.readLong(0);
                    long lookupId;
                    if (!isEntityVersion) {
                        RCContentLocation loc = mLocationDatabase.GetContentLocationFromCUID(cuidDB, documentCuid, (int) locId, true);
                        if (loc == null) {
                            continue;        // could not find location
                        }
                        // class identifier goes in the top byte, the location id in the lower 24 bits
                        lookupId = loc.GetClass().GetIntIdentifier() << 24 | locId & 0x00FFFFFFL;
                        // The packed value is built before this check but is used only after it,
                        // so an id that does not fit in 24 bits is dropped rather than allowed to
                        // spill into the identifier byte.
                        if (locId > 0xFFFFFF) {
                            continue;        // the location ids all need to fit in 24 bits
                        }
                    } else {
                        RCEntity entity = RCEntity.EntityForDatabaseCUID((int) locId);
                        // entity type identifier goes in the top byte, the entity id in the lower 24 bits
                        lookupId = entity.GetType().GetIntIdentifier() << 24 | locId & 0x00FFFFFFL;
                        if (locId > 0xFFFFFF) {
                            continue;            // the entity ids all need to fit in 24 bits
                        }
                    }
                    otVerseLocation start = new otVerseLocation(startBook, startChapter, startVerse);
                    int locCuid = (int) lookupId;
                    // The start verse is added before the loop, so a range whose start equals its
                    // end still gets exactly one entry.
                    index.AddCUIDAtLocation(start.book, start.chapter, start.verse, locCuid);
                    while (true) {
                        // The end check runs before stepping, so the end verse is included: it is
                        // added on one pass and the loop stops on the next.
                        if ((start.book == endBook) && (start.chapter == endChapter) && (start.verse == endVerse)) {
                            break;
                        }
                        // This stops the walk when start already lies past the end, for example
                        // when a later book is paired with an earlier end book. Without it the
                        // walk would run until the provider returns null.
                        if ((start.book > endBook) || (start.book == endBook) && (start.chapter > endChapter) || (start.book == endBook) && (start.chapter == endChapter) && (start.verse > endVerse)) {
                            break;
                        }
                        start = nextVerse(start, provider);
                        if (start == null) {
                            break;
                        }
                        // we have a valid match, add the related content here
                        index.AddCUIDAtLocation(start.book, start.chapter, start.verse, locCuid);
                    }
                }
                // Each range's inner record set is disposed before the next range row is read. The
                // outer set is disposed in the finally block.
                lRecordSet.Dispose();
            }
        } finally {
            if (recordSet != null) {
                recordSet.Dispose();
            }
        }
        // The index is committed only after every range row has been processed and the database
        // has been closed.
        rcDatabase.endTransaction();       // end the read begun above
        index.CommitData();
    }

    /** The verse after the location in the provider's verse order; null past the last verse. */
    private static otVerseLocation nextVerse(otVerseLocation location, BookNameFormatter provider) {
        otVerseLocation next = new otVerseLocation(location.book, location.chapter, location.verse);
        return provider.moveToNextVerse(next) ? next : null;
    }

    // Sanitize the verse locations passed into the method to make sure they are valid to compare against location
    // CUIDs in the system.
    public void sanitizeLocations(otVerseLocation startLocation, otVerseLocation
            endLocation) {
        // sanitizeLocations changes both incoming objects in place, and the order of the steps
        // matters. Here a start with book 0 takes the end's book and chapter, with verse 1.
        if ((startLocation.book == 0) && (endLocation.book > 0)) {
            startLocation.setLocation(startLocation.productId, endLocation.book, endLocation.chapter, startLocation.wordOffset, 1);
        }
        // When only the start is at or beyond the 210 / 220 limits, it is moved to the first
        // position of the end's book and chapter.
        if (((startLocation.book >= 210) || (startLocation.chapter >= 220)) &&
                ((endLocation.book < 210) && (endLocation.chapter < 220))) {
            startLocation.setLocation(startLocation.productId, endLocation.book, endLocation.chapter, startLocation.wordOffset, 1);
        }
        // When only the end's book is 210 or more, the end is pulled back. If the start's chapter
        // is above 1, it goes to (start book + 1, 1, 1); otherwise it becomes a copy of the start.
        if ((endLocation.book >= 210) && (startLocation.book < 210)) {
            if (startLocation.chapter > 1) {
                endLocation.setLocation(endLocation.productId, startLocation.book + 1, 1, endLocation.wordOffset, 1);
            } else {
                endLocation.setLocation(endLocation.productId, startLocation.book, startLocation.chapter, endLocation.wordOffset, startLocation.verse);
            }
        }
        // An end chapter of 220 or more is reset to 1, 1 within the same book.
        if (endLocation.chapter >= 220) {
            endLocation.setLocation(endLocation.productId, endLocation.book, 1, endLocation.wordOffset, 1);
        }
        // The span is capped at one book step. A start book of 5 with an end book of 9 leaves the
        // end at (6, 1, 1).
        if (endLocation.book > startLocation.book + 1) {
            endLocation.setLocation(endLocation.productId, startLocation.book + 1, 1, endLocation.wordOffset, 1);
        }
        // This runs last so that earlier steps cannot leave the start after the end. If CompareTo
        // reports start after end, the start becomes a copy of the end.
        if (startLocation.CompareTo(endLocation) > 0L) {
            startLocation.setLocation(startLocation.productId, endLocation.book, endLocation.chapter, startLocation.wordOffset, endLocation.verse);
        }
    }
}
