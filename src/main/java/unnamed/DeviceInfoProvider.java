/*
 * Answers device questions for the otDevice base. Locale and country come from the JVM default
 * Locale, identifiers and network state from the IDeviceInfo in the IoC graph, free storage from
 * StatFs on the local data folder, and time values from the system clock and the default time
 * zone.
 */
package unnamed;

import android.os.Build;
import android.os.StatFs;

import core.otFoundation.application.android.IoC;
import core.otFoundation.device.android.IDeviceInfo;
import core.otFoundation.device.otDevice;

import java.util.Calendar;
import java.util.Locale;

public class DeviceInfoProvider extends otDevice {

	@Override
	public final String GetLocaleLanguage()
	{
		return Locale.getDefault().getLanguage();
	}
	@Override
	public final String GetAltInstallId() {
		return IoC.Graph().DeviceInfo().getAltInstallId();
	}
	@Override
	public final String GetDeviceInstallId() {
		return IoC.Graph().DeviceInfo().getInstallId();
	}
	@Override
	public final String GetUniqueId() {
		// Joins a fixed prefix, the platform id and the device id with underscores, so platform
		// "p" and device "d" give "ot_p_d".
		return "ot_" + GetDevicePlatformId() + "_" + IoC.Graph().DeviceInfo().getDeviceId();
	}
	@Override
	public final String GetCountry()
	{
		return Locale.getDefault().getCountry();
	}
	@Override
	public final TextString GetLocaleLanguageText()
	{
		return new TextString(Locale.getDefault().getLanguage());
	}
	@Override
	public final String GetDevicePlatformId()
	{
		return IoC.Graph().DeviceInfo().getPlatformId();
	}
	@Override
	public final void ReadDeviceModel() {
		String model = Build.MODEL;
	}
	@Override
	public final void ReadOsRelease() {
		String osRelease = Build.VERSION.RELEASE;
		return;
	}

	@Override
	public final long GetAvailableStorage() {
		long availableSpace = -1L;
		try {
			StatFs stat = new StatFs(((FileDirectory) AppServices.getApplicationData().GetLocalFolder()).file.getPath());
			// Free bytes are available blocks times block size, and both are widened to long
			// before the multiply so the product cannot overflow int.
			availableSpace = (long) stat.getAvailableBlocks()
					* (long) stat.getBlockSize();
		} catch (Throwable e) {
			e.printStackTrace();
			// Any failure here, including a local folder that is not a FileDirectory, returns a
			// fixed 500 MiB (524288000 bytes) in place of -1.
			return 500 * 1024 * 1024;
		}
		// return free space in bytes
		return availableSpace;
	}

	@Override
	public final long GetUTCTimeAsInt() {
		// Whole seconds since the epoch, with the millisecond remainder dropped.
		return (int) (System.currentTimeMillis() / 1000);
	}

	@Override
	public final int GetTimeZoneHours()
	{
		final Calendar currentTime = Calendar.getInstance();
		// getOffset includes any daylight saving in effect now, and integer division truncates
		// toward zero, so +5:30 gives 5 and -3:30 gives -3.
		return currentTime.getTimeZone().getOffset(currentTime.getTimeInMillis()) / 3600000;
	}

	@Override
	public final int getTimeZoneOffsetSeconds()
	{
		// Built from the full offset, so a +5:30 zone gives 19800.
		final Calendar currentTime = Calendar.getInstance();
		return currentTime.getTimeZone().getOffset(currentTime.getTimeInMillis()) / 1000;
	}

	@Override
	public final boolean IsOnCellularData() {
		IDeviceInfo info = IoC.Graph().DeviceInfo();
		final boolean connected;
		connected = info.isNetworkEnabled();
		boolean isWifi = info.isWifiEnabled();
		// True only when the network is enabled and Wi-Fi is not.
		return (connected && !isWifi);
	}

	@Override
	public final int GetNetworkEnabledFlag()
	{
		float flag = 0;
		if (IoC.Graph().DeviceInfo().isNetworkEnabled())
            flag = 1;
		// 1 when the network is enabled, otherwise 0.
		return (int)flag;
	}
}
