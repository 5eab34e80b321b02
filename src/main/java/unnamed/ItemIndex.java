/*
 * Ordered list of string keys plus a keyed store of values; getItemAt resolves a position to its
 * key, then to the stored value.
 */
package unnamed;

public class ItemIndex extends OTBaseObject {
    public ItemList keys;
    public KeyedStore cache;

    public ItemIndex() {
        this.keys = new ItemList(String.class);
        this.cache = new KeyedStore(VariantValue.class);
    }

    public final VariantValue getItemAt(int index) {
        ItemList itemList = this.keys;
        // An index outside 0 to size-1 returns null instead of throwing.
        if (index >= 0 && index < itemList.items.size()) {
            return (VariantValue) this.cache.getValue(
                    (Object) ((String) itemList.get(index)));
        } else {
            return null;
        }
    }

    public ItemIndex(int i) {}
}
