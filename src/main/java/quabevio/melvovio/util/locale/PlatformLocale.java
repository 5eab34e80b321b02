package quabevio.melvovio.util.locale;

import quabevio.melvovio.QuabeVioApplication;

import java.util.Locale;

/**
 * The device's language, as the app found it at start (before any change made in the app):
 * first-run offers and promotions differ by it.
 */
public final class PlatformLocale {

    private static final PlatformLocale sInstance = new PlatformLocale();

    private PlatformLocale() {
    }

    public static PlatformLocale getInstance() {
        return sInstance;
    }

    private static String language() {
        Locale locale = QuabeVioApplication.sSystemLanguage != null ? QuabeVioApplication.sSystemLanguage : Locale.getDefault();
        return locale.getLanguage();
    }

    public boolean English() {
        return "en".equals(language());
    }

    public boolean Spanish() {
        return "es".equals(language());
    }

    public boolean Portuguese() {
        return "pt".equals(language());
    }

    public boolean German() {
        return "de".equals(language());
    }
}
