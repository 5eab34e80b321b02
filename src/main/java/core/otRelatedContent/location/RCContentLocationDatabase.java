/*
 * Turns a document's related-content index into content location objects for the related-content
 * screens. Each public query gets the index through openDatabase and builds its SQL with
 * fromClause from optional class ids and an optional verse span. readLocations then turns each
 * content_locations row into a book, media or cross-reference location through buildLocation,
 * chosen by the row's table number. GetLocationsForWord instead runs one caption or entity search
 * over each library document that has an index, and groups the hits by document. The map of open
 * indexes is shared by all calls and guarded by its own lock.
 */
package core.otRelatedContent.location;

import core.otBook.library.otLibrary;
import core.otBook.location.otEPubWordLocation;
import core.otBook.location.otVerseLocation;
import core.otRelatedContent.RCDocumentDatabase;
import core.otRelatedContent.displayable.RCDisplayableGroup;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.Database;
import unnamed.DatabaseFile;
import unnamed.DocumentProduct;
import unnamed.JsonArray;
import unnamed.OTBaseObject;
import unnamed.QueryResult2;
import unnamed.SqliteRowCursor;
import unnamed.TextString;
import unnamed.ValueArray;

/**
 * Reads the content locations of the documents' related-content indexes (the "Content" index the
 * ePub builder writes: content_locations with their book, media and cross-reference rows, tied to
 * verse_ranges through content_for_verse_ranges). Each document's index is opened once, read-only.
 * Verses are compared as (book << 16) | (chapter << 8) | verse; a zero end chapter or verse in a
 * range means to the end of the book or chapter.
 */
public class RCContentLocationDatabase extends OTBaseObject {
    /**
     * Packs a range's start into one integer so ranges can be compared in SQL. For example, book
     * 1, chapter 2, verse 3 gives 65536 + 512 + 3 = 66051.
     */
    private static final String START_KEY = "((vr.start_book<<16)|(vr.start_chapter<<8)|vr.start_verse)";
    /**
     * Packs a range's end the same way, but an end chapter or verse of 0 becomes 255. A range to
     * the end of a chapter then sorts after any verse of that chapter below 255. For example, book
     * 1, chapter 2, verse 0 gives 65536 + 512 + 255 = 66303.
     */
    private static final String END_KEY = "((vr.end_book<<16)|((CASE vr.end_chapter WHEN 0 THEN 255 ELSE vr.end_chapter END)<<8)|(CASE vr.end_verse WHEN 0 THEN 255 ELSE vr.end_verse END))";

    /** Open indexes by document id; a null value means the document has none. */
    private final HashMap<Long, Database> mDatabases = new HashMap<Long, Database>();

    public RCContentLocationDatabase() {
    }

    /** The content locations of the classes in the document, in index order. */
    public QueryResult2 GetContentLocationsByClassFromDocument(DocumentProduct document, QueryResult2 classes) {
        return queryLocations(document, classes, null, null);
    }

    /** The content locations of the classes in the document whose verse ranges meet start..end. */
    public QueryResult2 GetContentLocationsByClassFromVerseRangeFromDocument(DocumentProduct document, otVerseLocation startLocation, otVerseLocation endLocation, QueryResult2 classes) {
        // Without both ends there is no span to test, so an empty list is returned and the index
        // is not opened.
        if (startLocation == null || endLocation == null) {
            return new JsonArray();
        }
        return queryLocations(document, classes, startLocation, endLocation);
    }

    /** The content locations of the classes in the document for the span of the verses. */
    public QueryResult2 GetContentLocationsByClassFromVersesFromDocument(DocumentProduct document, QueryResult2 verses, QueryResult2 classes) {
        // Only the lowest and highest verses matter; any verses between them are covered by the
        // overlap test anyway.
        otVerseLocation[] span = spanOf(verses);
        if (span == null) {
            return new JsonArray();
        }
        return queryLocations(document, classes, span[0], span[1]);
    }

    /** How many content locations of the classes the document has for the span of the verses. */
    public int CountContentLocationsByClassFromVersesFromDocument(DocumentProduct document, QueryResult2 verses, QueryResult2 classes) {
        otVerseLocation[] span = spanOf(verses);
        // The index is opened, and cached, even when the verse list turns out empty.
        Database db = openDatabase(document);
        if (span == null || db == null) {
            return 0;
        }
        ValueArray args = new ValueArray();
        // DISTINCT is needed because the verse-range joins give one row per matching range. A
        // location tied to two overlapping ranges would otherwise count twice.
        String sql = "SELECT COUNT(DISTINCT cl.id) " + fromClause(classes, span[0], span[1], args);
        SqliteRowCursor cursor = (SqliteRowCursor) db.query(sql, args);
        if (cursor == null) {
            return 0;
        }
        try {
            // A query that yields no row counts as 0 rather than failing.
            return cursor.hasRow() ? (int) cursor.readLong(0) : 0;
        } finally {
            cursor.Dispose();
        }
    }

    /**
     * The content location with the id in an index already open, or null when there is none. With
     * classOnly only its class and id are read, as the verse index needs.
     */
    public RCContentLocation GetContentLocationFromCUID(RCDocumentDatabase cuidDB, long documentCuid, int locationId, boolean classOnly) {
        // Only an index the caller already holds is searched here; nothing is opened or cached.
        if (cuidDB == null) {
            return null;
        }
        Database db = cuidDB.GetDatabase();
        SqliteRowCursor cursor = (SqliteRowCursor) db.query("SELECT id, content_class_int_identifier, specific_location_id, specific_location_table FROM content_locations WHERE id = ?", ValueArray.fromLong(locationId));
        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.hasRow()) {
                return null;
            }
            // The bare RCContentLocation carries just its class and id, so no book, media or
            // cross-reference rows are read and the document need not be in the library.
            if (classOnly) {
                RCContentLocation location = new RCContentLocation();
                location.SetClass((int) cursor.readLong(1));
                location.SetCUID(cursor.readLong(0));
                return location;
            }
            // This can still give null when the row it points to is missing or its table number is
            // not 1, 2 or 3.
            return buildLocation(db, documentCuid, cursor.readLong(0), (int) cursor.readLong(1), cursor.readLong(2), (int) cursor.readLong(3));
        } finally {
            cursor.Dispose();
        }
    }

    /**
     * One group per library document whose index has locations for the word, titled with the
     * document. checkEntities also takes the locations tied to the entity of that identifier;
     * matchCaptions takes the book and media locations whose caption holds the word;
     * matchCrossReferences takes the cross-reference groups whose caption holds it.
     */
    public QueryResult2 GetLocationsForWord(TextString word, boolean checkEntities, boolean matchCaptions, boolean matchCrossReferences) {
        JsonArray groups = new JsonArray();
        // An empty word would make the pattern "%%", which matches every caption, so it returns no
        // groups instead.
        if (word == null || word.value.length() == 0) {
            return groups;
        }
        // The pattern matches the word anywhere in a caption, e.g. "ark" matches "Noah's ark" and
        // "Mark". The entity test below uses the word exactly, without the wildcards.
        String like = "%" + word.value + "%";
        ArrayList<String> parts = new ArrayList<String>();
        // The arguments are added in the same order as the parts that hold their placeholders, so
        // the two lists must stay in step.
        ValueArray args = new ValueArray();
        if (checkEntities) {
            parts.add("cl.id IN (SELECT content_locations_id FROM entity_content_locations WHERE entity_identifier = ?)");
            args.addString(word.value);
        }
        if (matchCaptions) {
            parts.add("(cl.specific_location_table = 1 AND cl.specific_location_id IN (SELECT id FROM book_locations WHERE caption LIKE ?))");
            args.addString(like);
            parts.add("(cl.specific_location_table = 2 AND cl.specific_location_id IN (SELECT id FROM media_locations WHERE caption LIKE ?))");
            args.addString(like);
        }
        if (matchCrossReferences) {
            parts.add("(cl.specific_location_table = 3 AND cl.specific_location_id IN (SELECT id FROM cross_reference_groups WHERE caption LIKE ?))");
            args.addString(like);
        }
        // With every option off there is nothing to match, so no index is opened.
        if (parts.isEmpty()) {
            return groups;
        }
        // The parts are joined with OR, so a location that meets any chosen test is taken, once.
        String sql = "SELECT cl.id, cl.content_class_int_identifier, cl.specific_location_id, cl.specific_location_table FROM content_locations AS cl WHERE "
                + String.join(" OR ", parts) + " ORDER BY cl.id";
        // The same SQL and arguments are run against each document's own index; groups follow the
        // library's order.
        JsonArray documents = otLibrary.getInstance().getAllDocuments();
        int count = documents == null ? 0 : documents.items.size();
        for (int i = 0; i < count; i++) {
            DocumentProduct document = OTBaseObject.asType((OTBaseObject) documents.items.get(i), DocumentProduct.class);
            Database db = openDatabase(document);
            if (db == null) {
                continue;
            }
            JsonArray locations = readLocations(db, document.GetObjectId(), sql, args);
            // Documents with no hits add no empty group.
            if (locations.items.size() > 0) {
                RCDisplayableGroup group = new RCDisplayableGroup(document.GetTitle());
                group.AddItems(locations);
                groups.add(group);
            }
        }
        return groups;
    }

    /**
     * Null start and end leave out the verse joins, so every location of the classes is read.
     */
    private QueryResult2 queryLocations(DocumentProduct document, QueryResult2 classes, otVerseLocation start, otVerseLocation end) {
        Database db = openDatabase(document);
        if (db == null) {
            return new JsonArray();
        }
        ValueArray args = new ValueArray();
        // DISTINCT keeps a location tied to several matching ranges from being listed more than
        // once.
        String sql = "SELECT DISTINCT cl.id, cl.content_class_int_identifier, cl.specific_location_id, cl.specific_location_table "
                + fromClause(classes, start, end, args) + " ORDER BY cl.id";
        return readLocations(db, document.GetObjectId(), sql, args);
    }

    /** FROM and WHERE for the classes (all when null or empty) and, when given, the verse span. */
    private static String fromClause(QueryResult2 classes, otVerseLocation start, otVerseLocation end, ValueArray args) {
        StringBuilder sql = new StringBuilder("FROM content_locations AS cl");
        ArrayList<String> conditions = new ArrayList<String>();
        // Both ends must be given for the verse filter. A range is taken when it starts no later
        // than the span's end and ends no earlier than its start.
        if (start != null && end != null) {
            sql.append(" JOIN content_for_verse_ranges AS cvr ON cvr.content_locations_id = cl.id JOIN verse_ranges AS vr ON vr.id = cvr.verse_ranges_id");
            conditions.add(START_KEY + " <= ? AND " + END_KEY + " >= ?");
            // The end bound is added first because its placeholder comes first in the condition
            // above.
            args.addLong(end.GetHash());
            args.addLong(start.GetHash());
        }
        // The class ids are added after the verse bounds, matching the order in which the
        // conditions are joined.
        int classCount = classes == null ? 0 : classes.items.size();
        if (classCount > 0) {
            // One placeholder per class, e.g. three classes give "IN (?,?,?)".
            StringBuilder in = new StringBuilder("cl.content_class_int_identifier IN (");
            for (int i = 0; i < classCount; i++) {
                in.append(i == 0 ? "?" : ",?");
                args.addLong(((RCContentLocationClass) classes.items.get(i)).GetIntIdentifier());
            }
            conditions.add(in.append(')').toString());
        }
        if (!conditions.isEmpty()) {
            sql.append(" WHERE ").append(String.join(" AND ", conditions));
        }
        return sql.toString();
    }

    /** The first and last of the verses by verse order, or null for none. */
    private static otVerseLocation[] spanOf(QueryResult2 verses) {
        otVerseLocation first = null;
        otVerseLocation last = null;
        int count = verses == null ? 0 : verses.items.size();
        for (int i = 0; i < count; i++) {
            otVerseLocation verse = OTBaseObject.asType((OTBaseObject) verses.items.get(i), otVerseLocation.class);
            if (verse == null) {
                continue;
            }
            // The order uses GetHash; for hashes 7, 3 and 5, first is the verse with 3 and last
            // the one with 7.
            if (first == null || verse.GetHash() < first.GetHash()) {
                first = verse;
            }
            if (last == null || verse.GetHash() > last.GetHash()) {
                last = verse;
            }
        }
        // When every item is null or not a verse, the caller treats the span as empty.
        return first == null ? null : new otVerseLocation[]{first, last};
    }

    private JsonArray readLocations(Database db, long documentId, String sql, ValueArray args) {
        JsonArray result = new JsonArray();
        // Rows are read into memory and the cursor is disposed before any location is built.
        // buildLocation runs its own queries on the same database only after this cursor is
        // closed.
        ArrayList<long[]> rows = new ArrayList<long[]>();
        SqliteRowCursor cursor = (SqliteRowCursor) db.query(sql, args);
        if (cursor != null) {
            try {
                while (cursor.hasRow()) {
                    rows.add(new long[]{cursor.readLong(0), cursor.readLong(1), cursor.readLong(2), cursor.readLong(3)});
                }
            } finally {
                cursor.Dispose();
            }
        }
        for (long[] row : rows) {
            RCContentLocation location = buildLocation(db, documentId, row[0], (int) row[1], row[2], (int) row[3]);
            // Rows whose target is missing, or whose table is unknown, are dropped rather than
            // added as null.
            if (location != null) {
                result.add(location);
            }
        }
        return result;
    }

    /**
     * The location of one content_locations row: table 1 a book location, 2 a video or image, 3 a
     * cross-reference group with its Bible references. Null when the row it points to is missing.
     */
    private RCContentLocation buildLocation(Database db, long documentId, long id, int classId, long specificId, int table) {
        RCContentLocation location = null;
        // The table number selects which table specific_location_id points into; any other value
        // yields null.
        if (table == 1) {
            location = readBookLocation(db, documentId, specificId);
        } else if (table == 2) {
            location = readMediaLocation(db, documentId, specificId);
        } else if (table == 3) {
            location = readCrossReferences(db, specificId);
        }
        // Class and id come from the content_locations row and are set only on a built location.
        if (location != null) {
            location.SetClass(classId);
            location.SetCUID(id);
        }
        return location;
    }

    private static long productOf(long documentIdent, long documentId) {
        // A document_ident of 0 or less means the location lies in the indexed document itself.
        // For example, 0 with document 15 gives 15, and 42 gives 42.
        return documentIdent > 0 ? documentIdent : documentId;
    }

    private RCContentLocation readBookLocation(Database db, long documentId, long rowId) {
        SqliteRowCursor cursor = (SqliteRowCursor) db.query("SELECT document_ident, start_index, start_offset, end_index, end_offset, caption, subtitle FROM book_locations WHERE id = ?", ValueArray.fromLong(rowId));
        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.hasRow()) {
                return null;
            }
            // A location in a document not in the library is dropped, for the reason noted below.
            long productId = productOf(cursor.readLong(0), documentId);
            // SetProductId takes the document's title and cover, so the document must be known.
            if (otLibrary.getInstance().getDocument(productId) == null) {
                return null;
            }
            RCBookLocation location = new RCBookLocation();
            location.SetProductId(productId);
            // The stored index is increased by one before it is passed to create, e.g. a
            // start_index of 0 becomes 1.
            location.SetStartLocation(otEPubWordLocation.create(productId, cursor.readLong(1) + 1, cursor.readLong(2)));
            // A negative end_index means the location has only a start.
            if (cursor.readLong(3) >= 0) {
                location.SetEndLocation(otEPubWordLocation.create(productId, cursor.readLong(3) + 1, cursor.readLong(4)));
            }
            TextString caption = cursor.readString(5);
            // An empty caption or subtitle leaves whatever title the location already took from
            // its product.
            if (caption != null && caption.value.length() > 0) {
                location.SetTitle(caption.value);
            }
            TextString subtitle = cursor.readString(6);
            if (subtitle != null && subtitle.value.length() > 0) {
                location.SetSubtitle(subtitle.value);
            }
            return location;
        } finally {
            cursor.Dispose();
        }
    }

    private RCContentLocation readMediaLocation(Database db, long documentId, long rowId) {
        SqliteRowCursor cursor = (SqliteRowCursor) db.query("SELECT media_url, thumbnail_url, caption, document_ident, book_index, book_offset FROM media_locations WHERE id = ?", ValueArray.fromLong(rowId));
        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.hasRow()) {
                return null;
            }
            TextString media = cursor.readString(0);
            TextString thumbnail = cursor.readString(1);
            TextString caption = cursor.readString(2);
            long productId = productOf(cursor.readLong(3), documentId);
            otEPubWordLocation source = otEPubWordLocation.create(productId, cursor.readLong(4) + 1, cursor.readLong(5));
            // A null media URL becomes an empty string, which has no video extension and so yields
            // an image location.
            String url = media == null ? "" : media.value;
            String lower = url.toLowerCase();
            RCContentLocation location;
            // The file extension alone picks the kind, in any case: "Clip.MP4" is a video and
            // "map.png" an image.
            if (lower.endsWith(".mp4") || lower.endsWith(".m4v") || lower.endsWith(".mov") || lower.endsWith(".webm")) {
                RCVideoLocation video = new RCVideoLocation();
                video.SetVideoUrl(new TextString(url));
                video.SetThumbnailUrl(thumbnail);
                video.SetSourceLocation(source);
                location = video;
            } else {
                RCImageLocation image = new RCImageLocation();
                image.SetImageFile(url);
                image.SetThumbnailFile(thumbnail == null ? null : thumbnail.value);
                // An image's caption is set even when empty; the title below is set only for a
                // non-empty caption.
                if (caption != null) {
                    image.SetCaption(caption.value);
                }
                image.SetSourceLocation(source);
                location = image;
            }
            if (caption != null && caption.value.length() > 0) {
                location.SetTitle(caption.value);
            }
            return location;
        } finally {
            cursor.Dispose();
        }
    }

    private RCContentLocation readCrossReferences(Database db, long groupId) {
        SqliteRowCursor cursor = (SqliteRowCursor) db.query("SELECT caption FROM cross_reference_groups WHERE id = ?", ValueArray.fromLong(groupId));
        if (cursor == null) {
            return null;
        }
        // The group is made before the row check, but a missing group row still gives null.
        RCCrossReferencesGroup group = new RCCrossReferencesGroup();
        try {
            if (!cursor.hasRow()) {
                return null;
            }
            TextString caption = cursor.readString(0);
            if (caption != null && caption.value.length() > 0) {
                group.SetTitle(caption.value);
            }
        } finally {
            cursor.Dispose();
        }
        // References keep their order in the link table. A group with no linked references, or
        // whose query fails, is returned with none.
        SqliteRowCursor refs = (SqliteRowCursor) db.query("SELECT bl.start_book, bl.start_chapter, bl.start_verse, bl.end_book, bl.end_chapter, bl.end_verse FROM cross_reference_bible_locations AS x JOIN bible_locations AS bl ON bl.id = x.bible_locations_id WHERE x.cross_reference_groups_id = ? ORDER BY x.id", ValueArray.fromLong(groupId));
        if (refs != null) {
            try {
                while (refs.hasRow()) {
                    // Each reference becomes a start and end verse from the stored book, chapter
                    // and verse values as they stand.
                    otVerseLocation start = new otVerseLocation((int) refs.readLong(0), (int) refs.readLong(1), (int) refs.readLong(2));
                    otVerseLocation end = new otVerseLocation((int) refs.readLong(3), (int) refs.readLong(4), (int) refs.readLong(5));
                    group.AddCrossReference(new RCBibleLocation(start, end));
                }
            } finally {
                refs.Dispose();
            }
        }
        return group;
    }

    /** The document's related-content index, opened read-only on first use; null without one. */
    private Database openDatabase(DocumentProduct document) {
        if (document == null) {
            return null;
        }
        long id = document.GetObjectId();
        // The lock covers the lookup, the open and the store, so two threads asking for the same
        // document open one index.
        synchronized (mDatabases) {
            // containsKey also finds a stored null, so a document without an index, or one that
            // failed to open, is not tried again.
            if (mDatabases.containsKey(id)) {
                return mDatabases.get(id);
            }
            Database db = null;
            DatabaseFile file = document.getContentDatabase();
            if (file != null) {
                db = new Database();
                // A nonzero result from Open counts as failure, and null is cached for the
                // document.
                if (db.Open(file, 1) != 0) {
                    db = null;
                }
            }
            mDatabases.put(id, db);
            return db;
        }
    }
}
