/*
 * Plain record exposed as a VersionedItem: the label is description, the key is name, the
 * timestamp is rowId and the parent is the parent record.
 */
package unnamed;

public final class DataRecord extends OTBaseObject implements VersionedItem {
    public String description;
    public String name;
    public DataRecord parent;
    public long rowId;

    @Override
    public final String getLabel() {
        return this.description;
    }

    @Override
    public final long getTimestamp() {
        return this.rowId;
    }

    @Override
    public final VersionedItem getParent() {
        return this.parent;
    }

    @Override
    public final String getKey() {
        return this.name;
    }
}
