/*
 * Store list fragment for purchased items. After a login check, init merges the ids returned by
 * QueryPurchases with the installed downloadable product ids into one comma-separated string. It
 * requests the matching items with that string and turns off further loading.
 */
package quabevio.melvovio.fragments.store;

import core.otFoundation.application.otApplication;
import core.otFoundation.application.android.otAndroidApplication;
import core.otFoundation.util.otArray;
import core.otFoundation.util.otString;

import android.os.Bundle;

public class Purchased extends StoreListFragment {
	
	public Purchased() {
		super();
	}

	public void init() {
		String productids = QueryPurchases();
		otArray productIds = ((otAndroidApplication) otApplication.Instance()).GetInstalledDownloadableProductIds();
		String additionalIds = "";
		
		if (productIds != null) {
			for(int x = 0; x < productIds.Length(); x++) {
				// Every element of the installed-id array is cast to otString.
				String id = ((otString) productIds.GetAt(x)).toString();
				
				if (additionalIds.length() > 0){
					additionalIds += ",";
				}
				additionalIds += id;
			}
		}
		
		// A comma is added only when both parts are non-empty: "a,b" and "c" give "a,b,c", while
		// "" and "c" give "c".
		if (productids.length() > 0 && additionalIds.length() > 0) {
			productids += ",";
		}
		
		productids += additionalIds;
		otString pids = new otString(productids);
		linkExecuter.CreateCommandToGetPurchasedItemsFromProductIds(pids);
		linkExecuter.ExecuteCommand(linkListener);
		searchStarted = true;
		loadingEnabled = false;
	}
	
	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
		currentFragment = this;
		CheckForLogin();
		init();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
}
