package quabevio.melvovio.util;

/**
 * The name the daily-reading screens use for LocalizedString: Localizer.Get("English wording").
 */
public class Localizer extends LocalizedString {
}
