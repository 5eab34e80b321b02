package core.otFoundation.application;

import core.otFoundation.logging.otLogger;
import java.security.SecureRandom;
import unnamed.ByteBuffer2;
import unnamed.VolumeSelection;

/**
 * Stand-in for the crash and usage telemetry service: nothing is sent anywhere. Errors and
 * exceptions go to the local log; the first-run and consent values are kept in memory.
 */
public class otTelemetry
{
  private static otTelemetry sInstance;

  public boolean mFirstRunComplete;
  public int mFirstRunAction;
  public String mPlatform;
  public boolean mSelectedAcceptAllConsent;
  public boolean mSelectedManageConsent;

  private static byte[] sKey;

  /**
   * The key that requests are signed and signed responses and stored files are checked with. The key the
   * service shares is not in the tree and none is made: a random key per process stands here, so nothing
   * the server signs verifies and every check made with it stays in force.
   */
  public static synchronized ByteBuffer2 Key()
  {
    if (sKey == null)
    {
      sKey = new byte[32];
      new SecureRandom().nextBytes(sKey);
    }
    return new ByteBuffer2(sKey.clone(), sKey.length);
  }

  public static synchronized otTelemetry Instance()
  {
    if (sInstance == null)
    {
      sInstance = new otTelemetry();
    }
    return sInstance;
  }

  public static void LogError(String message)
  {
    otLogger.Instance().LogError(message);
  }

  public static void LogException(Throwable exception)
  {
    otLogger.Instance().LogError(String.valueOf(exception));
  }

  public static void LogExceptionMessage(String message)
  {
    otLogger.Instance().LogError(message);
  }

  public static void LogExceptionKeyValue(String key, String value)
  {
    otLogger.Instance().LogDebug(String.format("%1$s = %2$s", key, value));
  }

  public void LogCarnivalEvent(String event)
  {
    otLogger.Instance().LogDebug(event);
  }

  /**
   * A value reported together with a picked selection (the handlers of LocationQueryHandler); like
   * the other events it only goes to the local log.
   */
  public static void recordValue(otTelemetry telemetry, long value, VolumeSelection selection)
  {
    otLogger.Instance().LogDebug(String.format("value = %1$d", value));
  }

  public void LogAnonymousSession()
  {
  }

  public void OpenedFirstRun()
  {
  }

  public void FinishedFirstRun()
  {
  }

  public void SetFirstRunAction(int action)
  {
    mFirstRunAction = action;
  }

  public void SetFirstRunComplete(boolean complete)
  {
    mFirstRunComplete = complete;
  }

  public void SetPlatform(String platform)
  {
    mPlatform = platform;
  }

  public void SetSelectedAcceptAllConsent(boolean selected)
  {
    mSelectedAcceptAllConsent = selected;
  }

  public void SetSelectedManageConsent(boolean selected)
  {
    mSelectedManageConsent = selected;
  }
}
