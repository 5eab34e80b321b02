package core.otFoundation.device;

import core.otFoundation.application.android.IoC;
import quabevio.melvovio.util.NetworkUtils;

import unnamed.OTBaseObject;
import unnamed.TextString;

/** otDevice contains platform specific device functions, such as
* its ids, locale and clock.
*/
public abstract class otDevice extends OTBaseObject
{
  public static otDevice mInstance;

  public int mCachedValue = -1;
  /** The platform code parsed from GetPlatformValue; -1 until first read. */
  public int platformType = -1;

  /**
   * Created from the IoC graph on the first call and then cached. The field is public and can be
   * set directly.
   */
  static public otDevice Instance()
  {
    if (mInstance == null)
      mInstance = IoC.Graph().Device();
    return mInstance;
  }

  public abstract long GetUTCTimeAsInt();

  /**
   *
   * @return returns the available storage.
   */
  public long GetAvailableStorage()
  {
    // The base returns 0 unless a subclass overrides it.
    return 0;
  }

  // / <summary>
  // / Gets 1 when the device's network is enabled
  // / </summary>
  public int GetNetworkEnabledFlag()
  {
    return 2;
  }

  /** GetUniqueId under the name the library uses. */
  public String getDeviceId()
  {
    return GetUniqueId();
  }

  public String GetDeviceId() { return getDeviceId(); }

  public static otDevice getInstance() { return Instance(); }

  public static otDevice CurrentDevice() { return Instance(); }

  /** The id this installation reports to the store and services: the device's unique id. */
  public String GetInstallId() { return GetUniqueId(); }

  public String GetPlatformName() { return "Android"; }

  /** The platform code the services and the analytics batches use: 26 is Android. */
  public String GetPlatformValue() { return "26"; }

  /** The platform as the services name it (platform_id): its code. */
  public String GetPlatformId() { return GetPlatformValue(); }

  public String languageCode() { return GetDevicePlatformId(); }

  /** The device's locale, as "en_US". */
  public String GetLocale() { return java.util.Locale.getDefault().toString(); }

  public int getTimeZoneOffset() { return getTimeZoneOffsetSeconds(); }

  public int GetTimeZoneOffsetSeconds() { return getTimeZoneOffsetSeconds(); }

  /** The connection now: -1 none, 0 mobile data, 1 Wi-Fi (NetworkUtils' kinds). */
  public int getNetworkType() { return NetworkUtils.getNetworkType(IoC.Graph().getContext()); }

  /** Memory class of the device, 0 (small) to 3 (large), from the heap the app may use. */
  public int getDeviceGroupLevel()
  {
    long mb = Runtime.getRuntime().maxMemory() / (1024L * 1024L);
    if (mb < 64) return 0;
    if (mb < 128) return 1;
    if (mb < 256) return 2;
    return 3;
  }

  public long GetTimeInMilliseconds() { return GetUTCTimeInMilliseconds(); }

  public long GetTime() { return GetUTCTime(); }

  /** Seconds since 1970 (UTC). */
  public long GetUTCTime()
  {
    return System.currentTimeMillis() / 1000L;
  }

  public long GetUTCTimeInMilliseconds()
  {
    return System.currentTimeMillis();
  }

  public long GetTimeStamp()
  {
    return GetUTCTime();
  }

  /** Seconds since 1970 on the device's clock: the UTC time moved by the time zone offset. */
  public int GetLocalTime()
  {
    return (int) (GetTimeStamp() + getTimeZoneOffsetSeconds());
  }

  /** This build runs on Android: never an iPhone or a Mac. */
  public boolean IsIPhone()
  {
    return false;
  }

  public boolean IsMac()
  {
    return false;
  }

  public boolean IsBlackBerry()
  {
    return false;
  }

  public boolean IsSymbianS60()
  {
    return false;
  }

  public boolean IsAndroid()
  {
    return true;
  }

  /** Android devices are driven by touch (the text engine leaves extra room around hyperlinks). */
  public boolean IsTouchSensitive()
  {
    return true;
  }

  public abstract String GetUniqueId();

  public String GetDeviceInstallId()
  {
    // Defaults to the unique id unless overridden.
    return GetUniqueId();
  }

  public abstract String GetAltInstallId();
  public abstract String GetCountry();
  public abstract String GetLocaleLanguage();
  public abstract boolean IsOnCellularData();
  public abstract void ReadDeviceModel();
  public abstract void ReadOsRelease();

  /// <summary>
  /// Returns the platform id the device info reports.
  /// </summary>
  /// <returns></returns>
  public abstract String GetDevicePlatformId();

  public int GetTimeZoneHours()
  {
    return 0;
  }

  /**
   * Returns this device's time zone offset in seconds
   *
   * @return
   */
  public int getTimeZoneOffsetSeconds()
  {
    // Whole hours only; -5 gives -18000 seconds.
    return GetTimeZoneHours() * 3600;
  }

  public TextString GetLocaleLanguageText()
  {
    return null;
  }
}
