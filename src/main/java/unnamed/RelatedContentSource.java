/*
 * Answers related-content queries over a SQL store. It counts and lists rc_content rows whose
 * linked verse ranges overlap the requested ranges and whose content class is among those
 * requested. It can also find the content linked to one entity. Location pairs are first turned
 * into ranges by dataSource. buildContentQuery then writes the SQL and queryContent runs it,
 * gathering items through a dispatching callback. When the content query finds nothing, the flags
 * can send counting and listing to a verse query from buildVerseQuery instead.
 */
package unnamed;

import core.otBook.location.otVerseLocation;
import core.otBook.util.otLocationRange;
import core.otRelatedContent.entity.RCEntity;
import core.otRelatedContent.items.IRCContent;
import core.otRelatedContent.query.IRCContentSource;

import java.util.Iterator;

public final class RelatedContentSource extends OTBaseObject implements IRCContentSource {
    /**
     * Lazily supplies the content id column name that the listing queries select.
     */
    public static final LazyValue contentIdColumn = new LazyValue(new SchemaProvider(14));

    /**
     * Declared as TrackTimeline, but every query casts it to SqliteDataContext, so it must be one.
     */
    public TrackTimeline connection;
    public BookNameFormatter dataSource;
    /**
     * Decide the verse fallback: classes 1 and 2 follow includeType1Or2, class 14 follows
     * includeType14, and no other class ever falls back.
     */
    public boolean includeType1Or2;
    public boolean includeType14;

    @Override
    public final boolean HasEntities() {
        // Asks the connection about rc_entity_refs through the Any reader and returns the Boolean
        // it produces.
        TrackTimeline db = this.connection;
        LazyValue refHolder = EntityRefRecord.SCHEMA;
        Invoker4 reader = SqliteDataContext.Any;
        return (Boolean) ((SqliteDataContext) db).Query("*", "rc_entity_refs", reader);
    }

    @Override
    public final long CountContent(otVerseLocation location, otVerseLocation location1, ObjectArray array) {
        // Turns the location pair into ranges, copies them into a typed array and delegates to the
        // range overload.
        QueryResult2 ranges = (this.dataSource.getLocationRanges(location, location1));
        return CountContent(new ObjectArray(otLocationRange.class, (otLocationRange[]) ranges.toArray(), ranges.items.size(), true), array);
    }

    @Override
    public final long CountContent(ObjectArray ranges, ObjectArray types) {
        LazyValue cacheHolder = RcContentItem.instanceHolder;
        // Counting with count(rc_content.rowid) over the same WHERE clause as listing keeps counts
        // and lists in step.
        String query = buildContentQuery(String.format("count(%1$s.rowid)", "rc_content"), ranges, types);
        long result = (Long) ((SqliteDataContext) this.connection).Query(query, SqliteDataContext.ScalarInt64);

        // The fallback runs only when nothing was counted and classes were given; with no classes,
        // the count is returned as it is, even if 0.
        if (result <= 0L && types != null && types.length != 0) {
            for (int i = 0; i < types.length; i++) {
                int type = (Integer) types.elements[i];
                boolean enabled;
                if (type == 1 || type == 2) {
                    enabled = this.includeType1Or2;
                } else if (type == 14) {
                    enabled = this.includeType14;
                } else {
                    enabled = false;
                }
                // Only the first enabled class triggers a single verse count; for types [5, 14]
                // with includeType14 set, 5 is skipped and verses are counted once.
                if (enabled) {
                    cacheHolder = VerseItem.lazyCache;

                    String verseQuery = buildVerseQuery(String.format("count(%1$s.rowid)", "vc_verses"), ranges);
                    result = (Long) ((SqliteDataContext) this.connection).Query(verseQuery, SqliteDataContext.ScalarInt64);
                    break; // Break out for the first enabled type
                }
            }
        }
        return result;
    }

    @Override
    public final ObjectArray GetContent(otVerseLocation location, otVerseLocation location1, ObjectArray array) {
        // Overloads without a token pass the shared CancellationToken instance.
        return GetContent(location, location1, array, CancellationToken.sharedInstance);
    }

    @Override
    public final ObjectArray GetContent(otVerseLocation location, otVerseLocation location1, ObjectArray array, CancellationToken token) {
        QueryResult2 ranges = (this.dataSource.getLocationRanges(location, location1));
        // Same range conversion as CountContent, then delegation with the caller's token.
        return GetContent(new ObjectArray(otLocationRange.class, (otLocationRange[]) ranges.toArray(), ranges.items.size(), true), array, token);
    }

    @Override
    public final ObjectArray GetContent(ObjectArray ranges, ObjectArray types) {
        return GetContent(ranges, types, CancellationToken.sharedInstance);
    }

    @Override
    public final ObjectArray GetContent(ObjectArray ranges, ObjectArray types, CancellationToken token) {
        String cIdName = (String) contentIdColumn.getValue();
        String query = buildContentQuery(cIdName, ranges, types);

        // Content rows come first.
        ObjectArray result = queryContent(token, query);

        // Any match, or a call with no class filter, returns right away, even when the result is
        // empty.
        if (result.length > 0 || types == null || types.length == 0) {
            return result;
        }

        // If there are no regular content items and the types are specified, check verses
        Iterator iterator = types.iterator();
        ArrayIterator it = (ArrayIterator) iterator;
        while (it.hasNext()) {
            int type = (Integer) it.next();
            // Cancellation is checked before each class; once requested, the loop stops and an
            // empty array is returned.
            if (token.cancelRequested.get()) {
                break;
            }

            boolean enabled;
            if (type == 1 || type == 2) {
                enabled = this.includeType1Or2;
            } else if (type == 14) {
                enabled = this.includeType14;
            } else {
                enabled = false;
            }

            if (enabled) {
                LazyValue cacheHolder = VerseItem.lazyCache;

                String verseQuery = buildVerseQuery(String.format("%1$s.rowid", "vc_verses"), ranges);
                // The first enabled class returns the verse rows selected by rowid, read through a
                // CallbackDispatcher2 bound to this source and the token.
                return (ObjectArray) ((SqliteDataContext) this.connection).Query(verseQuery, (Invoker4) new CallbackDispatcher2(this, token, 6));
            }
        }

        // Return empty if nothing found
        return new ObjectArray(IRCContent.class, 0);
    }

    @Override
    public final ObjectArray GetContent(RCEntity entity) {
        return GetContent(entity, CancellationToken.sharedInstance);
    }

    @Override
    public final ObjectArray GetContent(RCEntity entity, CancellationToken token) {
        // A missing connection or entity gives an empty array without any query.
        if (this.connection == null || entity == null) {
            return new ObjectArray(IRCContent.class, 0);
        }

        LazyValue refHolder = EntityRefRecord.SCHEMA;
        String condition = String.format("%1$s = ?", "identifier");
        // The identifier is bound as an argument rather than written into the SQL text.
        Object[] args = {entity.GetIdentifier()};

        TypedArrayArgs typedArgs = new TypedArrayArgs(Object.class, args);
        LongList results = (LongList) ((SqliteDataContext) this.connection).Query("rc_entity_refs", condition, typedArgs);

        if (results != null && results.count != 0) {
            // Only the first matching ref row is used, even when several match.
            EntityRefRecord entityRefRecord = new EntityRefRecord(results.values[0], this.connection);
            LazyValue cacheHolder = RcContentItem.instanceHolder;
            QueryResult refs = ((SqliteDataContext) this.connection).Query(entityRefRecord, "rc_content");

            String contentIdName = (String) contentIdColumn.getValue();
            String refIds = TextString.joinWithCommas(refs);
            // The linked rc_content row ids are written into an IN list and then read through
            // queryContent, like range results.
            String query = String.format("SELECT %1$s FROM %2$s WHERE rowid IN (%3$s)", contentIdName, "rc_content", refIds);
            return queryContent(token, query);
        }

        return new ObjectArray(IRCContent.class, 0);
    }

    public final ObjectArray queryContent(final CancellationToken token, String query) {
        ItemList list = new ItemList(IRCContent.class);
        ((SqliteDataContext) this.connection).Query(query, (PairCallback) new DispatchingCallback(this, 9, token, list));

        // If cancellation was requested by the time the query returns, an empty array is returned
        // instead of partial results.
        if (token.cancelRequested.get()) {
            return new ObjectArray(IRCContent.class, 0);
        }
        return list.toTypedArray();
    }

    public static String buildVerseQuery(String colName, ObjectArray locations) {
        LazyValue cacheHolder = VerseItem.lazyCache;

        // Selects colName from vc_verses joined to spine_items and to the spine named main; with
        // no locations there is no WHERE, so every verse of that spine matches.
        MutableOTString sb = MutableOTString.format(
                "        SELECT %3$s         FROM %1$s, spine_items ON spine_items.rowid=spine_item_id, spines ON spines.rowid=spin_id AND name='%2$s'     ",
                "vc_verses", "main", colName);

        if (locations == null || locations.length <= 0) {
            return sb.buffer.toString();
        }

        int count = locations.length;
        sb.appendString(" WHERE (");

        for (int i = 0; i < count; i++) {
            if (i > 0) {
                // Each range becomes one parenthesised term, with the terms joined by ) OR (.
                sb.appendString(") OR (");
            }
            otLocationRange range = (otLocationRange) locations.elements[i];
            otVerseLocation loc1 = BookLocation.convertLocation(range.start).getVerseLocation2();
            otVerseLocation loc2 = BookLocation.convertLocation(range.end).getVerseLocation2();

            // Book and chapter come from the range start only, and the end supplies just its
            // verse; for example, start book 1 chapter 3 verse 5 with end verse 9 gives book=1 AND
            // chapter=3 AND verse BETWEEN 5 AND 9.
            sb.appendFormatted(
                    "%5$s=%1$d AND %6$s=%2$d AND %7$s BETWEEN %3$d AND %4$d",
                    new Object[] {
                            loc1.book,
                            loc1.chapter,
                            loc1.verse,
                            loc2.verse,
                            "book",
                            "chapter",
                            "verse"
                    }
            );
        }
        sb.appendString(")");
        return sb.buffer.toString();
    }

    public static String buildContentQuery(String selectCols, ObjectArray ranges, ObjectArray types) {
        // Builds SELECT selectCols FROM rc_content with an optional WHERE that joins a
        // content_class filter and a range filter with AND; with neither filter, every row is
        // selected.
        Object dataModel = EpubDataStore.DataModel();
        LazyValue contentIdHolder = RcContentItem.instanceHolder;
        String contentTableName = "rc_content";

        LazyValue vrHolder = VerseRangeRecord.FACTORY;
        String rangeTableName = "rc_verse_ranges";

        // The data model's mapping between rc_content and rc_verse_ranges names the link table and
        // its column for each side.
        SortableColumn mapping = ((NotificationTableRegistry) dataModel).getMapping(contentTableName, rangeTableName);

        String cFilter = null;
        int numTypes;
        if (types != null && (numTypes = types.length) > 0) {
            MutableOTString sb = new MutableOTString("");
            for (int i = 0; i < numTypes; i++) {
                if (i > 0) {
                    sb.appendString(",");
                }
                sb.appendInt((Integer) types.elements[i]);
            }
            String codes = sb.buffer.toString();
            String placeholder = "%1$s IN (%2$s)";
            // For example, classes 1, 2 and 14 give content_class IN (1,2,14).
            cFilter = String.format(placeholder, "content_class", codes);
        }

        String ndFilter = null;
        int numRanges;
        if (ranges != null && (numRanges = ranges.length) > 0) {
            // Each range adds one SELECT of content ids, and the SELECTs are joined by UNION
            // inside a single rowid IN list.
            MutableOTString sb = new MutableOTString("rowid IN (");
            for (int i = 0; i < numRanges; i++) {
                if (i > 0) {
                    sb.appendString(" UNION ");
                }

                BookLocation l1 = BookLocation.convertLocation(((otLocationRange) ranges.elements[i]).start);
                otVerseLocation loc1 = l1.getVerseLocation2();

                BookLocation l2 = BookLocation.convertLocation(((otLocationRange) ranges.elements[i]).end);
                otVerseLocation loc2 = l2.getVerseLocation2();

                // A content row matches when a linked range starts at or before the end position
                // and ends at or after the start position, that is, when the two ranges overlap.
                String nn = "SELECT %1$s FROM %2$s, %3$s ON %2$s.rowid=%4$s WHERE %5$d<=%8$s AND %7$s<=%6$d";

                Object[] nnargsd = new Object[8];
                // The mapping table's column for each side: content ids out, range rows joined.
                nnargsd[0] = mapping.getSortColumnFor(new TextString(contentTableName));
                nnargsd[1] = rangeTableName;
                nnargsd[2] = mapping.columnName;
                nnargsd[3] = mapping.getSortColumnFor(new TextString(rangeTableName));
                // Verse positions are packed as book << 16 | chapter << 8 | verse
                int val = (loc1.book << 16 | loc1.chapter << 8) | loc1.verse;
                nnargsd[4] = Integer.valueOf(val);
                val = (loc2.book << 16 | loc2.chapter << 8) | loc2.verse;
                nnargsd[5] = Integer.valueOf(val);
                nnargsd[6] = "start";
                nnargsd[7] = "end";

                sb.appendFormatted(nn, nnargsd);
            }
            sb.appendString(")");
            ndFilter = sb.buffer.toString();
        }

        String whereClause = "";
        // With both filters present they are joined by AND; either one alone forms the whole WHERE
        // clause.
        if (cFilter != null && ndFilter != null) {
            whereClause = String.format("WHERE %1$s AND %2$s", cFilter, ndFilter);
        } else if (cFilter != null) {
            whereClause = String.format("WHERE %1$s", cFilter);
        } else if (ndFilter != null) {
            whereClause = String.format("WHERE %1$s", ndFilter);
        }

        return String.format("SELECT %1$s FROM %2$s %3$s", selectCols, contentTableName, whereClause);
    }
}
