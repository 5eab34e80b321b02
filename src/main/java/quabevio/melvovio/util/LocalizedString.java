package quabevio.melvovio.util;

import core.otFoundation.localization.otLocalization;

/**
 * Texts of the app's screens, given by their English wording and translated by the core's
 * localization tables.
 */
public class LocalizedString {

    /** The text for the English wording, in the core's zero-terminated character form. */
    public static char[] GetOT(String english) {
        return otLocalization.GetInstance().localizeWCHAR((english + "\0").toCharArray());
    }

    /** The text for the English wording. */
    public static String Get(String english) {
        char[] localized = GetOT(english);
        int length = 0;
        while (length < localized.length && localized[length] != 0) {
            length++;
        }
        return new String(localized, 0, length);
    }
}
