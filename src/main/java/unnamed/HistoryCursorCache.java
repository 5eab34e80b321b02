/*
 * Caches history events in two levels for a grouped list: a group level of parallel label and key
 * lists, and per-group event lists keyed by group index. Groups are either local calendar days or
 * products, picked by groupMode, and a sourceEngine above zero restricts every query to that
 * engine. getCount, getRowCount and getItem call loadGroups and loadEntries when a level is
 * missing and read the caches again afterwards. Cache fields are read and written under lock2
 * while queries run outside it on a copy of the base query; setGroupMode and onResult drop the
 * group level so the next read rebuilds it.
 */
package unnamed;

import core.otBook.library.otLibrary;
import core.otFoundation.application.otApplication;
import core.otFoundation.device.otDevice;

import java.util.Calendar;

public final class HistoryCursorCache extends ManagedDataObjectCache {
    /**
     * Guards groupsCache, entriesCache, entryCache and groupMode; it is held only around cache
     * reads and writes, never across a database query.
     */
    public final Object lock2 = new Object();
    /**
     * Maps a group index to its QueryResult2 of events; indices are positions in entriesCache, so
     * loadGroups clears it whenever it publishes new groups.
     */
    public final KeyedStore entryCache;
    /**
     * Group labels, at the same positions as entriesCache; null means the groups are not loaded
     * for the current mode.
     */
    public JsonArray groupsCache;
    /**
     * Group keys as TimestampId: a local day number in day grouping, a product id in product
     * grouping.
     */
    public JsonArray entriesCache;
    /**
     * 1 groups by local day and 2 by product; loadGroups builds nothing for 3 and treats any other
     * value as day grouping.
     */
    public long groupMode;
    public final long sourceEngine;

    public HistoryCursorCache(long sourceEngine, ManagedDataSyncBase ctx) {
        super(ctx, HistoryEvent.TableName());
        this.sourceEngine = sourceEngine;
        this.groupsCache = null;
        this.entriesCache = null;
        this.entryCache = new KeyedStore(QueryResult2.class);
        // Only when the base class has not already set a query is a fresh one bound to the history
        // table.
        if (this.query == null) {
            this.query = new QueryBuilder();
            this.query.setTableName(HistoryEvent.TableName());
        }
        // Passing 0 starts in day grouping, because setGroupMode turns any value up to zero into
        // 1.
        this.setGroupMode(0);
    }

    @Override
    public final TimestampId getItem(long groupIndex, long itemIndex) {
        // Negative indices return null without touching the database.
        if (groupIndex >= 0L && itemIndex >= 0L) {
            boolean needsGroups;
            QueryResult2 entries;
            synchronized (this.lock2) {
                JsonArray loaded = this.entriesCache;
                needsGroups = loaded == null || loaded.items.size() == 0;
                entries = (QueryResult2) this.entryCache.getValue(groupIndex);
            }
            // If the group keys are missing or empty, loadGroups runs and the event list is read
            // again, since loadGroups clears entryCache and the earlier read may be stale.
            if (needsGroups) {
                this.loadGroups();
                synchronized (this.lock2) {
                    entries = (QueryResult2) this.entryCache.getValue(groupIndex);
                }
            }
            // A group not cached yet is loaded; if groupIndex is past the last group, loadEntries
            // stores nothing and null results.
            if (entries == null) {
                this.loadEntries(groupIndex);
                synchronized (this.lock2) {
                    entries = (QueryResult2) this.entryCache.getValue(groupIndex);
                }
            }
            // An itemIndex past the group's end also yields null, e.g. index 5 in a group of 5
            // events.
            if (entries != null && itemIndex < (long) entries.items.size()) {
                return (TimestampId) entries.get(itemIndex);
            }
        }
        return null;
    }

    @Override
    public final int getRowCount(long groupIndex) {
        int loadedCount = 0;
        if (groupIndex < 0L) {
            return 0;
        }
        boolean needsGroups;
        int count;
        synchronized (this.lock2) {
            JsonArray loaded = this.entriesCache;
            if (loaded != null && loaded.items.size() != 0) {
                QueryResult2 entries = (QueryResult2) this.entryCache.getValue(groupIndex);
                // -1 marks a group whose events are not cached, distinct from a loaded but empty
                // group counting 0.
                count = entries == null ? -1 : entries.items.size();
                needsGroups = false;
            } else {
                needsGroups = true;
                count = 0;
            }
        }
        if (needsGroups) {
            this.loadGroups();
            synchronized (this.lock2) {
                QueryResult2 entries = (QueryResult2) this.entryCache.getValue(groupIndex);
                count = entries != null ? entries.items.size() : -1;
            }
        }
        // Events load only for an uncached group; if the load stores nothing, as for an index past
        // the last group, the count is 0.
        if (count < 0) {
            this.loadEntries(groupIndex);
            synchronized (this.lock2) {
                QueryResult2 entries = (QueryResult2) this.entryCache.getValue(groupIndex);
                if (entries != null) {
                    loadedCount = entries.items.size();
                }
            }
            return loadedCount;
        }
        return count;
    }

    @Override
    public final int getCount() {
        int count;
        synchronized (this.lock2) {
            JsonArray groups = this.groupsCache;
            if (groups == null) {
                count = -1;
            } else {
                count = groups.items.size();
            }
        }
        // Groups load only while groupsCache is null; if they are still not published, for
        // instance in mode 3 or in product grouping with no products, 0 is returned.
        if (count < 0) {
            this.loadGroups();
            synchronized (this.lock2) {
                JsonArray groups = this.groupsCache;
                return groups == null ? 0 : groups.items.size();
            }
        }
        return count;
    }

    /**
     * Reads the group key, the mode and a copy of the base query under the lock, runs the query
     * outside it, then stores the events under groupIndex.
     */
    public final void loadEntries(long groupIndex) {
        if (groupIndex >= 0L) {
            TimestampId groupKey;
            long mode;
            QueryBuilder request;
            synchronized (this.lock2) {
                JsonArray entries = this.entriesCache;
                // No group at this index, so nothing is cached and callers see the group as empty.
                if (entries == null || groupIndex >= (long) entries.items.size()) {
                    return;
                }
                groupKey = (TimestampId) this.entriesCache.get(groupIndex);
                mode = this.groupMode;
                request = new QueryBuilder(this.query);
            }
            if (groupKey != null) {
                QueryResult2 result = null;
                request.setFilter(null, null);
                if (mode == 2L) {
                    // Events of one product
                    MutableOTString where = new MutableOTString();
                    if (this.sourceEngine > 0L) {
                        where.appendString("source_engine");
                        where.appendString(" = ? AND ");
                    }
                    where.appendString("productId");
                    where.appendString(" = ?");
                    // Arguments follow placeholder order: the engine first when present, then the
                    // product id.
                    ValueArray args = new ValueArray();
                    long engine = this.sourceEngine;
                    if (engine > 0L) {
                        args.addLong(engine);
                    }
                    args.addLong(groupKey.value);
                    request.whereClause = new WhereClauseBuilder(where, args);
                    request.setOrderBy("timestamp DESC");
                    result = this.context.query(request, false);
                } else if (mode == 1L) {
                    // Events of one local day
                    MutableOTString where = new MutableOTString();
                    if (this.sourceEngine > 0L) {
                        where.appendString("source_engine");
                        where.appendString(" = ? AND ");
                    }
                    where.appendString("CAST(");
                    where.appendString("timestamp");
                    where.appendString(" + ? as integer) / 86400 = ");
                    where.appendLong(groupKey.value);
                    // The day number is written into the SQL literally and the time-zone offset is
                    // bound after the optional engine, matching placeholder order; the expression
                    // mirrors the timegroup loadGroups uses for its keys.
                    ValueArray args = new ValueArray();
                    long engine = this.sourceEngine;
                    if (engine > 0L) {
                        args.addLong(engine);
                    }
                    args.addLong(otDevice.getInstance().getTimeZoneOffsetSeconds());
                    request.whereClause = new WhereClauseBuilder(where, args);
                    request.setOrderBy("timestamp DESC");
                    result = this.context.query(request, false);
                }
                // Other modes and null results cache an empty list, so the group reports 0 rows
                // instead of being queried again on each call.
                if (result == null) {
                    result = new QueryResult2();
                }
                synchronized (this.lock2) {
                    this.entryCache.putValue(groupIndex, result);
                }
                return;
            }
        }
    }

    /**
     * Rebuilds the group level for the current mode and publishes labels and keys together under
     * the lock, clearing entryCache because its lists are keyed by the old group positions.
     */
    public final void loadGroups() {
        long mode;
        QueryBuilder request;
        synchronized (this.lock2) {
            mode = this.groupMode;
            request = new QueryBuilder(this.query);
        }
        JsonArray titles = new JsonArray();
        JsonArray keys = new JsonArray();
        JsonArray letters = new JsonArray();
        JsonArray letterIndexes = new JsonArray();
        if (mode == 2L) {
            // Group by product, sorted by title
            MutableOTString select = new MutableOTString("SELECT DISTINCT ");
            select.appendString("productId");
            select.appendString(" FROM ");
            select.appendOTString(HistoryEvent.TableName());
            request.setFilter(new TextString(select), null);
            if (sourceEngine > 0L) {
                MutableOTString where = new MutableOTString();
                where.appendString("source_engine");
                where.appendString(" = ?");
                ValueArray args = new ValueArray();
                args.addLong(sourceEngine);
                request.whereClause = new WhereClauseBuilder(where, args);
            } else {
                request.whereClause = null;
            }
            request.setOrderBy("timestamp DESC");
            // Yields each product id in the history once; products the library has no document for
            // are dropped from both lists, keeping titles and keys paired.
            QueryResult2 products = this.context.query(request, false);
            // With no product rows nothing is published and the caches keep their prior values.
            if (products.items.size() != 0) {
                int size = products.items.size();
                for (int i = 0; i < size; i++) {
                    TimestampId product = OTBaseObject.asType(products.get(i), TimestampId.class);
                    DocumentProduct document = otLibrary.getInstance().getDocument((int) product.value);
                    if (document != null) {
                        titles.addItem(new TextString(document.GetTitle()));
                        keys.addItem(product);
                    }
                }
                JsonArray sortedTitles = titles.toObjectList();
                JsonArray sortedKeys = new JsonArray();
                sortedTitles.sortNatural();
                int sortedSize = sortedTitles.items.size();
                char lastLetter = ' ';
                // Each sorted title takes the key of the first not-yet-used equal title in the
                // unsorted list, and used keeps duplicate titles on distinct keys: titles B, A, B
                // with keys k1, k2, k3 give A, B, B with k2, k1, k3.
                boolean[] used = new boolean[titles.items.size()];
                for (int i = 0; i < sortedSize; i++) {
                    long index = i;
                    TextString title = (TextString) sortedTitles.get(index);
                    int titleCount = titles.items.size();
                    for (int other = 0; other < titleCount; other++) {
                        long otherIndex = other;
                        if (!used[other] && title.equalsValue((TextString) titles.get(otherIndex))) {
                            sortedKeys.addItem((TimestampId) keys.get(otherIndex));
                            used[other] = true;
                            break;
                        }
                    }
                    char letter = title.getCharAt(0);
                    if (letter > lastLetter) {
                        MutableOTString letterText = new MutableOTString();
                        letterText.appendChar(letter);
                        TimestampId letterIndex = new TimestampId(index);
                        letters.addItem(new TextString(letterText));
                        letterIndexes.addItem(letterIndex);
                        lastLetter = letter;
                    }
                }
                synchronized (this.lock2) {
                    groupsCache = sortedTitles;
                    entriesCache = sortedKeys;
                    entryCache.Clear();
                }
                return;
            }
        } else if (mode != 3L) {
            // Group by local day, newest first
            MutableOTString select = new MutableOTString("SELECT (cast( ");
            select.appendString("timestamp");
            select.appendString(" as integer) + ");
            // Offset and engine are written into the SQL as literals here. With an offset of
            // -18000, timestamp 176400 gives (176400 - 18000) / 86400 = 1 under integer division,
            // so the event belongs to local day 1.
            select.appendInt(otDevice.getInstance().getTimeZoneOffsetSeconds());
            select.appendString(") / 86400 as timegroup, MAX(");
            select.appendString("timestamp");
            select.appendString(") as max_timestamp FROM ");
            select.appendOTString(HistoryEvent.TableName());
            if (this.sourceEngine > 0L) {
                select.appendString(" WHERE ");
                select.appendString("source_engine");
                select.appendString(" = ");
                select.appendLong(this.sourceEngine);
            }
            // Newest day first; MAX(timestamp) gives each day the timestamp its label is built
            // from.
            select.appendString(" GROUP BY timeGroup ORDER BY timegroup DESC");
            this.context.beginTransaction();
            SqliteRowCursor cursor = this.context.database.rawQuery(new TextString(select));
            if (cursor != null) {
                try {
                    while (cursor.hasRow()) {
                        // Column 1 is the group's latest timestamp and column 0 the day number
                        // kept as key.
                        long maxTimestamp = cursor.readLong(1);
                        long timeGroup = cursor.readLong(0);
                        DateTimeValue date = new DateTimeValue(maxTimestamp, 2);
                        TextString label;
                        // Today and yesterday get localized resource strings; older days get a
                        // localized date built from the latest timestamp.
                        if (DateTimeValue.isSameDay(Calendar.getInstance(), date.calendar)) {
                            label = new TextString(LocalizerHolder.localizer.getStringResource("history_today"));
                        } else {
                            Calendar yesterday = Calendar.getInstance();
                            // Field 6 is Calendar.DAY_OF_YEAR, so this steps back one day across
                            // month and year boundaries.
                            yesterday.add(6, -1);
                            if (DateTimeValue.isSameDay(yesterday, date.calendar)) {
                                label = new TextString(LocalizerHolder.localizer.getStringResource("history_yesterday"));
                            } else {
                                label = otApplication.Instance().GetLocalizedDateStringFromUTCTimestamp(maxTimestamp, true);
                            }
                        }
                        // A label already present is skipped, so the first, most recent day
                        // carrying it keeps it.
                        if (!titles.contains(label)) {
                            titles.addItem(label);
                            keys.addItem(new TimestampId(timeGroup));
                        }
                    }
                } catch (Throwable e) {
                    // The cursor is disposed before the rethrow; on success it is disposed after
                    // the loop.
                    cursor.Dispose();
                    throw e;
                }
            }
            if (cursor != null) {
                cursor.Dispose();
            }
            this.context.endTransaction();
            synchronized (this.lock2) {
                this.entryCache.Clear();
                this.groupsCache = titles;
                this.entriesCache = keys;
                new QueryResult2();
                new QueryResult2();
            }
            return;
        }
    }

    /**
     * Drops the group level so the next read reloads under the new mode; entryCache is left for
     * loadGroups to clear when it publishes. Values up to zero become 1, e.g. -3 selects day
     * grouping.
     */
    public final void setGroupMode(long mode) {
        synchronized (this.lock2) {
            groupsCache = null;
            entriesCache = null;
            this.groupMode = mode;
            if (mode <= 0L) {
                groupMode = 1L;
            }
        }
    }

    /**
     * After the base class handles the result, marks the cache dirty and resets the groups under
     * the current mode, so the next access reloads them.
     */
    @Override
    public final void onResult(TextString text, long value) {
        super.onResult(text, value);
        this.markDirty();
        this.setGroupMode(this.groupMode);
    }
}
