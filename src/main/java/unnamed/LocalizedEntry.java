/*
 * Mutable record grouping a title, a sort order, a localized name and description, an identifier,
 * an enabled flag and references.
 */
package unnamed;

import core.otFoundation.localization.otLocalizedString;

public final class LocalizedEntry extends OTBaseObject {
    public String title;
    public long sortOrder;
    public otLocalizedString name;
    public otLocalizedString description;
    public String identifier;
    public boolean isEnabled;
    public ObjectArray references;
}
