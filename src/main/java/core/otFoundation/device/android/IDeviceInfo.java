package core.otFoundation.device.android;

/**
 * Ids and capabilities of the device the app runs on.
 */
public interface IDeviceInfo {
    String getAltInstallId();

    String getDeviceId();

    /** The fixed-value device info of the core module has no install id: "" there. */
    default String getInstallId() {
        return "";
    }

    String getPlatformId();

    boolean isTablet();

    boolean isMediumDensityorHigher();

    boolean isNetworkEnabled();

    boolean isWifiEnabled();

    /** Screen diagonal; 0 where the implementer doesn't measure it. */
    default long getDiagonalSize() {
        return 0;
    }
}
