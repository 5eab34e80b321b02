/*
 * Keeps process-wide values behind static LazyValue holders, each built around a
 * DatabaseInitializer given its own integer selector, and offers getters that cast the held value
 * to Directory or IApplicationData. It also makes upper-case hexadecimal ids from TimestampId.
 */
package unnamed;

import core.otFoundation.storage.IApplicationData;

import java.util.Locale;

public class AppServices extends OTBaseObject {
    public static final LazyValue applicationDataFactory = new LazyValue(new DatabaseInitializer(8));
    public static final LazyValue librariesFolderFactory = new LazyValue(new DatabaseInitializer(9));
    public static final LazyValue commonFolderFactory = new LazyValue(new DatabaseInitializer(10));
    public static final LazyValue managedDataFolderFactory = new LazyValue(new DatabaseInitializer(11));
    public static final LazyValue readingPlansFolderFactory = new LazyValue(new DatabaseInitializer(12));
    public static final LazyValue configFolderFactory = new LazyValue(new DatabaseInitializer(13));
    public static final LazyValue analyticsFolderFactory;

    /**
     * Hex-encodes a fresh TimestampId in upper case and pads one leading zero when the text is
     * shorter than two characters, so id 5 gives "5" and then "05", while 255 gives "FF"
     * unchanged.
     */
    public static String newHexId() {
        MutableOTString result = new MutableOTString();
        String text = Long.toHexString(TimestampId.generateId()).toUpperCase(Locale.ROOT);
        int length = text.length();
        StringBuilder buffer = result.buffer;
        if (length < 2) {
            buffer.append("0");
        }
        buffer.append(text);
        result.cachedText = null;
        return result.buffer.toString();
    }

    /**
     * Returns the value held by commonFolderFactory; every getter casts, so a held value of
     * another type throws ClassCastException at the call.
     */
    public static Directory getSettings() {
        return (Directory) commonFolderFactory.getValue();
    }

    public static IApplicationData getApplicationData() {
        return (IApplicationData) applicationDataFactory.getValue();
    }

    public static Directory getUserData() {
        return (Directory) librariesFolderFactory.getValue();
    }

    public static Directory getReadingPlansFolder() {
        return (Directory) readingPlansFolderFactory.getValue();
    }

    static {
        // created for its side effects only; the instance is not kept
        new LazyValue(new DatabaseInitializer(14));
        // Static initializers run in textual order, so the six factories above exist before
        // selectors 14 and 15 are built here.
        analyticsFolderFactory = new LazyValue(new DatabaseInitializer(15));
    }
}
