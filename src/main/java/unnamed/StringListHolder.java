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

}
