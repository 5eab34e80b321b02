/*
 * A typed list backed by an ArrayList. It keeps its element class so that it can build an array of
 * the right runtime type. Index arguments arrive as longs and are narrowed to int before reaching
 * the ArrayList. Several methods are aliases that forward to get, add or toTypedArray.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class ItemList<T> extends OTBaseObject implements ObjectList<T>
{
    public final ArrayList items;
    public final Class elementType;
    
    public ItemList(final Class<T> elementType) {
        this.elementType = elementType;
        this.items = new ArrayList();
    }
    
    public ItemList(final Class<T> elementType, final int initialCapacity) {
        this.elementType = elementType;
        this.items = new ArrayList(initialCapacity);
    }
    
    /**
     * The array's elements are copied into a fresh ArrayList, so later changes to the list don't
     * write through to the array. n is not used.
     */
    public ItemList(final Class<T> elementType, final Object[] array, final int n) {
        this.elementType = elementType;
        this.items = new ArrayList(Arrays.asList(array));
    }
    
    public final ObjectArray toTypedArray() {
        final ArrayList items = this.items;
        // Array.newInstance builds an array of the stored element class so that toArray fills it
        // in place. An element of another type raises ArrayStoreException.
        final Object[] array = (Object[])Array.newInstance(this.elementType, items.size());
        items.toArray(array);
        return new ObjectArray(this.elementType, array, array.length, false);
    }
    
    /** A list naming one product, as DownloadManager2.enqueue takes it. */
    @SuppressWarnings("unchecked")
    public static <T> ItemList<T> forProduct(final ProductId productId) {
        // The element class is ProductId whatever T the caller asks for.
        final ItemList<T> list = new ItemList(ProductId.class);
        list.add(productId);
        return list;
    }

    @Override
    public final T get(final long n) {
        // The long index is cast to int, so values beyond the int range wrap. ArrayList throws
        // IndexOutOfBoundsException for an index outside 0 to size minus 1.
        return (T) this.items.get((int)n);
    }
    
    public final T itemAt(final long n) {
        return get(n);
    }

    public final T elementAt(final long n) {
        return get(n);
    }

    @Override
    public final Iterator<T> iterator() {
        return this.items.iterator();
    }
    
    public final void Clear() {
        this.items.clear();
    }
    
    public final void add(final Object o) {
        this.items.add(o);
    }

    public final void addItem(final Object o) {
        add(o);
    }

    public final ObjectArray toObjectArray() {
        return toTypedArray();
    }
    
    @Override
    public final int Length() {
        return this.items.size();
    }
    
    public final void insert(final long n, final Object o) {
        // Later elements shift right. An index equal to Length appends.
        this.items.add((int)n, o);
    }
    
    public final void removeAt(final long n) {
        // The cast to int makes this ArrayList.remove by index, not by object. Later elements
        // shift left.
        this.items.remove((int)n);
    }
}
