package core.otReader.localization;

/**
 * The platform's texts for the engine: a string resource by its id or by its name, null when
 * there is none.
 */
public interface ILocalizer {
    String getStringResource(int resId);

    String getStringResource(String resName);
}
