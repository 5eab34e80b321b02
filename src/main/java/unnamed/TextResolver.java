/*
 * Pair of text values plus a map from text keys to text values.
 */
package unnamed;

public final class TextResolver extends OTBaseObject
{
    public final TextString first;
    public final TextString second;
    public final ObjectHashMap lookup;
    {
        this.lookup = new ObjectHashMap();
    }
    
    public TextResolver(final TextString first, final TextString second) {
        this.first = first;
        this.second = second;
    }
    
    /**
     * Wraps s in a new TextString key, looks it up in lookup, and converts the hit with asType to
     * TextString.
     */
    public final TextString resolve(final String s) {
        return asType(this.lookup.getValue(new TextString(s)), TextString.class);
    }
}
