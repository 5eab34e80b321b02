package quabevio.melvovio.shared;

import quabevio.melvovio.util.DisplayMapping;

/**
 * The older name the store screens use for DisplayMapping: DeviceInfo.Instance().isTablet() and the like.
 */
public final class DeviceInfo {
    private DeviceInfo() {
    }

    public static DisplayMapping Instance() {
        return DisplayMapping.Instance();
    }
}
