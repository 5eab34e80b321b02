/*
 * Registry of table models by name that also derives and caches a SortableColumn describing how
 * two named tables link. All store reads and writes hold one lock object. registerTable puts each
 * model in a name-keyed store and appends it to a list. findRelationByNames then reads the model
 * for the first name, scans its links for one whose table matches the second name, and fills the
 * result from that link's state. Every public lookup method below ends in findRelationByNames.
 */
package unnamed;

public class NotificationTableRegistry extends OTBaseObject {
    public final Object lock;
    /**
     * Results are keyed as "nameA::nameB". Name order matters, so (a, b) and (b, a) are cached as
     * separate entries.
     */
    public final KeyedStore pairCache;
    public final KeyedStore tableCache;
    /**
     * Every registered table is appended here in registration order.
     */
    public final JsonArray tableIndex;
    public TreeNode currentTable;

    public NotificationTableRegistry() {
        this.lock = new Object();
        this.pairCache = new KeyedStore(SortableColumn.class);
        this.tableCache = new KeyedStore(TableModel.class);
        this.tableIndex = new JsonArray();
        this.currentTable = null;
    }

    /**
     * The table is keyed by its own name's value. Both stores are updated inside one lock so that
     * readers see either both updates or neither.
     */
    public final void registerTable(TableModel table) {
        synchronized (lock) {
            tableCache.putValue(table.GetTableName().value, table);
            tableIndex.addItem(table);
        }
    }

    /**
     * Returns null when either name is null. Otherwise it always returns a non-null result, even
     * when no link between the tables exists.
     */
    public final SortableColumn findRelationByNames(String nameA, String nameB) {
        if (nameA != null && nameB != null) {
            synchronized (this.lock) {
                // Example: the names "notes" and "tags" give the key "notes::tags".
                String pairKey = String.format("%1$s::%2$s", nameA, nameB);
                SortableColumn cached = (SortableColumn) this.pairCache.getValue(pairKey);
                // Callers receive the shared cached instance, so changing its fields changes what
                // later lookups return.
                if (cached != null) {
                    return cached;
                } else {
                    // The default result names only the two tables.
                    SortableColumn result = new SortableColumn();
                    result.sourceColumn = nameA;
                    result.alternateColumn = nameB;
                    TableModel table = getTable(nameA);
                    if (table == null) {
                        // When the first table is unknown, the result is returned without caching,
                        // so a later registerTable can still produce a real mapping for this pair.
                        return result;
                    }
                    // The entry is cached before the link scan, so it exists even if no link
                    // matches. The field writes below fill this same cached object.
                    pairCache.putValue(pairKey, result);
                    QueryResult2 links = table.getLinks();
                    int count = links.items.size();

                    // The scan stops at the first link whose table name equals nameB, ignoring
                    // case; if none matches, the bare default result is returned.
                    for (int i = 0; i < count; ++i) {
                        JoinTableLink link = (JoinTableLink) links.get(i);
                        if (link != null) {
                            TableModel linkTable = link.table;
                            if (linkTable != null && linkTable.GetTableName().equalsString(nameB, true)) {
                                JoinTableLink partner;
                                TextString joinColumn;
                                TextString alternateJoin;
                                // Matched pair, linked through a mapping table. If nameB orders
                                // before nameA under compareStrings, source and alternate are
                                // swapped and link and partner keep their roles; otherwise link
                                // and partner swap. Either way sourceColumn is the name
                                // compareStrings orders first.
                                if (link.IsMatchedPair()) {
                                    partner = link.partner;
                                    if (TextUtils3.compareStrings(nameB, nameA) < 0) {
                                        result.sourceColumn = nameB;
                                        result.alternateColumn = nameA;
                                    } else {
                                        partner = link;
                                        link = link.partner;
                                    }

                                    // columnName takes the join table of the chosen side, while
                                    // the two id columns are read from opposite sides.
                                    joinColumn = link.GetJoinTable();
                                    result.columnName = joinColumn == null ? null : joinColumn.value;
                                    alternateJoin = partner.GetIdColumn();
                                    result.sortColumnName = alternateJoin == null ? null : alternateJoin.value;
                                    TextString idColumnPartner = link.GetIdColumn();
                                    result.alternateSortColumnName = idColumnPartner == null ? null : idColumnPartner.value;
                                    // sortEnabled and hasSortIndex copy the dirty flags of the
                                    // partner and the link respectively.
                                    result.sortEnabled = partner.dirty;
                                    result.hasSortIndex = link.dirty;
                                    result.hasMappingTable = true;
                                    result.rightKeyIsId = false;
                                    result.leftKeyIsId = false;
                                } else if (!link.IsUnmatched() && !link.IsAwaitingReferral()) {
                                    if (link.IsAwaitingPartner()) {
                                        partner = link.partner;
                                        // There is no mapping table here, so columnName is null
                                        // and both id columns are read without reordering the
                                        // names.
                                        result.columnName = null;
                                        joinColumn = link.GetIdColumn();
                                        result.sortColumnName = joinColumn == null ? null : joinColumn.value;
                                        alternateJoin = partner.GetIdColumn();
                                        result.alternateSortColumnName = alternateJoin == null ? null : alternateJoin.value;
                                        result.sortEnabled = false;
                                        result.hasSortIndex = false;
                                        result.hasMappingTable = false;
                                        result.rightKeyIsId = false;
                                        result.leftKeyIsId = false;
                                    }
                                } else {
                                    // Unmatched or awaiting referral: a direct link with no
                                    // mapping table. For awaiting referral the view moves to the
                                    // partner side and the names swap, so columnName becomes nameA
                                    // instead of nameB.
                                    result.columnName = nameB;
                                    if (link.IsAwaitingReferral()) {
                                        result.sourceColumn = nameB;
                                        link = link.partner;
                                        result.alternateColumn = nameA;
                                        result.columnName = nameA;
                                    }

                                    // These reads come after the possible move, so the id columns
                                    // follow the side chosen above.
                                    joinColumn = link.GetIdColumn();
                                    result.sortColumnName = joinColumn == null ? null : joinColumn.value;
                                    alternateJoin = link.partner.GetIdColumn();
                                    result.alternateSortColumnName = alternateJoin == null ? null : alternateJoin.value;
                                    result.sortEnabled = link.dirty;
                                    result.hasSortIndex = false;
                                    result.hasMappingTable = false;
                                    // Either way the relation's table (columnName) keeps the key column, and its rows are keyed by id.
                                    result.rightKeyIsId = true;
                                    result.leftKeyIsId = false;
                                }

                                // The method returns on the first matching link, even when no
                                // branch filled in the result.
                                return result;
                            }
                        }
                    }

                    return result;
                }
            }
        } else {
            return null;
        }
    }

    public final SortableColumn findRelation(TextString anchorA, TextString anchorB) {
        // A null anchor yields null. Otherwise the anchors' string values are used, so the cache
        // key is the same as for a plain-string call.
        return anchorA != null && anchorB != null ? findRelationByNames(anchorA.value, anchorB.value) : null;
    }

    /** The same lookup under the other names its callers use. */
    public final SortableColumn getMapping(String nameA, String nameB) {
        return findRelationByNames(nameA, nameB);
    }

    public final SortableColumn getMappingTableStrings(String nameA, String nameB) {
        return findRelationByNames(nameA, nameB);
    }

    public final SortableColumn relationship(TextString anchorA, TextString anchorB) {
        return findRelation(anchorA, anchorB);
    }

    public final SortableColumn getRelationship(TextString anchorA, TextString anchorB) {
        return findRelation(anchorA, anchorB);
    }

    public final SortableColumn findRelationship(TextString anchorA, TextString anchorB) {
        return findRelation(anchorA, anchorB);
    }

    public final SortableColumn getTableMapping(TextString anchorA, TextString anchorB) {
        return findRelation(anchorA, anchorB);
    }

    public final SortableColumn GetMappingTableStringsForTables(TextString anchorA, TextString anchorB) {
        return findRelation(anchorA, anchorB);
    }

    /**
     * Returns null for an unknown name, which makes findRelationByNames fall back to its uncached
     * default.
     */
    public final TableModel getTable(String tableName) {
        synchronized (this.lock) {
            return (TableModel) this.tableCache.getValue(tableName);
        }
    }

    /**
     * Returns the same list object that registerTable appends to, so later registrations show up
     * in it.
     */
    public final JsonArray getTableIndex() {
        synchronized (this.lock) {
            return this.tableIndex;
        }
    }
}
