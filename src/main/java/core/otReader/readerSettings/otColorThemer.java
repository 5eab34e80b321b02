/*
 * Supplies reader colors from two sources. GetColorForId reads a stored color from the settings
 * singleton, and GetDefaultColorForId maps a fixed set of integer ids to palette entries or
 * literal colors. The theme queries all depend on IsUsingDefaultColorTheme, which throws in this
 * class, so they only work on a platform subclass that overrides it.
 */
package core.otReader.readerSettings;

import core.otFoundation.application.android.IoC;
import core.otFoundation.exception.otException;

import unnamed.ColorPalette;
import unnamed.ColorValue;
import unnamed.OTBaseObject;
import unnamed.SettingsManager;

public class otColorThemer extends OTBaseObject {
    /**
     * Palette created once per themer instance; most default ids return one of its named entries.
     */
    private ColorPalette mColors = new ColorPalette();

    /**
     * Returns the themer bound in the IoC graph instead of calling the constructor.
     */
    public static otColorThemer CreateColorThemer() {
        return IoC.Graph().ColorThemer();
    }

    /**
     * Passes null as the fallback and never consults GetDefaultColorForId, so the result comes
     * from the settings store alone.
     */
    public ColorValue GetColorForId(int aColorId) {
        return SettingsManager.getInstance().getColorOrDefault(aColorId, null);
    }

    public ColorValue GetDefaultColorForId(int aColorId) {

        // Ids 401 to 423 and 442 to 453 are mapped; 424 to 441 and any other value fall through to
        // null. Several ids share an entry, for example 402, 406 and 410 all give white.
        switch (aColorId) {
            case 401:
                return mColors.darkGray;
            case 402:
                return mColors.white;
            case 403:
                return mColors.blue;
            case 404:
                return mColors.darkGreen;
            case 405:
                // Ids 405 and 453 are the only ones built as a new ColorValue on each call rather
                // than taken from the palette.
                return new ColorValue(233, 227, 214, 250);
            case 406:
                return mColors.white;
            case 407:
                return mColors.umber;
            case 408:
                return mColors.dimGray;
            case 409:
                return mColors.darkRed;
            case 410:
                return mColors.white;
            case 411:
                return mColors.darkGray;
            case 412:
                return mColors.darkRed;
            case 413:
                return mColors.dimGray;
            case 414:
                return mColors.blue;
            case 415:
                return mColors.darkGreen;
            case 416:
                return mColors.darkRed;
            case 417:
                return mColors.dimGray;
            case 418:
                return mColors.blue;
            case 419:
                return mColors.darkGreen;
            case 420:
                return mColors.cobalt;
            case 421:
                return mColors.blue;
            case 422:
                return mColors.blue;
            case 423:
                return mColors.blue;

            case 442:
                return mColors.umber;
            case 443:
                return mColors.cream;
            case 444:
                return mColors.brown;
            case 445:
                return mColors.olive;
            case 446:
                return mColors.dimGray;
            case 447:
                return mColors.firebrick;
            case 448:
                return mColors.blue;
            case 449:
                return mColors.darkGray;
            case 450:
                return mColors.silver;
            case 451:
                return mColors.darkGray;
            case 452:
                return mColors.silver;
            case 453:
                return new ColorValue(230, 201, 139, 170);
        }

        // Unmapped ids give null, so callers must handle a missing default.
        return null;
    }

    /**
     * Dark is defined as not default, so this throws wherever IsUsingDefaultColorTheme is not
     * overridden.
     */
    public boolean IsUsingDarkColorTheme() {
        return !IsUsingDefaultColorTheme();
    }

    public boolean IsUsingDefaultColorTheme() {
        // Throws otException on every call in this class; both other theme queries reach it.
        throw new otException("This method should only be called on the derived platform implementation.");
    }

    /**
     * Uses the same test as IsUsingDarkColorTheme, so theme colors are forced exactly when the
     * default theme is off.
     */
    public boolean ShouldForceThemeColors() {
        return !IsUsingDefaultColorTheme();
    }
}
