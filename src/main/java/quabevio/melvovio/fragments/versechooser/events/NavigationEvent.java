/*
 * Carries one NavDataItem, fixed at construction and read back through getNavDataItem.
 */
package quabevio.melvovio.fragments.versechooser.events;

import quabevio.melvovio.fragments.versechooser.data.NavDataItem;

public class NavigationEvent
{
	NavDataItem mItem;

	public NavigationEvent(NavDataItem item)
	{
		mItem = item;
	}

	public NavDataItem getNavDataItem()
	{
		return mItem;
	}
}
