/*
 * Root objects of a content tab implement this to save and restore themselves as strings and to
 * report a name, notifications and flags.
 */
package core.otReader.workspaces;

import core.otFoundation.util.otArray;
import core.otFoundation.util.otString;

public interface IContentTabRootObject
{
	public otString GetDataStringForContentTab();
	
	public void InitFromDataString(otString data);
	
	public otString GetNameForContentTab();
	
	public otArray<otString> GetNotificationsWhichUpdateData();
	
	public int GetContentFlags();
}
