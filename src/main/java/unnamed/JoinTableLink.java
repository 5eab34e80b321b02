/*
 * Represents one side of a many-to-many link between ownerTable and table, paired with a partner
 * for the opposite direction. GetJoinTable derives, under the lock, a join-table name and two id
 * column names from the singular names of both tables, and copies them to the partner so both
 * sides agree. The column getters call it lazily on first use, so ready, table and partner.table
 * must be set before names appear. The Is* predicates classify the pair from the ready flags and
 * table references.
 */
package unnamed;

public final class JoinTableLink extends Relation {
    /**
     * Guards the derivation of joinTable and the id column fields.
     */
    public final Object lock;
    public JoinTableLink partner;
    public boolean ready;
    public TextString idColumn = null;
    public TextString idColumnA = null;
    public TextString idColumnB = null;
    /**
     * Stays null until GetJoinTable runs with ready, table and partner.table all set.
     */
    public volatile TextString joinTable = null;
    public TableModel table = null;
    public final TableModel ownerTable;

    public int counter;
    public TextString cachedHandle;
    public boolean dirty;
    public boolean swapped;

    public JoinTableLink(TableModel tableModel) {
        this.lock = new Object();
        this.partner = null;
        this.ready = false;
        this.ownerTable = tableModel;

        this.counter = 0;
        this.cachedHandle = null;
        this.dirty = false;
        this.swapped = false;
    }

    public final TextString GetIdColumn() {
        // A non-null cachedHandle returns at once without taking the lock.
        final TextString handle = this.cachedHandle;
        if (handle != null) {
            return handle;
        }
        TextString idColumn;
        synchronized (this.lock) {
            // Derive names on first use; if derivation cannot run yet, the column returned is
            // still null.
            if (this.joinTable == null) {
                this.GetJoinTable();
            }
            idColumn = this.idColumn;
        }
        return idColumn;
    }

    public final TextString GetIdColumnA() {
        TextString idColumnA;
        synchronized (this.lock) {
            if (this.joinTable == null) {
                this.GetJoinTable();
            }
            idColumnA = this.idColumnA;
        }
        return idColumnA;
    }

    public final TextString GetIdColumnB() {
        TextString idColumnB;
        synchronized (this.lock) {
            if (this.joinTable == null) {
                this.GetJoinTable();
            }
            idColumnB = this.idColumnB;
        }
        return idColumnB;
    }

    // Builds the join table and id column names once for both sides of the pair.
    public final TextString GetJoinTable() {
        TextString result;
        synchronized (this.lock) {
            if (this.ready && this.table != null) {
                final JoinTableLink partner = this.partner;
                if (partner != null) {
                    final TableModel table = partner.table;
                    // Runs only when both tables are known and nothing has been derived yet, so
                    // later calls just return the stored name.
                    if (table != null && this.joinTable == null) {
                        this.joinTable = null;
                        this.swapped = false;
                        final TextString singularize = TextString.singularize(table.GetTableName());
                        final TextString singularize2 = TextString.singularize(this.table.GetTableName());
                        TextString textString;
                        TextString textString2;
                        // The name Compare ranks lower comes first: if "post" (partner's table)
                        // ranks below "tag" (this table), swapped is set, the join name is the
                        // pluralized "post_tag", idColumnA is "post_id" and idColumnB "tag_id".
                        if (singularize.Compare(singularize2) < 0) {
                            this.swapped = true;
                            textString = singularize;
                            textString2 = singularize2;
                        } else {
                            textString = singularize2;
                            textString2 = singularize;
                        }
                        this.joinTable = TextString.pluralize(this.joinTable = TextString.format("%1$s_%2$s", textString.value, textString2.value));
                        this.idColumnA = TextString.format("%1$s_id", textString.value);
                        this.idColumnB = TextString.format("%1$s_id", textString2.value);
                        final JoinTableLink partner2 = this.partner;
                        partner2.idColumnA = null;
                        partner2.idColumnA = this.idColumnA;
                        partner2.idColumnB = null;
                        partner2.idColumnB = this.idColumnB;
                        // In both branches this.idColumn ends up naming partner.table's id column
                        // and partner.idColumn this.table's, so each side's column points at the
                        // other side's table.
                        if (this.swapped) {
                            this.idColumn = this.idColumnA;
                            partner2.idColumn = this.idColumnB;
                        } else {
                            this.idColumn = this.idColumnB;
                            partner2.idColumn = this.idColumnA;
                        }
                        partner2.joinTable = null;
                        partner2.joinTable = this.joinTable;
                    }
                }
            }
            result = this.joinTable;
        }
        return result;
    }

    /**
     * Matched when both sides are ready and each link's table is the other's owner, so the two
     * describe the same relation from opposite ends.
     */
    public final boolean IsMatchedPair() {
        if (this.ready) {
            final JoinTableLink partner = this.partner;
            if (partner != null && this.ownerTable != null && partner.ready && partner.table == this.ownerTable && partner.ownerTable == this.table) {
                return true;
            }
        }
        return false;
    }

    /**
     * This side is not ready but has both tables, while its partner is ready.
     */
    public final boolean IsAwaitingReferral() {
        if (!this.ready && this.ownerTable != null && this.table != null) {
            final JoinTableLink partner = this.partner;
            if (partner != null && partner.ready) {
                return true;
            }
        }
        return false;
    }

    /**
     * Ready with both tables set, yet the partner does not mirror it.
     */
    public final boolean IsUnmatched() {
        return this.ready && this.ownerTable != null && this.table != null && !this.IsMatchedPair();
    }

    /**
     * Differs from IsAwaitingReferral only in that the partner is missing or not ready.
     */
    public final boolean IsAwaitingPartner() {
        if (!this.ready && this.ownerTable != null && this.table != null) {
            final JoinTableLink partner = this.partner;
            if (partner == null || !partner.ready) {
                return true;
            }
        }
        return false;
    }
}
