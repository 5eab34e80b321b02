/*
 * Ordered list of OTBaseObject values built from strings, stored as TextString, or from longs,
 * stored as TimestampId. Reads are bounds-checked and return null out of range.
 */
package unnamed;

public class ValueArray extends OTBaseObject
{
    public final ItemList items = new ItemList( OTBaseObject.class );

    public void Clear()
    {
        if( items != null ) {
            items.Clear();
        }
    }

    public void addValue( TextString value )
    {
        items.add( value );
    }

    /**
     * Builds a new ValueArray and adds each element of this one in the same order, so later adds
     * or clears on either list leave the other unchanged.
     */
    public ValueArray copy()
    {
        ValueArray result = new ValueArray();

        int count = items.items.size();
        for( int i = 0; i < count; i++ ) {
            OTBaseObject value = (OTBaseObject) items.get(i);
            result.items.add( value );
        }

        return result;
    }

    /**
     * Any index outside 0 to Length() - 1 returns null.
     */
    public OTBaseObject get( int i )
    {
        if( items != null && i >= 0 && i < items.items.size() ) {
            return (OTBaseObject) items.get(i);
        }

        return null;
    }

    /// Number of elements
    public int Length()
    {
        return items != null ? items.items.size() : 0;
    }

    public void addString( String value )
    {
        addValue( new TextString( value ) );
    }

    /**
     * Wraps the long in a TimestampId directly, whereas fromLong builds its array through
     * ComposeHelpers.
     */
    public void addLong( long value )
    {
        items.add( new TimestampId( value ) );
    }

    public ValueArray() { }

    /**
     * Starts with exactly one element.
     */
    public ValueArray( TextString value ) {
        addValue( value );
    }

    public static ValueArray fromString( String value ) {
        return new ValueArray( new TextString( value ) );
    }

    /**
     * Unlike fromString, this goes through ComposeHelpers.createTimestamp.
     */
    public static ValueArray fromLong( long value ) {
        return ComposeHelpers.createTimestamp( value );
    }

    /** addString under the name callers use. */
    public void add( String value )
    {
        addString( value );
    }
}
