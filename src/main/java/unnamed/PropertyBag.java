/*
 * String-to-string property store over a KeyedStore; setValue and put behave the same.
 */
package unnamed;

public class PropertyBag extends OTBaseObject {
    public final KeyedStore values = new KeyedStore();

    public final void put(String key, String value) {
        // A null value deletes the key instead of storing null.
        if (value == null) {
            this.values.removeKey(key);
        } else {
            this.values.putValue(key, value);
        }
    }

    public final void setValue(String key, String value) {
        put(key, value);
    }
}
