/*
 * Holds a key string and a value string, both final.
 */
package unnamed;

public final class StringPair extends OTBaseObject {
    public final String key;
    public final String value;

    public StringPair(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
