/*
 * Fixed-length array of objects with a recorded element type, read and written by long index
 * through the TrackList and ObjectList views. Constructors build the backing array with
 * Array.newInstance over the element type. The exception is an array passed with copy false, which
 * is kept as it is. length always equals the backing array's length. fillWithDefault puts a
 * per-type default from the shared DefaultPrimitiveMap into each slot when the type has an entry.
 */
package unnamed;

import core.otFoundation.xml.sax2.nodes.otXmlNode;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Iterator;

public class ObjectArray extends OTBaseObject implements TrackList, ObjectList {
    /**
     * Shared by all instances; element types with no entry keep null slots.
     */
    public static final DefaultPrimitiveMap defaults = new DefaultPrimitiveMap();
    public final Class elementType;
    public final Object[] elements;
    public final int length;

    public final boolean contains2(Object obj) {
        return Arrays.asList(this.elements).contains(obj);
    }

    /**
     * Every slot receives the same default object.
     */
    public final void fillWithDefault() {
        DefaultPrimitiveMap defaultsHashMap = defaults;
        if (defaultsHashMap.containsKey(this.elementType)) {
            Object obj = defaultsHashMap.get(this.elementType);
            Object[] objArr = this.elements;
            int length = objArr.length;
            for (int i = 0; i < length; i++) {
                objArr[i] = obj;
            }
        }
    }

    @Override // unnamed.TrackList
    public final Object get(long index) {
        // The long index is narrowed to int; indexes outside 0 to length-1 make the array access
        // throw ArrayIndexOutOfBoundsException.
        return this.elements[(int) index];
    }

    @Override // unnamed.TrackList
    public final int Length() {
        return this.length;
    }

    @Override // java.lang.Iterable
    public final Iterator iterator() {
        return new ArrayIterator(this.elements, 0);
    }

    /**
     * The backing array is typed by elementType, so storing a value of another type throws
     * ArrayStoreException.
     */
    public final void setElement(long index, Object value) {
        this.elements[(int) index] = value;
    }

    public ObjectArray(Class elementType, int size) {
        this.elementType = elementType;
        this.length = size;
        this.elements = (Object[]) Array.newInstance((Class<?>) elementType, size);
        fillWithDefault();
    }

    public ObjectArray(Class elementType, Object... elements) {
        // The varargs array itself becomes the backing store, so later writes to that array show
        // up here.
        this(elementType, elements, elements.length, false);
    }

    /**
     * With copy true, the first length items are copied, so items must hold at least that many or
     * arraycopy throws; null items get defaults instead. With copy false, length is ignored and
     * items is kept, or an empty array is used when items is null.
     */
    public ObjectArray(Class elementType, Object[] items, int length, boolean copy) {
        this.elementType = elementType;
        if (copy) {
            Object[] arr = (Object[]) Array.newInstance((Class<?>) elementType, length);
            this.elements = arr;
            this.length = length;
            if (items != null) {
                System.arraycopy(items, 0, arr, 0, length);
                return;
            } else {
                fillWithDefault();
                return;
            }
        }
        if (items == null) {
            this.elements = (Object[]) Array.newInstance((Class<?>) elementType, 0);
            this.length = 0;
        } else {
            this.elements = items;
            this.length = items.length;
        }
    }

    public ObjectArray(TrackList tlist) {
        // The element type is fixed to otXmlNode, whatever tlist holds.
        Class<otXmlNode> otxmlnodeClass = otXmlNode.class;
        this.elementType = otxmlnodeClass;
        this.length = tlist.Length();
        this.elements = (Object[]) Array.newInstance((Class<?>) otxmlnodeClass, this.length);
        // Another ObjectArray has its first length slots copied directly. Any other list is
        // iterated and must yield no more than Length items.
        if (tlist instanceof ObjectArray) {
            System.arraycopy(((ObjectArray) tlist).elements, 0, this.elements, 0, this.length);
            return;
        }
        int i = 0;
        for (Object item : tlist) {
            this.elements[i] = item;
            i++;
        }
    }

    /** get under the name callers use. */
    public final Object objectAt(long index) {
        return get(index);
    }

    public final void set(int index, Object value) {
        setElement(index, value);
    }
}
