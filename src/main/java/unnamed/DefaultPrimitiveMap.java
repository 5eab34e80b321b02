/*
 * Maps each of the eight boxed primitive classes to its zero value, such as false for Boolean;
 * other keys get null from get.
 */
package unnamed;

import java.util.HashMap;

public class DefaultPrimitiveMap extends HashMap {
    public DefaultPrimitiveMap() {
        put(Integer.class, 0);
        put(Long.class, 0L);
        put(Byte.class, (byte) 0);
        put(Character.class, '\0');
        put(Double.class, 0.0d);
        put(Float.class, Float.valueOf(0.0f));
        put(Short.class, (short) 0);
        put(Boolean.class, false);
    }
}
