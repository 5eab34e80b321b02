package core.otReader.css;

import core.otFoundation.application.otNotificationCenter;
import core.otFoundation.object.otObject;
import core.otFoundation.util.otString;

/** Singleton class for providing quick and efficient access to style objects */
public class RenderingStylePool extends otObject
{

	public static char[] ClassName()
  {
    return "RenderingStylePool\0".toCharArray();
  }


  public char[] GetClassName()
  {
    return "RenderingStylePool\0".toCharArray();
  }

  /**
   * The size 10 is repeated as a literal in every loop below, so change them together.
   */
  protected otStyle[] mPool = new otStyle[10];

  public RenderingStylePool()
  {
    for (int i = 0; i < 10; ++i) mPool[i] = null;

    // Register ourself with the notification center.
    otNotificationCenter.Instance().RegisterObjectForNotification(this, otNotificationCenter.LowMemory);
  }


  public void HandleNotification(otObject sender, char[] notification, otObject notificationData)
  {
    if (otString.wstricmp(notification, otNotificationCenter.LowMemory) == 0)
    {
      // drop pooled styles that nobody else holds
      short i;
      for (i = 0; i < 10; i++)
      {
        if (mPool[i] != null)
        {
          // Only styles held by the pool alone are dropped. Styles that callers still retain stay
          // in their slots.
          if (mPool[i].RetainCount() == 1) mPool[i] = null;
        }
      }
    }
  }


  static RenderingStylePool mInstance = null;

/** Returns the singleton &RenderingStylePool object, if it has not been created yet, create it. */
  public static RenderingStylePool Instance()
  {
    if (mInstance == null)
    {
      mInstance = new RenderingStylePool();
      mInstance.ReleaseOnExit();
    }
    return mInstance;
  }


  public otStyle CreateRenderingStyle()
  {
    otStyle RetVal;
    for (int i = 0; i < 10; ++i)
    {
      if (mPool[i] == null) mPool[i] = new otStyle();
      // A retain count of 1 means only the pool holds this style, so it is free to hand out after
      // being reset. Empty slots are filled lazily, so the first call fills slot 0.
      if (mPool[i].RetainCount() == 1)
      {
        mPool[i].Clear();
        mPool[i].Validate();
        RetVal =  mPool[i];
        return RetVal;
      }
    }

    // When all ten pooled styles are held elsewhere, the caller gets a new style that the pool
    // never tracks.
    RetVal = new otStyle();
    RetVal.Validate();
    return RetVal;
  }
}
