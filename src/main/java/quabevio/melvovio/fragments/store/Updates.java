/*
 * A store list that, when created, applies the device orientation lock, marks itself as the
 * current fragment, then builds and runs the library updates page command, setting searchStarted.
 */
package quabevio.melvovio.fragments.store;

import android.os.Bundle;

import quabevio.melvovio.shared.DeviceInfo;

public class Updates extends StoreListFragment {


	@Override
	protected void finalize()
	{

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceInfo.Instance().handleOrientationLock(getActivity());
        this.currentFragment = this;
        init();
	}
	
	@Override
    public void init() {
		linkExecuter.CreateCommandToGetLibraryUpdatePage();
        linkExecuter.ExecuteCommand(linkListener);
        searchStarted = true;
	}

}
