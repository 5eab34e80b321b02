package quabevio.melvovio.amazon.util;

import android.os.Build;

/**
 * Facts about Amazon devices (Kindle Fire): the app sends no marketing requests and no Google Play purchase data from
 * them.
 */
public final class AmazonUtil {

    private static AmazonUtil sInstance;

    public static synchronized AmazonUtil getInstance() {
        if (sInstance == null) {
            sInstance = new AmazonUtil();
        }
        return sInstance;
    }

    /** Whether the app runs on a device made by Amazon. */
    public boolean deviceAmazon() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
