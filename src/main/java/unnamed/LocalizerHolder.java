/*
 * Holds one localizer, resolved from the application's IoC graph when the class first initializes.
 */
package unnamed;

import core.otFoundation.application.android.IoC;
import core.otReader.localization.ILocalizer;

public class LocalizerHolder {
    public static final ILocalizer localizer = IoC.Graph().getLocalizer();

    public static void getString(String key) {
        localizer.getStringResource(key);
    }
}
