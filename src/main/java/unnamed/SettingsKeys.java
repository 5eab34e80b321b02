package unnamed;

/**
 * Ids of settings in the settings store that code names rather than numbers.
 */
public final class SettingsKeys {

    /** Whether the two reading windows scroll together (the second pane menu's link toggle). */
    public static final int LINK_WINDOWS = 139;

    private SettingsKeys() {
    }
}
