/*
 * Connects the androidx LoaderManager to the app's event bus for featured templates.
 * onCreateLoader builds a FeaturedTemplatesDataLoader from the stored Context, and onLoadFinished
 * posts the result on EventBusRP, tagged with this callback's ID. The callback keeps no copy of
 * the data, so onLoaderReset has nothing to release.
 */
package quabevio.melvovio.fragments.nrp.callbacks;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import quabevio.melvovio.fragments.nrp.data.FeaturedTemplatesData;
import quabevio.melvovio.fragments.nrp.events.EventBusRP;
import quabevio.melvovio.fragments.nrp.events.data.FeaturedTemplateDataEvent;
import quabevio.melvovio.fragments.nrp.loaders.FeaturedTemplatesDataLoader;
import quabevio.melvovio.fragments.nrp.util.NrpUtil;

public class FeaturedTemplatesDataCallback implements LoaderManager.LoaderCallbacks<FeaturedTemplatesData>
{
	/**
	 * Taken from NrpUtil.generateID once per instance. It is posted with every event and returned
	 * by getThreadID, so a receiver can compare the two.
	 */
	private final int ThreadID = NrpUtil.generateID();

	private Context context;

	public FeaturedTemplatesDataCallback(Context context)
	{
		this.context = context;
	}

	public int getThreadID()
	{
		return ThreadID;
	}

	@Override
	public Loader<FeaturedTemplatesData> onCreateLoader(int id, Bundle args)
	{
		return new FeaturedTemplatesDataLoader(context);
	}

	@Override
	public void onLoadFinished(Loader<FeaturedTemplatesData> loader, FeaturedTemplatesData data)
	{
		EventBusRP.getDefault().post(new FeaturedTemplateDataEvent(ThreadID, data));
	}

	@Override
	public void onLoaderReset(Loader<FeaturedTemplatesData> loader)
	{
	}
}
