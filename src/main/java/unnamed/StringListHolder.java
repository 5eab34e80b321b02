package unnamed;

public final class StringListHolder extends OTBaseObject {
    public JsonSet items;
    public int position;
    /**
     * items has no initializer here, so it must be assigned before this is called.
     */
    public final boolean isEmpty() {
        return this.items.items.size() == 0;
    }

    /** The kind of library change (the position field; e.g. 19 a favourite added, 20 one removed). */
    public final int GetChangeType() {
        return this.position;
    }
}
