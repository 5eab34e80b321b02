/*
 * Store list fragment for the initial catalog page. On creation it applies the orientation lock,
 * records itself as currentFragment, and starts the catalog request with linkListener receiving
 * the results.
 */
package quabevio.melvovio.fragments.store;

import android.os.Bundle;

import quabevio.melvovio.shared.DeviceInfo;

public class Browse extends StoreListFragment {

	public Browse() {
		super();
	}
	
	public void init() {
		linkExecuter.CreateCommandToGetInitialCatalogPage();
		linkExecuter.ExecuteCommand(linkListener);
		searchStarted = true;
	}
	
	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
		DeviceInfo.Instance().handleOrientationLock(getActivity());
		currentFragment = this;
		init();
	}
}
