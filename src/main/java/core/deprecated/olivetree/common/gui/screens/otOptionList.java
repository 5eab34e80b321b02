package core.deprecated.olivetree.common.gui.screens;

import core.otFoundation.object.otObject;

/**
 * The old reader's option list. Its options are the reader settings (otReaderSettings), which write
 * each value to the settings store as it is set, so saving has nothing left to write.
 */
public class otOptionList extends otObject
{
	private static otOptionList mInstance = null;

	public static char[] ClassName() { return "otOptionList\0".toCharArray(); }

	public char[] GetClassName() { return ClassName(); }

	public static synchronized otOptionList Instance()
	{
		if (mInstance == null)
			mInstance = new otOptionList();
		return mInstance;
	}

	public void SaveOptionsToSettings()
	{
	}
}
