/*
 * Store tab fragment whose init, called from outside onCreate, builds the initial catalog page
 * command, runs it with the store listener and marks itself initialized.
 */
package quabevio.melvovio.fragments;

import android.os.Bundle;

import quabevio.melvovio.util.DisplayMapping;

public class Browse extends StoreListFragment
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		DisplayMapping.Instance().handleOrientationLock(getActivity());
		whoami = this;
	}

	@Override
	public void init() {
		mStoreCommand.CreateCommandToGetInitialCatalogPage();
		mStoreCommand.ExecuteCommand(mStoreListener);	
		initialized = true;

	}

	


}
