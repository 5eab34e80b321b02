package quabevio.melvovio.shared;

import quabevio.melvovio.util.LocalizedString;

/**
 * The name the store screens use for LocalizedString: Localizer.Get("English wording").
 */
public class Localizer extends LocalizedString {
}
