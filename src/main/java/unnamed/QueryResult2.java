/*
 * A list of OTBaseObject items backed by a public ArrayList, with bounds-checked access, searching
 * by IsEqual, joining into text and conversion to JSON. get is the checked accessor that the other
 * index readers, searches and join loops go through. ToOTString joins each item's own string form
 * with a comma and a space. ToJsonValue includes only the items that convert to JSON.
 */
package unnamed;

import core.otFoundation.util.otArrayIndexOutOfBoundsException;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Iterator;

public class QueryResult2 extends OTBaseObject implements Iterable, JsonConvertible, ObjectList
{
    public ArrayList items;
    
    /**
     * Elements are added one by one, in order. A null array throws NullPointerException.
     */
    public QueryResult2(final OTBaseObject[] array) {
        this.items = new ArrayList();
        for (int i = 0; i < array.length; ++i) {
            this.items.add(array[i]);
        }
    }
    
    public QueryResult2(final ObjectArray objectArray) {
        // The elements array is cast to OTBaseObject[], which throws ClassCastException unless its
        // runtime type is that type or a subtype.
        this((OTBaseObject[]) objectArray.elements);
    }
    
    public final JsonArray toObjectList() {
        final JsonArray jsonArray = new JsonArray();
        for (int i = 0; i < this.items.size(); ++i) {
            // The JsonArray receives the same item objects, in the same order.
            jsonArray.addItem(this.get(i));
        }
        return jsonArray;
    }
    
    // The result array takes the runtime type of the first element.
    public final OTBaseObject[] toArray() {
        // An empty list makes items.get(0) throw IndexOutOfBoundsException. A later element of a
        // class incompatible with the first one's throws ArrayStoreException.
        return (OTBaseObject[])this.items.toArray((OTBaseObject[])Array.newInstance(this.items.get(0).getClass(), this.items.size()));
    }
    
    public final int indexOf(final TextString textString) {
        for (int i = 0; i < this.items.size(); ++i) {
            // Returns the first index whose item IsEqual the text, or -1 when there is none.
            if (this.get(i).IsEqual(textString)) {
                return i;
            }
        }
        return -1;
    }
    
    public final boolean contains(final OTBaseObject item) {
        for (int i = 0; i < this.items.size(); ++i) {
            if (this.get(i).IsEqual(item)) {
                return true;
            }
        }
        return false;
    }
    
    public final TextString joinWithChar(final char c) {
        final MutableOTString mutableOTString = new MutableOTString(256);
        for (int size = this.items.size(), i = 0; i < size; ++i) {
            // A separator goes before every item except while the buffer is still empty, so an
            // item that yields empty text at the start adds no separator. Example: items a, b and
            // c with '/' give "a/b/c".
            if (mutableOTString.buffer.length() > 0) {
                mutableOTString.appendChar(c);
            }
            mutableOTString.appendOTString(this.get(i).ToOTString());
        }
        return new TextString(mutableOTString);
    }
    
    public final TextString join(final String s) {
        final MutableOTString mutableOTString = new MutableOTString(256);
        for (int size = this.items.size(), i = 0; i < size; ++i) {
            if (mutableOTString.buffer.length() > 0) {
                mutableOTString.appendString(s);
            }
            mutableOTString.appendOTString(this.get(i).ToOTString());
        }
        return new TextString(mutableOTString);
    }
    
    public final QueryResult2 copy() {
        // Only the list is copied. Both copies hold the same item objects.
        if (this.items == null) {
            return null;
        }
        final QueryResult2 queryResult2 = new QueryResult2();
        for (int i = 0; i < this.items.size(); ++i) {
            queryResult2.items.add(this.items.get(i));
        }
        return queryResult2;
    }
    
    public final OTBaseObject get(final long n) {
        final int n2 = (int)n;
        // The index is narrowed to int first. An index out of range raises
        // otArrayIndexOutOfBoundsException, not the ArrayList exception.
        if (n2 >= 0 && n2 < this.items.size()) {
            return (OTBaseObject)this.items.get(n2);
        }
        throw new otArrayIndexOutOfBoundsException();
    }
    
    public final OTBaseObject objectAt(final long n) {
        return get(n);
    }

    public final OTBaseObject getItemAt(final long n) {
        return get(n);
    }

    public final OTBaseObject getAt(final long n) {
        return get(n);
    }

    public QueryResult2() {
        this.items = new ArrayList();
    }
    
    @Override
    public final int Length() {
        return this.items.size();
    }

    public final Iterator iterator() {
        return this.items.iterator();
    }
    
    @Override
    public final ValueNode ToJsonValue() {
        final JsonArrayValue jsonArrayValue = new JsonArrayValue();
        for (int size = this.items.size(), i = 0; i < size; ++i) {
            // Items for which asType yields null are left out, so the JSON array can be shorter
            // than the list.
            final JsonConvertible jsonConvertible = OTBaseObject.asType((OTBaseObject)this.items.get(i), JsonConvertible.class);
            if (jsonConvertible != null) {
                jsonArrayValue.addValue(jsonConvertible.ToJsonValue());
            }
        }
        return jsonArrayValue;
    }
    
    @Override
    public final TextString ToOTString() {
        return this.join(", ");
    }
}
