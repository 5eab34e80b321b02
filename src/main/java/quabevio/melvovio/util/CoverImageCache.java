package quabevio.melvovio.util;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The cover image file found for each product id, kept for the life of the process.
 */
public final class CoverImageCache {
    private static final ConcurrentHashMap<Long, File> sFiles = new ConcurrentHashMap<>();

    private CoverImageCache() {
    }

    /** A null file removes the product's entry. */
    public static void put(long productId, File file) {
        if (file == null) {
            sFiles.remove(productId);
        } else {
            sFiles.put(productId, file);
        }
    }

    /** Null when no file is known for the product. */
    public static File get(long productId) {
        return sFiles.get(productId);
    }
}
