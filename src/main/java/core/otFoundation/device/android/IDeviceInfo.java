package core.otFoundation.device.android;

/**
 * Ids and capabilities of the device the app runs on.
 */
public interface IDeviceInfo {
    String getAltInstallId();

    String getDeviceId();

    String getInstallId();

    String getPlatformId();

    boolean isTablet();

    boolean isMediumDensityorHigher();

    boolean isNetworkEnabled();

    boolean isWifiEnabled();
}
