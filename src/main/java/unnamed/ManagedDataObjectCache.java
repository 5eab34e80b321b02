/*
 * Keeps an in-memory list of row ids for one table, optionally split into groups by a key column,
 * and rebuilds it lazily. Reads such as getRows and getCount first call refreshCache, which reruns
 * the query only when the cache is empty or marked dirty. Table notifications and database result
 * callbacks mark the cache dirty when they name the query's table. All shared state is guarded by
 * lock, while the query itself runs outside the lock on a copy.
 */
package unnamed;

import core.otFoundation.application.otNotificationCenter;

import org.apache.commons.lang3.StringUtils;

public class ManagedDataObjectCache extends OTBaseObject implements ResultListener
{
    /**
     * Guards cache, cachedKeys, dirty, refreshGeneration, tableName and query. Database queries
     * are never run while it is held.
     */
    public final Object lock = new Object();

    /**
     * Holds one entry per group, each a JsonArray of TimestampId row ids. It is null until the
     * first refresh and while a refresh is running.
     */
    public JsonArray cache = null;
    public boolean dirty = false;
    /**
     * Raised for each refresh that starts, so a finishing refresh can tell whether a newer one
     * began after it.
     */
    private long refreshGeneration = 0;
    public QueryBuilder query;
    public final ManagedDataSyncBase dataSource;
    public final DataContext context;

    /**
     * When set, names the column whose values split rows into groups; null means all rows form one
     * group. It is distinct from query.tableName, which is the table being read.
     */
    public TextString tableName;
    /**
     * Parallel to cache: entry b is the key value for group b.
     */
    public QueryResult2 cachedKeys;

    public ManagedDataObjectCache(ManagedDataSyncBase dataSource, String tableName)
    {
        this(dataSource, new TextString(tableName));
    }

    /**
     * The table name argument goes to the query, not to the grouping field, which is cleared
     * below. The cache registers itself weakly with the underlying database so that onResult is
     * called on changes, and it creates the listener list if none exists yet.
     */
    public ManagedDataObjectCache(ManagedDataSyncBase dataSource, TextString tableName)
    {
        query = new QueryBuilder();
        query.setTableName(tableName);
        this.dataSource = dataSource;
        context = dataSource.GetManagedDataContext();
        if (context != null)
        {
            BaseDatabase db = context.database;
            if (db != null) {
                Database oldDB = db.database;
                if (oldDB != null) {
                    if (oldDB.listeners == null)
                    {
                        oldDB.listeners = new WeakListenerList(ResultListener.class);
                    }

                    oldDB.listeners.addWeakReference(this);
                }
            }
        }

        this.tableName = null;
        cachedKeys = null;

        otNotificationCenter.Instance().Register(this, "CreateNewManagedDataObjectInTable", "RemovedManagedDataObjectFromTable");
    }

    /**
     * Returns null when either index is out of range or the group is missing.
     */
    public TimestampId getItem(long groupIndex, long itemIndex) {
        QueryResult2 items = this.getRows(groupIndex);
        return (items != null && itemIndex < items.items.size()) ? (TimestampId) items.get(itemIndex) : null;
    }

    /**
     * Triggers a refresh if one is needed, then reads the group under lock; an out-of-range index
     * gives null.
     */
    public final QueryResult2 getRows(long groupIndex)
    {
        this.refreshCache();

        QueryResult2 groupVector = null;

        synchronized (lock)
        {
            if (cache != null && groupIndex < cache.items.size())
            {
                groupVector = (QueryResult2)cache.get(groupIndex);
            }
        }

        return groupVector;
    }

    public int getRowCount(long section)
    {
        refreshCache();
        QueryResult2 items = getRows(section);
        return (items != null) ? items.items.size() : 0;
    }

    public int getCount()
    {
        refreshCache();
        synchronized (lock)
        {
            return (cache != null) ? cache.items.size() : 0;
        }
    }

    /**
     * A grouping column set here takes effect on the next read, which regroups the rows through
     * rebuild.
     */
    public final void setTableName(String table)
    {
        TextString tempString = new TextString(table);
        synchronized (lock)
        {
            this.tableName = null;
            this.tableName = new TextString(tempString);
            markDirty();
        }
    }

    /**
     * The columns become the query's order-by, and the change shows on the next read.
     */
    public final void setQueryColumns(String... columns)
    {
        synchronized (lock)
        {
            if (query != null)
            {
                query.setOrderBy(columns);
            }
            markDirty();
        }
    }

    /**
     * Only flags the cache; the query runs on the next read, so several changes in a row cost a
     * single refresh.
     */
    public final void markDirty()
    {
        synchronized (lock)
        {
            this.dirty = true;
        }
    }

    @Override
    public void HandleNotification(OTBaseObject sender, String notification, OTBaseObject arg)
    {
        // Matches by reference first and then by content, so an equal string from any source is
        // accepted.
        if (notification == "CreateNewManagedDataObjectInTable" || StringUtils.equals(notification, "CreateNewManagedDataObjectInTable") || notification == "RemovedManagedDataObjectFromTable" || StringUtils.equals(notification, "RemovedManagedDataObjectFromTable"))
        {
            TextString tableName = OTBaseObject.asType(arg, TextString.class);
            if (tableName != null)
            {
                String dbName;
                synchronized (lock)
                {
                    dbName = query.tableName;
                }
                // Only a change to this cache's own table marks it dirty.
                if (tableName.equalsString(dbName, true))
                {
                    this.markDirty();
                }
            }
        }
    }

    public void refreshCache()
    {
        boolean refresh = false;

        TextString tableName = null;
        QueryBuilder query = null;
        long generation = 0;

        synchronized (lock)
        {
            // Nothing runs when there is no data context, or when the cache exists and is clean.
            if (this.context != null && (cache == null || dirty))
            {
                this.dirty = false;
                refresh = true;
                generation = ++refreshGeneration;
                if (this.tableName != null)
                {
                    tableName = new TextString(this.tableName);
                }
                // Copies are taken so the query can run outside the lock without a later setter
                // changing it mid-run.
                query = new QueryBuilder(this.query);
            }
        }

        if (refresh)
        {
            if (tableName != null)
            {
                rebuild(tableName, query, generation);
            }
            else
            {
                JsonArray newCache = new JsonArray();
                JsonArray newKeys = new JsonArray();

                // The old result is dropped before the query runs. Meanwhile readers see no rows,
                // and any read that finds cache null starts its own refresh, which the generation
                // check then resolves.
                synchronized (lock)
                {
                    cachedKeys = null;
                    cache = null;
                }

                // A single key entry stands for the one ungrouped group.
                newKeys.addItem(new TextString(""));

                QueryResult2 result = this.context.query(query, false);
                if (result != null)
                {
                    JsonArray array = null;
                    int a = 0;
                    int count = result.items.size();

                    array = new JsonArray(count);
                    for (a = 0; a < count; a += 1) {
                        // The context's query gives each row's id (read from column query.flags).
                        array.addItem(new TimestampId(((TimestampId) result.get(a)).value));
                    }

                    newCache.addItem(array);
                }


                synchronized (lock)
                {
                    // The result is installed only if no later refresh has started since this one
                    // began, so an older result never replaces a newer one.
                    if (generation == refreshGeneration)
                    {
                        cachedKeys = newKeys;
                        cache = newCache;
                    }
                }
            }
        }
    }

    // Groups row ids by the value of the key column.
    public final void rebuild(TextString keyName, QueryBuilder query, long generation)
    {

        // For rows (rowid 5, "A"), (7, "B") and (9, "A"), this builds keys ["A", "B"] and groups
        // [[5, 9], [7]].
        JsonArray newCache = new JsonArray();
        JsonArray newKeys = new JsonArray();

        synchronized (lock)
        {
            cachedKeys = null;
            cache = null;
        }

        // The filter is set on the copy made in refreshCache and cleared after the query, so the
        // cache's own query is never changed.
        query.setFilter(TextString.format("SELECT rowid, %1$s FROM %2$s", keyName.value, query.tableName), null);

        QueryResult2 result = context.query(query, false);
        query.setFilter(null, null);

        int a;
        int b;
        int c = 0;

        if (result != null)
        {
            c = result.items.size();
            for (a = 0; a < c; a += 1)
            {
                ItemIndex row = (ItemIndex) result.get(a);
                if (row != null)
                {
                    VariantValue value = row.getItemAt(1);
                    String key = (value == null) ? null : value.asString();
                    TextString keyStr = null;

                    int keyCount;
                    // Searches the keys seen so far in a linear pass; a null key only matches a
                    // null slot.
                    for (b = 0, keyCount = newKeys.items.size(); b < keyCount; b += 1)
                    {
                        keyStr = OTBaseObject.asType(newKeys.get(b), TextString.class);
                        if ((keyStr != null) ? keyStr.equalsString(key, true) : (key == null)) { break; }
                    }

                    // A key not seen yet gets a new slot at the end, with an empty group at the
                    // same index.
                    if (b == newKeys.items.size())
                    {
                        newKeys.items.add((key == null) ? null : new TextString(key));
                        newCache.addItem(new JsonArray());
                    }

                    JsonArray values = (JsonArray) newCache.get(b);
                    if (values != null)
                    {
                        value = row.getItemAt(0);
                        long timestamp = (value == null) ? 0 : value.asLong();
                        // A row id of zero or less, or a missing rowid, is left out of its group,
                        // though its key slot remains.
                        if (timestamp > 0)
                        {
                            values.addItem(new TimestampId(timestamp));
                        }
                    }
                }
            }
        }


        synchronized (lock)
        {
            if (generation == refreshGeneration)
            {
                cachedKeys = newKeys;
                cache = newCache;
            }
        }
    }

    /**
     * Called by the database through the weak listener added in the constructor.
     */
    @Override
    public void onResult(TextString tableName, long timestampId)
    {
        String queryName;
        synchronized (lock)
        {
            queryName = query.tableName;
        }
        if (tableName.equalsString(queryName, true))
        {
            markDirty();
        }
    }
}
