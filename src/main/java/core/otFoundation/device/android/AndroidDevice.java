/*
 * Reports facts about the Android device and app to the shared otDevice layer: a device id built
 * from the app's installation id, model, OS version, language, time zone, form factor and network
 * state. Model, OS version, language and time-zone values are read once when the class loads, and
 * the same objects are returned on every call. Clock, network and form-factor answers are queried
 * fresh each time. The push token is the one mutable piece of shared state: it is written through
 * the static setPushToken and read under the same class lock.
 */
package core.otFoundation.device.android;

import android.os.Build;

import quabevio.melvovio.QuabeVioApplication;

import core.otFoundation.application.otApplication;
import core.otFoundation.device.otDevice;
import core.otFoundation.device.otNetworkAvailability;
import core.otFoundation.util.otString;

import java.util.Locale;
import java.util.TimeZone;

public class AndroidDevice extends otDevice
{
	/**
	 * The digits must stay in step with the "ot_26_" prefix built in GetDeviceId. The char[] values
	 * this class returns keep a trailing '\0' as part of the array.
	 */
	private static final String CORE_PLATFORM_ID = "26";

	private static final char[] CORE_FORM_FACTOR_ID_TABLET = "tablet\0".toCharArray();
	private static final char[] CORE_FORM_FACTOR_ID_PHONE = "phone\0".toCharArray();

	/**
	 * The trailing '\0' keeps these strings in the null-terminated form that the char[] values of
	 * this class also use.
	 */
	private static final otString CORE_DEVICE_MODEL =  new otString((Build.MODEL + '\0').toCharArray());
	private static final otString CORE_OS_VERSION = new otString((Build.VERSION.RELEASE + '\0').toCharArray());
	private static final otString LANGUAGE = new otString(Locale.getDefault().getDisplayLanguage());
	private static final otString TIME_ZONE = new otString(TimeZone.getDefault().getID());
	/**
	 * getRawOffset ignores daylight saving, so both offsets stay at the standard offset all year.
	 * For example, a raw offset of -12600000 ms gives -12600 seconds and, by integer division, -3
	 * hours, dropping the half hour.
	 */
	private static final int TIME_ZONE_OFFSET_SECONDS = TimeZone.getDefault().getRawOffset() / 1000;
	private static final int TIME_ZONE_OFFSET_HOURS = TIME_ZONE_OFFSET_SECONDS / 3600;

	/**
	 * Stays null until setPushToken is first called, so GetCurrentPushNotificationToken can return
	 * null.
	 */
	private static volatile otString sPushNotificationToken = null;

	@Override
	public String GetDeviceId(){
		String id = quabevio.melvovio.QuabeVioApplication.getInstallationId();
		// Yields "ot_26_" followed by the installation id.
		return String.format("ot_26_%s", id);
	}

	@Override
	public otString GetDeviceModel() { return CORE_DEVICE_MODEL; }

	@Override
	public otString GetDeviceOSVersionNumber() { return CORE_OS_VERSION; }

	@Override
	public String GetPlatformId() { return CORE_PLATFORM_ID; }

	@Override
	public int GetLocalTime()
	{
		final long utc = System.currentTimeMillis();
		// The converted local time in milliseconds is cut to whole seconds and narrowed to int,
		// unlike GetUTCTime which keeps a long.
		return (int)(otApplication.Instance().ConvertUTCTimeToLocalTime(utc) / 1000L);
	}

	@Override
	public long GetUTCTime(){ return System.currentTimeMillis() / 1000L; }

	@Override
	public long GetUTCTimeInMilliseconds() { return System.currentTimeMillis(); }

	@Override
	public int CurrentNetworkAvailability() {
		QuabeVioApplication app = QuabeVioApplication.getInstance();
		return app.networkConnected() ? otNetworkAvailability.AVAILABLE : otNetworkAvailability.UNAVAILABLE;
	}

	@Override
	public boolean WillDownloadOverCellularNetwork() {
		QuabeVioApplication app = QuabeVioApplication.getInstance();
		// Any state without Wi-Fi, including no connection at all, counts as cellular here.
		return !app.wifiConnected();
	}

	@Override
	public otString GetCurrentTimeZoneName() { return TIME_ZONE; }

	@Override
	public int GetCurrentTimeZoneOffsetInHours() { return TIME_ZONE_OFFSET_HOURS; }

	@Override
	public int GetCurrentTimeZoneOffsetInSeconds() { return TIME_ZONE_OFFSET_SECONDS; }

	@Override
	public otString GetCurrentSystemLanguage() { return LANGUAGE; }

    public static void setPushToken (final String token)
    {
        synchronized (AndroidDevice.class)
        {
            sPushNotificationToken = new otString(token);
        }
    }

    @Override
    public otString GetCurrentPushNotificationToken()
    {
        synchronized (AndroidDevice.class)
        {
            return sPushNotificationToken;
        }
    }

	@Override
	public boolean IsAndroid(){ return true; }

	@Override
	public char[] GetFormFactorId()
	{
        return QuabeVioApplication.isTablet() ? CORE_FORM_FACTOR_ID_TABLET : CORE_FORM_FACTOR_ID_PHONE;
    }

	@Override
	public void RegisterNetworkActivityForIndicator(otString UUID) {}
	@Override
	public void UnregisterNetworkActivityForIndicator(otString UUID) {}

	@Override
	public boolean IsTouchSensitive() { return true; }

	@Override
	public boolean StoreDownloadLink() { return true; }

    @Override
    public int getDeviceGroupLevel() { return 3; }

	@Override
	public int getScrollAcceleration() { return 0; }

	@Override
	public double getScrollSpeed() { return 0; }

}
