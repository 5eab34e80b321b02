/*
 * Holds one key and its value, both as strings.
 */
package unnamed;

public final class KeyValue extends OTBaseObject {
    public String key;
    public String value;
}
