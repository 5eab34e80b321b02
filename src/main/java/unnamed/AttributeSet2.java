/*
 * Holds a named set of attributes, each a PlainBaseModel keyed by its defaultText, plus a row
 * offset, an id range and a keyed Boolean store. The put methods append one entry per call without
 * checking for an existing key. As a result findItem, which scans in order, returns the earliest
 * entry under a name, while getIdValue keeps the last "id" it meets. copyFrom rebuilds the list
 * entry by entry from another set, and isSameAs compares two sets by offset, name and the values
 * under matching keys.
 */
package unnamed;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class AttributeSet2 extends OTBaseObject
{
    public int version = 0;
    public String name;
    public final ItemList items = new ItemList( PlainBaseModel.class );
    public final KeyedStore boolFlags = new KeyedStore( Boolean.class );
    public long startId = -1;
    public long endId = -1;
    public long rowOffset = 0;

    /**
     * Resets name, items and the id fields, then copies from other. Each non-null entry is rebuilt
     * as a new PlainBaseModel field by field, so this set holds none of other's entry objects.
     * Null entries in other are dropped, so getCount here can be smaller than other's. version and
     * boolFlags are left as they are.
     */
    public void copyFrom( AttributeSet2 other )
    {
        name = null;
        if( items != null ) {
            items.Clear();
        }

        startId = -1;
        endId = -1;
        rowOffset = 0;

        if( this.name != other.name ) this.name = other.name;
        if( this.items != null ) {
            int count = other.getCount();
            for( int i=0; i<count; i++ ) {
                VariantValue otherItem = other.getItem( i );
                PlainBaseModel value = new PlainBaseModel();
                if( otherItem != null ) {
                    value.defaultText = otherItem.defaultText;
                    value.valueType = otherItem.valueType;
                    value.text = otherItem.text;
                    value.textCached = otherItem.textCached;
                    value.blobValue = otherItem.blobValue;
                    value.doubleValue = otherItem.doubleValue;
                    value.doubleCached = otherItem.doubleCached;
                    value.longValue = otherItem.longValue;
                    value.longCached = otherItem.longCached;
                    this.items.add(value);
                }
            }
        }

        this.startId = other.startId;
        this.endId = other.endId;
        this.rowOffset = other.rowOffset;
    }

    /**
     * Returns true when row offsets and names match (two null names count as a match) and each
     * keyed entry of this set agrees with other's entry under the same key. Entries with no
     * counterpart in other, entries only other holds, startId, endId and version are not compared.
     */
    public boolean isSameAs( AttributeSet2 other ) {
        boolean result = false;

        // The do/while(false) block lets each failed check break out with result still false.
        do {
            if( rowOffset != other.rowOffset ) break;
            if( (name != other.name) && ! StringUtils.equals(name, other.name) ) break;

            if( items != null ) {
                int count = items.items.size();
                for( int i=0; i<count; i++ ) {
                    VariantValue vv1 = (PlainBaseModel) items.elementAt( i );
                    if( vv1 != null ) {
                        VariantValue vv2 = other.findItem( vv1.defaultText );
                        if( vv2 != null ) {
                            // An entry counts as valid when it is non-null with non-empty text,
                            // and two invalid entries count as equal. For example, "" against null
                            // passes, while "a" against null returns false on the next check.
                            boolean valid1 = ! vv1.isNull() && vv1.asString().length() != 0;
                            boolean valid2 = ! vv2.isNull() && vv2.asString().length() != 0;

                            if( valid1 || valid2 ) {
                                if( vv1.isNull() || vv2.isNull() ) return false;
                                if( vv1.asString() != vv2.asString() &&
                                    ! StringUtils.equals( vv1.asString(), vv2.asString() ) ) {
                                    // Both are valid and different
                                    return false;
                                }
                            }
                        }
                    }
                }
            }

            result = true;

        } while( false );

        return result;
    }

    /**
     * Bounds-checked: an index below 0, or at or past the size, gives null instead of an
     * exception.
     */
    public PlainBaseModel getItem( int i )
    {
        if( items != null && i>=0 && i<items.items.size() ) {
            return (PlainBaseModel) items.elementAt(i);
        }
        return null;
    }

    public int getCount() { return items != null ? items.items.size() : 0; }

    /**
     * The first entry whose key equals name wins. Entries with a null key are skipped, and a null
     * name matches nothing.
     */
    public PlainBaseModel findItem( String name ) {
        ArrayList list = items.items;
        int count = list.size();
        for( int i=0; i<count; i++ ) {
            PlainBaseModel item = (PlainBaseModel) list.get( i );
            if( item == null ) continue;
            if( item.defaultText != null && (item.defaultText == name || StringUtils.equals(item.defaultText,name) ) ) {
                return item;
            }
        }
        return null;
    }

    /**
     * Scans every entry without stopping, so with duplicate "id" keys the last one's asLong value
     * is returned. A result of -1 means no entry is keyed "id".
     */
    public long getIdValue() {
        long result = -1;

        if( items != null ) {
            if( items.items.size() > 0 ) {
                int count = items.items.size();
                for( int i=0; i<count; i++ ) {
                    VariantValue attr = (PlainBaseModel) items.elementAt( i );
                    if( attr != null ) {
                        if( attr.defaultText != null
                            && (attr.defaultText == "id"
                            || StringUtils.equals(attr.defaultText, "id")) ) {
                            result = attr.asLong();
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Each put method appends a new entry even when one with that name already exists, and
     * findItem keeps returning the older one.
     */
    public void putDouble( String name, double value ) {
        PlainBaseModel item = new PlainBaseModel();
        item.defaultText = name;
        item.setDouble( value );
        items.add( item );
    }

    /**
     * Takes the value before the name, unlike the other put methods.
     */
    public void putLong( long value, String name ) {
        PlainBaseModel item = new PlainBaseModel();
        item.defaultText = name;
        item.setLong( value );
        items.add( item );
    }

    public void putNull( String name ) {
        PlainBaseModel item = new PlainBaseModel();
        item.defaultText = name;
        item.setNull();
        items.add( item );
    }

    public void putString( String name, String value ) {
        PlainBaseModel item = new PlainBaseModel();
        item.defaultText = name;
        item.setString( value );
        items.add( item );
    }
}
