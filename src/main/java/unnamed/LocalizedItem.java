/*
 * Record of localized text fields, a flag, a path and an owner link, whose equality compares only
 * the name field.
 */
package unnamed;

import core.otFoundation.localization.otLocalizedString;

import org.apache.commons.lang3.StringUtils;

public final class LocalizedItem extends OTBaseObject {
    public long id;
    public otLocalizedString description;
    public boolean enabled;
    public otLocalizedString subtitle;
    public otLocalizedString title;
    public String path;
    public LocalizedEntry owner;
    public String name;



    @Override
    public final boolean IsEqual(OTBaseObject otBaseObject) {
        // When asType yields null, the objects count as unequal.
        LocalizedItem cast = asType(otBaseObject, LocalizedItem.class);
        if (cast == null) {
            return false;
        }

        String string = name;
        String string2 = cast.name;

        // The reference check runs first, so two null names or one shared String are equal.
        // StringUtils.equals then compares content and treats a single null side as unequal.
        if (string == string2) {

            return true;
        }

        return StringUtils.equals(string, string2);
    }

}
