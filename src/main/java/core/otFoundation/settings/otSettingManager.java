package core.otFoundation.settings;

import core.otReader.readerSettings.otReaderSettings;

/**
 * Saves the reader settings, unless saving is switched off (while the settings file is being
 * replaced or a settings screen is open).
 */
public class otSettingManager
{
  private static otSettingManager mInstance;
  private boolean mDontSaveSettings = false;

  public static synchronized otSettingManager Instance()
  {
    if (mInstance == null)
      mInstance = new otSettingManager();
    return mInstance;
  }

  public void SetDontSaveSettings(boolean dontSave)
  {
    mDontSaveSettings = dontSave;
  }

  public void SaveSettingsToFile()
  {
    if (!mDontSaveSettings)
      otReaderSettings.Instance().SaveSettings();
  }
}
