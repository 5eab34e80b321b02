/*
 * Holds a localized text with flags for localization and modification; isModified starts true.
 */
package unnamed;

import core.otFoundation.localization.otLocalizedString;

public class LocalizedTextProperty extends OTBaseObject {
    public otLocalizedString localizedText;

    public boolean isLocalized;

    public boolean isModified = true;
}
