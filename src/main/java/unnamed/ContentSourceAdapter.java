/*
 * Answers related-content queries over a product database by running relationship queries from
 * verse_ranges or entity_refs to tracks and adding each distinct track row to a list through a
 * SqliteRowMapper. The count methods run the matching GetContent and take its length. Overloads
 * without a token pass CancellationToken.sharedInstance, and a start/end pair becomes a
 * one-element range list, so all range queries meet in one method.
 */
package unnamed;

import core.otBook.location.otVerseLocation;
import core.otBook.util.otLocationRange;
import core.otRelatedContent.entity.RCEntity;
import core.otRelatedContent.items.IRCContent;
import core.otRelatedContent.query.IRCContentSource;

/**
 * Related-content source over a video product's file: its tracks, found through the verse ranges
 * and entity refs they are joined to, each given as a RelatedVideoContent (content class 13).
 */
public final class ContentSourceAdapter extends OTBaseObject implements IRCContentSource {
    /** The video content class. */
    public static final int VIDEO_CONTENT_CLASS = 13;

    /**
     * The product database queried; while it is null, both full GetContent methods return an empty
     * array.
     */
    public CollectionsDatabase source;

    @Override
    public final boolean HasEntities() {
        // Asks source whether entity_refs has any row and casts the answer to Boolean.
        return (Boolean) this.source.Query("*", "entity_refs", SqliteDataContext.Any);
    }

    @Override
    public final long CountContent(otVerseLocation start, otVerseLocation end, ObjectArray classes) {
        // Counting builds the whole content list and takes its length, so it costs as much as a
        // fetch.
        return GetContent(start, end, classes).length;
    }

    @Override
    public final long CountContent(ObjectArray ranges, ObjectArray classes) {
        return GetContent(ranges, classes).length;
    }

    @Override
    public final ObjectArray GetContent(otVerseLocation start, otVerseLocation end, ObjectArray classes) {
        return GetContent(start, end, classes, CancellationToken.sharedInstance);
    }

    @Override
    public final ObjectArray GetContent(otVerseLocation start, otVerseLocation end, ObjectArray classes, CancellationToken token) {
        // Wrapping the pair as one range lets this share the multi-range query below.
        ObjectArray ranges = new ObjectArray(otLocationRange.class, new otLocationRange(start, end));
        return GetContent(ranges, classes, token);
    }

    @Override
    public final ObjectArray GetContent(ObjectArray ranges, ObjectArray classes) {
        return GetContent(ranges, classes, CancellationToken.sharedInstance);
    }

    /**
     * Tracks whose verse ranges overlap any of the given ranges. Verse positions are packed as
     * book << 16 | chapter << 8 | verse, as the verse_ranges table stores them.
     */
    @Override
    public final ObjectArray GetContent(ObjectArray ranges, ObjectArray classes, CancellationToken token) {
        ItemList list = new ItemList(IRCContent.class);
        if (this.source == null || !wantsVideo(classes)) {
            return list.toTypedArray();
        }
        // With null or empty ranges the filter stays null.
        String filter = null;
        if (ranges != null && ranges.length > 0) {
            MutableOTString sb = new MutableOTString("");
            for (int i = 0; i < ranges.length; i++) {
                // Clauses are joined by OR, so a track matching any one range qualifies.
                if (i > 0) {
                    sb.appendString(" OR ");
                }
                otLocationRange range = (otLocationRange) ranges.elements[i];
                otVerseLocation loc1 = BookLocation.convertLocation(range.start).getVerseLocation2();
                otVerseLocation loc2 = BookLocation.convertLocation(range.end).getVerseLocation2();
                // A row passes when its stored span overlaps the range: for hashes 10 and 20, a
                // row spanning 15 to 30 passes because 10 <= 30 and 15 <= 20.
                sb.appendFormatted("(%1$d<=%3$s.end AND %3$s.start<=%2$d)",
                        new Object[]{Long.valueOf(loc1.GetHash()), Long.valueOf(loc2.GetHash()), "verse_ranges"});
            }
            filter = sb.buffer.toString();
        }
        // DISTINCT keeps a track joined to several matching verse ranges from being listed twice.
        this.source.QueryRelationship("verse_ranges", "tracks", "DISTINCT tracks.rowid", filter, null, null,
                new SqliteRowMapper(10, list));
        // Cancellation is checked only after the query has run; a cancelled request gets a fresh
        // empty array instead of the filled list.
        if (token.cancelRequested.get()) {
            return new ObjectArray(IRCContent.class, 0);
        }
        return list.toTypedArray();
    }

    @Override
    public final ObjectArray GetContent(RCEntity entity) {
        return GetContent(entity, CancellationToken.sharedInstance);
    }

    /** Tracks joined to the entity ref with the entity's identifier. */
    @Override
    public final ObjectArray GetContent(RCEntity entity, CancellationToken token) {
        ItemList list = new ItemList(IRCContent.class);
        if (this.source == null || entity == null) {
            return list.toTypedArray();
        }
        // The entity's identifier is bound as the single parameter of the identifier filter.
        ObjectArray args = new ObjectArray(Object.class, entity.GetIdentifier());
        this.source.QueryRelationship("entity_refs", "tracks", "DISTINCT tracks.rowid",
                "entity_refs.identifier = ?", args, null, new SqliteRowMapper(11, list));
        if (token.cancelRequested.get()) {
            return new ObjectArray(IRCContent.class, 0);
        }
        return list.toTypedArray();
    }

    /** No classes asked for means every class; otherwise class 13 must be among them. */
    private static boolean wantsVideo(ObjectArray classes) {
        if (classes == null || classes.length == 0) {
            return true;
        }
        for (int i = 0; i < classes.length; i++) {
            // Each requested class is cast to Integer, so the array must hold Integer values.
            if (((Integer) classes.elements[i]).intValue() == VIDEO_CONTENT_CLASS) {
                return true;
            }
        }
        return false;
    }
}
