/*
 * Preloads a raw HashMap linking Integer and Byte to buffer classes.
 */
package unnamed;

import java.util.HashMap;

public class ClassMap extends HashMap {
    public ClassMap() {
        put(Integer.class, IntArrayBuffer.class);
        put(Byte.class, RawDataBuffer.class);
    }
}
