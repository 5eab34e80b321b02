/*
 * Store tab fragment that loads itself as soon as it is created: on a Nook it runs the bundle feed
 * command, on other devices the featured products category command, then marks itself initialized.
 */
package quabevio.melvovio.fragments;

import android.os.Bundle;

import quabevio.melvovio.util.DisplayMapping;

public class Featured extends StoreListFragment
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		DisplayMapping.Instance().handleOrientationLock(getActivity());
		whoami = this;
		init();
	}

	@Override
	public void init()
	{

		if (DisplayMapping.Instance().isNook())
		{
			mStoreCommand.CreateCommandToGetBundleFeed();
		}
		else
		{
			mStoreCommand.CreateCommandToGetFeaturedProductsCategory();
		}

		mStoreCommand.ExecuteCommand(mStoreListener);
		initialized = true;
	}

}
