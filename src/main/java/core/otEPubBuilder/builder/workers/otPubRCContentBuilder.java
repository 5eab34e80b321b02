/*
 * Writes a content database that indexes the sections of an EPUB, taking its rows from a tree of
 * otPubDomNode objects. CreateBuilder must run first: it creates the schema and one
 * database_attributes row, then returns a builder bound to that database. Each AddContentItems
 * call opens a transaction, clears the remembered captionless cross-reference group and walks the
 * tree depth first through _addContentItems. That walk turns each section element carrying
 * data-type into rows in book_locations, media_locations or the cross-reference tables, then into
 * content_locations, verse-range links and entity links. CloseDatabase ends use of the builder.
 */
package core.otEPubBuilder.builder.workers;

import core.otBook.location.otEPubLocation;
import core.otBook.location.otEPubWordLocation;
import core.otEPubBuilder.builder.otEPubBuilderException;
import core.otEPubBuilder.builder.otPubBuilder;
import core.otEPubBuilder.builder.util.otPubDomNode;
import core.otFoundation.device.otDevice;
import core.otFoundation.exception.otException;
import core.otFoundation.logging.otLogger;
import core.otFoundation.xml.sax2.nodes.otXmlElement;
import core.otFoundation.xml.sax2.nodes.otXmlNode;

import java.util.ArrayList;

import unnamed.Database;
import unnamed.Disposable;
import unnamed.KeyedStore;
import unnamed.MutableOTString;
import unnamed.OTBaseObject;
import unnamed.ObjectList;
import unnamed.QueryResult2;
import unnamed.SqliteRowCursor;
import unnamed.TextString;
import unnamed.TextUtils2;
import unnamed.TimestampId;
import unnamed.ValueArray;
import unnamed.ValueDictionary;
import unnamed.VerseReference;
import unnamed.VerseRangePair;
import unnamed.ItemList;
import unnamed.BuilderUtils;

/**
 * Holds the open database and the state carried from one section to the next during a walk;
 * CloseDatabase clears mDb, so the builder cannot write afterwards.
 */
public class otPubRCContentBuilder extends OTBaseObject
{
    /**
     * Set by the constructor and cleared by CloseDatabase; every insert and query in the walk goes
     * through it.
     */
    private Database                            mDb;
    /**
     * Verse range of the most recent cross_ref_group section that had data-rgloc but no
     * data-title. Null means no such group is pending, which also stops its content_locations id
     * from being captured further down.
     */
    private VerseRangePair                      mLastCrossRefGroupWithoutCaptionVerseRange;
    /**
     * Value returned when that captionless group was inserted into cross_reference_groups, or -1;
     * a later cross_ref_group section without data-rgloc reuses it as its group id.
     */
    private long                                mLastCrossRefGroupWithoutCaptionLocationId;
    /**
     * content_locations id of the captionless group, filled in right after that row is written and
     * -1 until then; sections without data-rgloc attach their entity rows to it.
     */
    private long                                mLastCrossRefGroupWithoutCaptionContentLocationsId;
    /**
     * Collects each element whose data-type list includes devotional, in walk order, across all
     * AddContentItems calls on this builder.
     */
    private ItemList                            mDevotionalSectionTags;

    
    /**
     * Starts with the -1/null values that mean no captionless cross-reference group has been seen;
     * the database is expected to already hold the schema made by CreateBuilder.
     */
    public otPubRCContentBuilder(Database database)
    {
        mDb = database;
        mLastCrossRefGroupWithoutCaptionVerseRange = null;
        mLastCrossRefGroupWithoutCaptionLocationId = -1;
        mLastCrossRefGroupWithoutCaptionContentLocationsId = -1;
        mDevotionalSectionTags = new ItemList(otXmlElement.class);
    }
    
    public Database GetDatabase()
    {
        return mDb;
    }

    /**
     * Returns the field itself, so callers also see elements added by later walks.
     */
    public ObjectList GetDevotionalSectionTags() {
        return mDevotionalSectionTags;
    }

    /**
     * Prepares a new database for the builder: clears readOnly so writes are allowed, then creates
     * the tables, their indexes and the single attributes row inside one transaction. The CREATE
     * statements have no IF NOT EXISTS, so the database must not already contain these tables.
     */
    public static
    otPubRCContentBuilder
    CreateBuilder(Database database, TextString title, long category)
    {
        database.readOnly = false;
        
        database.beginTransaction();
    
        // Eleven tables. content_locations is the hub: specific_location_table tells which table
        // specific_location_id points into (1 book_locations, 2 media_locations, 3
        // cross_reference_groups), and content_for_verse_ranges and entity_content_locations point
        // back to it.
        database.ExecuteSQL("CREATE TABLE bible_locations(id INTEGER PRIMARY KEY, start_book INTEGER, start_chapter INTEGER, start_verse INTEGER, end_book INTEGER, end_chapter INTEGER, end_verse INTEGER)");
        database.ExecuteSQL("CREATE TABLE book_locations(id INTEGER PRIMARY KEY, document_ident INTEGER, start_index INTEGER, start_offset INTEGER, end_index INTEGER, end_offset INTEGER, caption TEXT, subtitle TEXT, block_id INTEGER, word_id INTEGER)");
        database.ExecuteSQL("CREATE TABLE content_for_verse_ranges(id INTEGER PRIMARY KEY, content_locations_id INTEGER, verse_ranges_id INTEGER)");
        database.ExecuteSQL("CREATE TABLE content_locations(id INTEGER PRIMARY KEY, content_class_int_identifier INTEGER, specific_location_id INTEGER, specific_location_table INTEGER)");
        database.ExecuteSQL("CREATE TABLE cross_reference_bible_locations(id INTEGER PRIMARY KEY, cross_reference_groups_id INTEGER, bible_locations_id INTEGER)");
        database.ExecuteSQL("CREATE TABLE cross_reference_groups(id INTEGER PRIMARY KEY, caption TEXT)");
        database.ExecuteSQL("CREATE TABLE database_attributes(id INTEGER PRIMARY KEY, database_version INTEGER, time_stamp INTEGER, document_version INTEGER, title TEXT, copywrite TEXT, category INTEGER, notes TEXT)");
        database.ExecuteSQL("CREATE TABLE entity_content_locations(id INTEGER PRIMARY KEY, entity_identifier TEXT, content_locations_id INTEGER)");
        database.ExecuteSQL("CREATE TABLE media_locations(id INTEGER PRIMARY KEY, media_url TEXT, thumbnail_url TEXT, caption TEXT, document_ident INTEGER, book_index INTEGER, book_offset INTEGER)");
        database.ExecuteSQL("CREATE TABLE verse_ranges(id INTEGER PRIMARY KEY, start_book INTEGER, start_chapter INTEGER, start_verse INTEGER, end_book INTEGER, end_chapter INTEGER, end_verse INTEGER)");
        database.ExecuteSQL("CREATE TABLE verse_link_references(id INTEGER PRIMARY KEY, block_id INTEGER, word_id INTEGER, start_book INTEGER, start_chapter INTEGER, start_verse INTEGER, end_book INTEGER, end_chapter INTEGER, end_verse INTEGER)");
    
        // Fourteen indexes; bible_locations gets one over all six columns, matching the
        // find-or-create lookup in _addContentItems, while verse_ranges gets one per column for
        // its own lookup.
        database.ExecuteSQL("CREATE INDEX bible_locations_index ON bible_locations (start_book, start_chapter, start_verse, end_book, end_chapter, end_verse)");
        database.ExecuteSQL("CREATE INDEX content_for_verse_ranges_loc_index ON content_for_verse_ranges (content_locations_id)");
        database.ExecuteSQL("CREATE INDEX content_for_verse_ranges_vr_index ON content_for_verse_ranges (verse_ranges_id)");
        database.ExecuteSQL("CREATE INDEX content_locations_index2 ON content_locations (specific_location_table)");
        database.ExecuteSQL("CREATE INDEX content_locations_index3 ON content_locations (content_class_int_identifier)");
        database.ExecuteSQL("CREATE INDEX cross_reference_bible_locations_index ON cross_reference_bible_locations (cross_reference_groups_id)");
        database.ExecuteSQL("CREATE INDEX cross_reference_groups_index ON cross_reference_groups (caption)");
        database.ExecuteSQL("CREATE INDEX entity_content_locations_index ON entity_content_locations (entity_identifier)");
        database.ExecuteSQL("CREATE INDEX end_book_index ON verse_ranges (end_book)");
        database.ExecuteSQL("CREATE INDEX end_chapter_index ON verse_ranges (end_chapter)");
        database.ExecuteSQL("CREATE INDEX end_verse_index ON verse_ranges (end_verse)");
        database.ExecuteSQL("CREATE INDEX start_book_index ON verse_ranges (start_book)");
        database.ExecuteSQL("CREATE INDEX start_chapter_index ON verse_ranges (start_chapter)");
        database.ExecuteSQL("CREATE INDEX start_verse_index ON verse_ranges (start_verse)");
    
        ValueDictionary contentItems = new ValueDictionary();
        
        contentItems.PutLong(0, "database_version");
        // Both version fields start at 0; the device time stamp is cast to int before storing, so
        // a value above Integer.MAX_VALUE would wrap.
        contentItems.PutLong((int) otDevice.Instance().GetTimeStamp(), "time_stamp");
        contentItems.PutLong(0, "document_version");
        contentItems.PutText("title", title);
        contentItems.PutString("copywrite",
                    "The QuabeVio Content Database\n"
                    + " Copyright © 2010 by Example Media, Ltd.\n"
                    + " All rights reserved.\n"
                    + " Adapted from #title.\n"
                    + " Example Media Ltd. reserves all rights for all the derivative"
                    + " content of the QuabeVio ® Content Database ©, including but not limited"
                    + " to all print, electronic, and audio rights.\n"
                    + " 'QuabeVio' is a registered trademark of Example Media, Ltd."
                    + " Use of this trademark requires the permission of Example Media,"
                    + " Ltd.\n Library of Congress Catalog Card Number XXXXXX\n"
                    + " Published by Example Media, Ltd.\n"
                    + " Anytown, ST 00000");
        // category comes straight from the caller and notes starts empty; this is the only row the
        // table receives.
        contentItems.PutLong(category, "category");
        contentItems.PutString("notes", "");
        database.Insert("database_attributes", contentItems);
        
        database.endTransaction();

        // The builder keeps the same database object, now writable.
        return new otPubRCContentBuilder(database);
    }
    
   
    /**
     * Public entry for one DOM tree. Clearing the three captionless-group fields first keeps a
     * group from an earlier call from being reused by this tree. The whole recursive walk runs in
     * one transaction, and the finally block ends it even when an unknown data-type or a missing
     * location throws; the exception still reaches the caller. Returns only whether the root node
     * itself produced content.
     */
    public boolean AddContentItems(otPubDomNode inputNode, String path, KeyedStore sectionLocationIndex)
    {
        mDb.beginTransaction();
        mLastCrossRefGroupWithoutCaptionVerseRange = null;
        mLastCrossRefGroupWithoutCaptionLocationId = -1;
        mLastCrossRefGroupWithoutCaptionContentLocationsId = -1;
        try {
            return _addContentItems(inputNode, path, sectionLocationIndex);
        } finally {
            mDb.endTransaction();
        }
    }

    /**
     * A second call does nothing because mDb is set to null after Close; any later AddContentItems
     * would then work on a null database.
     */
    public void CloseDatabase() {
        if (mDb != null) {
            mDb.Close();
            mDb = null;
        }
    }

    /**
     * Recursive worker, expected to run inside the transaction opened by AddContentItems. For an
     * element it handles the node's own section first, then recurses into every child whether or
     * not the node was a section, so nested sections are indexed too. Non-element nodes return
     * false at once and their children are not visited.
     */
    public
    boolean
    _addContentItems (otPubDomNode inputNode, String path, KeyedStore sectionLocationIndex)
    {
        boolean contentAddedAtBaseNode = false;
        // does this node represent content?
        otXmlNode xmlNode = inputNode.GetNode();
        if (xmlNode instanceof otXmlElement)
        {
            otXmlElement element = OTBaseObject.asType(xmlNode, otXmlElement.class);
            // Only section tags with a data-type attribute produce rows; other elements go
            // straight to the child loop.
            if (element.IsTagNamed("section")
                && (element.GetAttr("data-type") != null))
            {
                String dataTypeString = element.GetAttr("data-type");
                TextString dataType = new TextString(dataTypeString);
                otEPubLocation location = inputNode.GetLocation().GetEPubLocation();
                // data-type may list several kinds. For example "note, map" splits into "note" and
                // " map"; trimming gives "map", and each kind is handled in its own pass that
                // writes its own rows for the same element.
                QueryResult2 dataTypeCategories = dataType.splitChars(",");
                for (int i = 0; i < dataTypeCategories.items.size(); i++)
                {
                    MutableOTString p1prime = new MutableOTString((TextString)dataTypeCategories.get(i));
                    p1prime.trimWhitespace();
                    // what kind of section is it?
                    int specificLocationTable = -1;
                    // Each kind sets an ontology code, stored as content_class_int_identifier, and
                    // a table code: 1 for a book_locations row, 2 for a media_locations row, 3 for
                    // cross-reference groups. Matching ignores case.
                    int ontologyCategory = -1;
                    String mediaSrc = null;
                    String mediaUrl = null;
                    if (p1prime.equalsText("note", true))
                    {
                        ontologyCategory = 1;
                        specificLocationTable = 1;
                    }
                    else if (p1prime.equalsText("commentary", true))
                    {
                        ontologyCategory = 2;
                        specificLocationTable = 1;
                    }
                    else if (p1prime.equalsText("cross_ref_group", true))
                    {
                        ontologyCategory = 10;
                        specificLocationTable = 3;
                    }
                    else if (p1prime.equalsText("outline", true))
                    {
                        ontologyCategory = 3;
                        specificLocationTable = 1;
                    }
                    else if (p1prime.equalsText("outline-item", true))
                    {
                        ontologyCategory = 4;
                        specificLocationTable = 1;
                    }
                    else if (p1prime.equalsText("article", true))
                    {
                        ontologyCategory = 8;
                        specificLocationTable = 1;
                    }
                    else if (p1prime.equalsText("map", true))
                    {
                        ontologyCategory = 7;
                        mediaSrc = otPubBuilder.FindImageSource(element);
                        mediaUrl = mediaSrc;
                        // Map, image and timeline become media rows only when an image source is
                        // found; without one they fall back to a book location.
                        specificLocationTable = (mediaSrc != null) ? 2 : 1;
                    }
                    else if (p1prime.equalsText("chart", true))
                    {
                        ontologyCategory = 6;
                        String imageSource = otPubBuilder.FindImageSource(element);
                        // A chart with a table child keeps mediaSrc null and is indexed at a book
                        // location even if it has an image; only a chart without a table uses its
                        // image as media.
                        otXmlElement tableElement = otXmlElement.GetFirstChildWithName(element, "table");
                        if (tableElement == null)
                        {
                            mediaSrc = imageSource;
                            mediaUrl = imageSource;
                        }
                        specificLocationTable = (mediaSrc != null) ? 2 : 1;
                    }
                    else if (p1prime.equalsText("image", true))
                    {
                        ontologyCategory = 5;
                        mediaSrc = otPubBuilder.FindImageSource(element);
                        mediaUrl = mediaSrc;
                        specificLocationTable = (mediaSrc != null) ? 2 : 1;
                    }
                    else if (p1prime.equalsText("timeline", true))
                    {
                        ontologyCategory = 11;
                        mediaSrc = otPubBuilder.FindImageSource(element);
                        mediaUrl = mediaSrc;
                        specificLocationTable = (mediaSrc != null) ? 2 : 1;
                    }
                    else if (p1prime.equalsText("sermon", true))
                    {
                        ontologyCategory = 16;
                        specificLocationTable = 1;
                    }
                    else if (p1prime.equalsText("intro", true))
                    {
                        ontologyCategory = 108;
                        specificLocationTable = 1;
                    }
                    else if (p1prime.equalsText("video", true))
                    {
                        // Video stores the video source as media_url and the preview image as
                        // thumbnail_url; if the video source is missing it becomes a book location
                        // and the preview is not used.
                        mediaSrc = otPubBuilder.FindVideoSource(element);
                        mediaUrl = otPubBuilder.FindVideoPreviewImageSource(element);
                        ontologyCategory = 13;
                        specificLocationTable = (mediaSrc != null) ? 2 : 1;
                    }
                    else if (p1prime.equalsText("devotional", true))
                    {
                        ontologyCategory = 0;
                        specificLocationTable = 1;
                        // The element is recorded before any row is written, so it stays in the
                        // list even if a later step of this pass throws.
                        mDevotionalSectionTags.add(element);
                    }
                    else
                    {
                        // Any other kind stops the walk with an otException; it is thrown outside
                        // the logging try below, so it reaches AddContentItems.
                        MutableOTString error = new MutableOTString("Unknown data-type: ");
                        error.AppendText(p1prime);
                        error.appendString(", ");
                        error.appendString("section");
                        error.appendString(" tag");
                        throw new otException(error.buffer.toString());
                    }
                    // Create the content item
                    long contentLocationSpecificId = -1;
                    long contentLocationId = -1;
                    boolean shouldAddLocationIndexRecord = true;
                    // Determine the specific location ID
                    if ((specificLocationTable == 1) || (specificLocationTable == 1) || (ontologyCategory == 19))
                    {
                        // Book location: the row id is the data-rgloc value itself, and the end
                        // position is stored as -1/-1. data-title is HTML-unescaped into caption;
                        // data-author goes into subtitle unchanged.
                        ValueDictionary bookLocationValueDictionary = new ValueDictionary();
                        bookLocationValueDictionary.PutLong(location.productId, "document_ident");
                        bookLocationValueDictionary.PutLong(location.spineIndex, "start_index");
                        bookLocationValueDictionary.PutLong(location.spineItemOffset, "start_offset");
                        bookLocationValueDictionary.PutLong(-1, "end_index");
                        bookLocationValueDictionary.PutLong(-1, "end_offset");
                        String titleAttribute = element.GetAttr("data-title");
                        if (titleAttribute != null)
                        {
                            TextString titleText = (new TextString(titleAttribute));
                            TextString transformedTitle = TextUtils2.unescapeHtml(titleText, null);
                            bookLocationValueDictionary.PutString("caption", transformedTitle.value);
                        }
                        String authorAttribute = element.GetAttr("data-author");
                        if (authorAttribute != null)
                        {
                            bookLocationValueDictionary.PutString("subtitle",authorAttribute);
                        }
                        // data-rgloc is required here and is also the key into
                        // sectionLocationIndex; the word location found there supplies block_id
                        // and word_id, and a missing attribute or missing entry aborts the walk.
                        TimestampId rgLoc = inputNode.GetNumericAttribute("data-rgloc");
                        if (rgLoc == null) {
                            throw new otEPubBuilderException(String.format("Found no ID attribute on section-tagged element in file index %d", location.spineIndex));
                        }
                        bookLocationValueDictionary.PutLong(rgLoc.value, "id");
                        otEPubWordLocation bookLocation = (otEPubWordLocation)sectionLocationIndex.getValue(rgLoc.value);
                        if (bookLocation == null) {
                            throw new otEPubBuilderException(String.format("Found no word location for RG location ID %d", rgLoc.value));
                        }
                        bookLocationValueDictionary.PutLong(bookLocation.getSpineItemId(), "block_id");
                        bookLocationValueDictionary.PutLong(bookLocation.wordOffset, "word_id");
                        mDb.Insert("book_locations", bookLocationValueDictionary);
                        // Uses the rgLoc value rather than an Insert result, because the row id
                        // was set explicitly above.
                        contentLocationSpecificId = rgLoc.value;
                    } // (records in book_locations table)
                    else if (specificLocationTable == 2)
                    {
                        // Add record to media location table
                        ValueDictionary mediaLocationValueDictionary = new ValueDictionary();
                        // Media location, reached only when mediaSrc was found. caption falls back
                        // to "" when data-title is absent, and data-rgloc is again required as the
                        // row id.
                        mediaLocationValueDictionary.PutString("media_url",mediaSrc);
                        if (mediaUrl != null)
                        {
                            mediaLocationValueDictionary.PutString("thumbnail_url", mediaUrl);
                        }
                        String titleString = element.GetAttr("data-title");
                        if (titleString == null)
                        {
                            mediaLocationValueDictionary.PutString("caption", "");
                        }
                        else
                        {
                            TextString transformedTitle = TextUtils2.unescapeHtml((new TextString(titleString)), null);
                            mediaLocationValueDictionary.PutString("caption", transformedTitle.value);
                        }
                        mediaLocationValueDictionary.PutLong(location.productId, "document_ident");
                        mediaLocationValueDictionary.PutLong(location.spineIndex, "book_index");
                        mediaLocationValueDictionary.PutLong(location.spineItemOffset, "book_offset");
                        TimestampId rgLoc = inputNode.GetNumericAttribute("data-rgloc");
                        if (rgLoc == null) {
                            throw new otEPubBuilderException(String.format("Unable to find location ID for media location in file at index %d", location.spineIndex));
                        }
                        mediaLocationValueDictionary.PutLong(rgLoc.value, "id");
                        // Here the specific id is the value Insert returns.
                        contentLocationSpecificId = mDb.Insert("media_locations", mediaLocationValueDictionary);
                    } // (records in media_locations table)
                    else if (specificLocationTable == 3)
                    {
                        // Add child bible_locations entities for every linked verse range;
                        // they all share the parent cross_ref_group DB ID.
                        TimestampId rgLoc = inputNode.GetNumericAttribute("data-rgloc");
                        // A cross_ref_group without data-rgloc is treated as a continuation of the
                        // last captionless group: it borrows that group's ids and adds its verse
                        // links to it. If no such group was recorded, both ids stay -1.
                        if (rgLoc == null) {
                            contentLocationSpecificId = mLastCrossRefGroupWithoutCaptionLocationId;
                            contentLocationId = mLastCrossRefGroupWithoutCaptionContentLocationsId;
                            shouldAddLocationIndexRecord=false;
                        } else {

                            // A new group: caption is the unescaped data-title or "", the id is
                            // the data-rgloc value, and the specific id is what Insert returns.
                            ValueDictionary crossReferenceGroupValueDictionary = new ValueDictionary();
                            String titleAttribute = element.GetAttr("data-title");
                            if (titleAttribute == null) {
                                crossReferenceGroupValueDictionary.PutString("caption", "");
                            } else {
                                TextString transformedTitle = TextUtils2.unescapeHtml(new TextString(titleAttribute), null);
                                crossReferenceGroupValueDictionary.PutString("caption", transformedTitle.value);
                            }
                            crossReferenceGroupValueDictionary.PutLong(rgLoc.value, "id");
                            contentLocationSpecificId = mDb.Insert("cross_reference_groups", crossReferenceGroupValueDictionary);
                            // GetVerseRangeFromElement throws when data-vrange or data-verse holds
                            // more than one range or cannot be parsed, and returns null when
                            // neither attribute is present.
                            VerseRangePair verseRange = GetVerseRangeFromElement(element);
                            // Copy this out, because we potentially need it further down.
                            if (titleAttribute == null) {
                                // Only a group without a title is remembered for later
                                // continuation sections; a titled group clears the memory so
                                // continuations cannot attach to an older one. The
                                // content_locations id is filled in further down, once that row
                                // exists.
                                mLastCrossRefGroupWithoutCaptionLocationId = contentLocationSpecificId;
                                mLastCrossRefGroupWithoutCaptionContentLocationsId = -1;      //We'll get the content_location_id later, if necessary
                                mLastCrossRefGroupWithoutCaptionVerseRange = verseRange;
                            } else {
                                mLastCrossRefGroupWithoutCaptionLocationId = -1;
                                mLastCrossRefGroupWithoutCaptionContentLocationsId = -1;
                                mLastCrossRefGroupWithoutCaptionVerseRange = null;
                            }
                        }

                        // Now create location entities relating to this cross_ref_group's verse range
                        ArrayList verseRangeArray = otPubBuilder.FindLinksVerseRanges(element).items;
                        // Each verse link inside the section adds a bible_locations row, found or
                        // created by exact match on all six fields, and a link row from the group
                        // to it, so repeated ranges share one bible_locations row.
                        for (Object item : verseRangeArray)
                        {
                            ValueArray verseRangeValues = new ValueArray();
                            VerseRangePair verseRangePair = (VerseRangePair) item;
                            VerseReference verseRangeStart = verseRangePair.start;
                            VerseReference verseRangeStop = verseRangePair.end;

                            verseRangeValues.addLong(verseRangeStart.book);
                            verseRangeValues.addLong(verseRangeStart.chapter);
                            verseRangeValues.addLong(verseRangeStart.verse);
                            verseRangeValues.addLong(verseRangeStop.book);
                            verseRangeValues.addLong(verseRangeStop.chapter);
                            verseRangeValues.addLong(verseRangeStop.verse);
                            long bibleLocationSpecificId = -1;

                            // Values bind in the same order as the placeholders: start book,
                            // chapter and verse, then end book, chapter and verse.
                            Disposable dbCursor = mDb.ExecuteQuery("SELECT id FROM bible_locations WHERE start_book = ? AND start_chapter = ? AND start_verse = ? AND end_book = ? AND end_chapter = ? AND end_verse = ?", verseRangeValues);
                            try {
                                SqliteRowCursor cursor = (SqliteRowCursor) dbCursor;
                                // A null cursor is handled like no match, so a new row is
                                // inserted.
                                if (cursor != null && cursor.MoveNext()) {
                                    bibleLocationSpecificId = cursor.GetLong(0);
                                } else {
                                    ValueDictionary verseRangeValueDictionary = new ValueDictionary();
                                    verseRangeValueDictionary.PutLong(verseRangeStart.book, "start_book");
                                    verseRangeValueDictionary.PutLong(verseRangeStart.chapter, "start_chapter");
                                    verseRangeValueDictionary.PutLong(verseRangeStart.verse, "start_verse");
                                    verseRangeValueDictionary.PutLong(verseRangeStop.book, "end_book");
                                    verseRangeValueDictionary.PutLong(verseRangeStop.chapter, "end_chapter");
                                    verseRangeValueDictionary.PutLong(verseRangeStop.verse, "end_verse");
                                    bibleLocationSpecificId = mDb.Insert("bible_locations", verseRangeValueDictionary);
                                }
                            } finally {
                                // The cursor is disposed before the variable is reused for the
                                // next query.
                                if (dbCursor != null) {
                                    dbCursor.Dispose();
                                    dbCursor = null;
                                }
                            }

                            // Add row to cross_reference_bible_locations table, if not already present
                            String queryCommand = String.format("SELECT id FROM cross_reference_bible_locations                                                                        WHERE cross_reference_groups_id = %d AND bible_locations_id = %d", contentLocationSpecificId, bibleLocationSpecificId);
                            // Both ids are numbers formatted with %d, so this check needs no bound
                            // values; the link is inserted only when this pair is absent, which
                            // keeps continuation sections from duplicating links.
                            dbCursor = mDb.query(queryCommand, null);
                            try {
                                SqliteRowCursor cursor = (SqliteRowCursor) dbCursor;
                                if (cursor == null || !cursor.MoveNext()) {
                                    ValueDictionary verseRangeValueDictionary = new ValueDictionary();
                                    verseRangeValueDictionary.PutLong(contentLocationSpecificId, "cross_reference_groups_id");
                                    verseRangeValueDictionary.PutLong(bibleLocationSpecificId, "bible_locations_id");
                                    mDb.Insert("cross_reference_bible_locations", verseRangeValueDictionary);
                                }
                            } finally {
                                if (dbCursor != null) {
                                    dbCursor.Dispose();
                                    dbCursor = null;
                                }
                            }
                        }
                    } // (records in cross_reference_bible_locations and cross_reference_groups tables)

                    // Create the content item location.
                    if (shouldAddLocationIndexRecord)
                    {
                        // The content_locations row ties the ontology code to the table code and
                        // specific id chosen above.
                        ValueDictionary specificLocationValueDictionary = new ValueDictionary();
                        specificLocationValueDictionary.PutLong(ontologyCategory, "content_class_int_identifier");
                        specificLocationValueDictionary.PutLong(contentLocationSpecificId, "specific_location_id");
                        specificLocationValueDictionary.PutLong(specificLocationTable, "specific_location_table");
                        contentLocationId = mDb.Insert("content_locations", specificLocationValueDictionary);
                        // Captures the content_locations id for a pending captionless group. The
                        // test only checks that a range is pending and the id is unset, so it
                        // fires on the first such insert after the group was remembered, which is
                        // that group's own row in the same pass. A captionless group with no
                        // data-vrange or data-verse has a null range, so the id is not captured
                        // and its continuations use -1.
                        if (mLastCrossRefGroupWithoutCaptionVerseRange != null &&
                                mLastCrossRefGroupWithoutCaptionContentLocationsId < 0) {
                            mLastCrossRefGroupWithoutCaptionContentLocationsId = contentLocationId;
                        }
                    } // (records in content_locations table)
                    
                    // An otException raised while reading or writing this section's verse ranges
                    // is logged instead of propagated, so the entity step and the rest of the walk
                    // still run; rows already inserted remain in the transaction.
                    try
                    {
                        // Get verse range for related content
                        String verseRangeString = element.GetAttr("data-vrange");
                        // Same attribute order as GetVerseRangeFromElement, but here a list of
                        // several ranges is accepted.
                        if (verseRangeString == null)
                        {
                            // Try data-verse as well.
                            verseRangeString = element.GetAttr("data-verse");
                        }
                        if (verseRangeString != null)
                        {
                            ObjectList verseRangeArray = otPubBuilder.GetVerseRanges(verseRangeString);
                            for (Object verseRangeItem : verseRangeArray)
                            {
                                VerseRangePair verseRange = (VerseRangePair)verseRangeItem;
                                // A null entry means part of the attribute failed to parse; the
                                // message quotes the whole attribute value.
                                if (verseRange == null)
                                {
                                    MutableOTString error = new MutableOTString("Invalid ");
                                    error.appendString("data-vrange");
                                    error.appendString(": \"");
                                    error.appendString(verseRangeString);
                                    error.appendString("\"");
                                    throw new otEPubBuilderException(error.buffer.toString());
                                }
    
                                long verseRangeSpecificId = -1;
                                
                                // Get, or create, verse range ID
                                ValueArray verseRangeValues = new ValueArray();
                                verseRangeValues.addLong(verseRange.start.book);
                                verseRangeValues.addLong(verseRange.start.chapter);
                                verseRangeValues.addLong(verseRange.start.verse);
                                verseRangeValues.addLong(verseRange.end.book);
                                verseRangeValues.addLong(verseRange.end.chapter);
                                verseRangeValues.addLong(verseRange.end.verse);
                                
                                // Find-or-create on verse_ranges, the same pattern as
                                // bible_locations above, so a range shared by many sections is
                                // stored once.
                                Disposable dbCursor = mDb.ExecuteQuery("SELECT id FROM verse_ranges WHERE start_book = ? AND start_chapter = ? AND start_verse = ? AND end_book = ? AND end_chapter = ? AND end_verse = ?", verseRangeValues);
                                try
                                {
                                    SqliteRowCursor cursor = (SqliteRowCursor)dbCursor;
                                    if (cursor != null && cursor.MoveNext())
                                    {
                                        verseRangeSpecificId = cursor.GetLong(0);
                                    }
                                    else
                                    {
                                        ValueDictionary verseRangeValueDictionary = new ValueDictionary();
                                        verseRangeValueDictionary.PutLong(verseRange.start.book, "start_book");
                                        verseRangeValueDictionary.PutLong(verseRange.start.chapter, "start_chapter");
                                        verseRangeValueDictionary.PutLong(verseRange.start.verse, "start_verse");
                                        verseRangeValueDictionary.PutLong(verseRange.end.book, "end_book");
                                        verseRangeValueDictionary.PutLong(verseRange.end.chapter, "end_chapter");
                                        verseRangeValueDictionary.PutLong(verseRange.end.verse, "end_verse");
                                        verseRangeSpecificId = mDb.Insert("verse_ranges", verseRangeValueDictionary);
                                    }
                                }
                                finally
                                {
                                    if (dbCursor != null)
                                    {
                                        dbCursor.Dispose();
                                        dbCursor = null;
                                    }
                                }
                                // (records in the verse_ranges table)
    
                                // Create content item and verse range relation
                                if (shouldAddLocationIndexRecord)
                                {
                                    // Skipped for continuation sections, which wrote no
                                    // content_locations row of their own.
                                    ValueDictionary contentVerseRangeValueDictionary = new ValueDictionary();
                                    contentVerseRangeValueDictionary.PutLong(contentLocationId, "content_locations_id");
                                    contentVerseRangeValueDictionary.PutLong(verseRangeSpecificId, "verse_ranges_id");
                                    mDb.Insert("content_for_verse_ranges", contentVerseRangeValueDictionary);
                                }
                                // (records in content_for_verse_ranges table)
                            }
                        }
                    }
                    catch (otException ex)
                    {
                        otLogger.Instance().LogException("Error building related content.", ex);
                    }
    
                    // Get entity IDs
                    String entityIDString = element.GetAttr("data-entity");
                    // data-entity is a comma list; each trimmed identifier gets one
                    // entity_content_locations row pointing at contentLocationId. For a
                    // continuation section that is the borrowed group's id, or -1. Identifiers are
                    // not deduplicated, so a repeated one gives repeated rows.
                    if (entityIDString != null)
                    {
                        TextString entityIDText = new TextString(entityIDString);
                        ArrayList entityIDArray = entityIDText.splitChars(",").items;
                        for (Object entityIDArrayItem : entityIDArray)
                        {
                            TextString entityString = (TextString)entityIDArrayItem;
                            MutableOTString entityIDStringValue = new MutableOTString(entityString);
                            entityIDStringValue.trimWhitespace();
    
                            // Create entry to link entity with the content location
                            ValueDictionary entityContentValueDictionary = new ValueDictionary();
                            entityContentValueDictionary.PutString("entity_identifier",entityIDStringValue.buffer.toString());
                            entityContentValueDictionary.PutLong(contentLocationId, "content_locations_id");
                            mDb.Insert("entity_content_locations", entityContentValueDictionary);
                        }
                    } // (records in entity_content_locations)

                    // Note that the node described content to categorize
                    contentAddedAtBaseNode = true;
                }
            }
        }
        else
        {
            // Text and other non-element nodes end the branch here without visiting children.
            return false;
        }

        // Check child elements
        int childrenCount = 0;
        // A null child list is handled as no children.
        QueryResult2 children = inputNode.GetChildren();
        if (children != null)
        {
            childrenCount = children.items.size();
        }
        for (int childIndex = 0; childIndex < childrenCount; childIndex++)
        {
            otPubDomNode child = (otPubDomNode)children.get(childIndex);
            // Child return values are ignored; the caller learns only about this node.
            this._addContentItems(child, path, sectionLocationIndex);
        }

        // True only when this node is a section with data-type and at least one kind was
        // processed; content found only in descendants still gives false.
        return contentAddedAtBaseNode;
    }


    /**
     * Reads the single verse range of an element, used for cross-reference groups. data-vrange is
     * preferred and data-verse is the fallback; null comes back when neither is present. A present
     * attribute must parse to exactly one range: "a, b" giving two ranges throws, and so does zero
     * ranges or an unparsable one.
     */
    public static
    VerseRangePair
    GetVerseRangeFromElement(otXmlElement element)
    {
        String verseRangeString = element.GetAttr("data-vrange");
        if (verseRangeString == null)
        {
            // Try data-verse as well.
            verseRangeString = element.GetAttr("data-verse");
        }
        VerseRangePair verseRange = null;
        if (verseRangeString != null)
        {
            ObjectList verseRangeArray = otPubBuilder.GetVerseRanges(verseRangeString);
            // A count of zero leaves verseRange null and falls through to the parse error below,
            // as does a single null entry.
            int verseRangeCount = verseRangeArray.Length();
            if (verseRangeCount == 1) {
                verseRange = (VerseRangePair)verseRangeArray.get(0L);
            }
            else if (verseRangeCount > 1) {
                throw new otEPubBuilderException(String.format("Got a section cross-ref group with comma-delimited list '%s' of %d verse ranges (must be only 1)", verseRangeString, verseRangeCount));
            }
            if (verseRange == null)
            {
                throw new otEPubBuilderException(BuilderUtils.concat3("Failed to parse verse range '", verseRangeString, "'"));
            }
        }
        return verseRange;
    }
}
