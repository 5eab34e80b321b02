package unnamed;

import java.util.HashMap;

public class DefaultValueMap extends HashMap<Class, Object> {
    public DefaultValueMap() {
        put(Integer.class, 0);
        put(Long.class, 0L);
        put(Byte.class, (byte) 0);
        put(Character.class, '\u0000');
        put(Double.class, 0D);
        put(Float.class, 0F);
        put(Short.class, (short) 0);
        put(Boolean.class, false);
    }
}
