package unnamed;

import java.util.List;

/**
 * A list of byte strings as an array, in list order.
 */
public final class ListConverter {

    private ListConverter() {
    }

    public static byte[][] toArray(List<byte[]> list) {
        return list.toArray(new byte[list.size()][]);
    }
}
