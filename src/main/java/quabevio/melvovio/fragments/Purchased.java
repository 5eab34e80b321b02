/*
 * Store tab fragment listing purchased items. onCreate calls CheckForLogin and loads at once only
 * on a Nook; elsewhere the store pager's page selection calls init. init merges the in-app
 * purchase ids from QueryPurchases with the installed downloadable product ids into one
 * comma-separated list. It then requests the purchased items for that list and clears
 * reloadPurchasedItems.
 */
package quabevio.melvovio.fragments;

import android.os.Bundle;

import quabevio.melvovio.util.DisplayMapping;

import core.otFoundation.application.android.otAndroidApplication;
import core.otFoundation.application.otApplication;
import core.otFoundation.util.OT;
import core.otFoundation.util.otArray;
import core.otFoundation.util.otString;

public class Purchased extends StoreListFragment
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		whoami = this;

		CheckForLogin();
		
		if (DisplayMapping.Instance().isNook())
			init();
	}
	
	@Override
	public void init()
	{
		
		String inAppPurchsed_product_ids = QueryPurchases();
		
		otArray InstalledDownloadableProductIds = ((otAndroidApplication)otApplication.Instance()).GetInstalledDownloadableProductIds();
		String InstalledProductIds = "";
		if ( InstalledDownloadableProductIds != null )
		for ( int i=0; i<InstalledDownloadableProductIds.Length(); i++ )
		{
			String s = InstalledDownloadableProductIds.GetAt(i).toString();
			
			if ( InstalledProductIds.length() > 0 )
				InstalledProductIds += ",";
			InstalledProductIds += s;
		}
		
		// A comma joins the two lists only when both are non-empty: "a,b" and "c" give "a,b,c",
		// while "" and "c" give just "c".
		if ( inAppPurchsed_product_ids.length() > 0 && InstalledProductIds.length() > 0 )
			inAppPurchsed_product_ids += ",";

		inAppPurchsed_product_ids += InstalledProductIds;
		
		otString product_ids_str = new otString( inAppPurchsed_product_ids );
		
		mStoreCommand.CreateCommandToGetPurchasedItemsFromProductIds( product_ids_str );
		OT.Release( product_ids_str );
		
		mStoreCommand.ExecuteCommand(mStoreListener);	
		initialized = true;
		reloadPurchasedItems = false;
	}
	
	
	@Override
	public void onStart()
	{
		super.onStart();
		
		
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	public void onResume()
	{	
		super.onResume();	
	}
	
	

	
	


}
