/*
 * Store list fragment for featured content. On Nook devices init asks for the bundle feed; on
 * other devices it asks for the featured products category. Either way it executes the request
 * with linkListener and marks the search as started.
 */
package quabevio.melvovio.fragments.store;

import android.os.Bundle;

import quabevio.melvovio.shared.DeviceInfo;

public class Featured extends StoreListFragment {
	
	public Featured() {
		super();
	}
	
	public void init() {
		if (DeviceInfo.Instance().isNook()) {
			linkExecuter.CreateCommandToGetBundleFeed();
		}
		else {
			linkExecuter.CreateCommandToGetFeaturedProductsCategory();
		}
		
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
