/*
 * Loads the templates of one category through LoaderManager. The category ID is fixed at
 * construction and used both to build the TemplatesInCategoryDataLoader and to label the posted
 * event. Each finished load is posted on EventBusRP with this instance's generated ID.
 */
package quabevio.melvovio.fragments.nrp.callbacks;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import quabevio.melvovio.fragments.nrp.data.TemplatesInCategoryData;
import quabevio.melvovio.fragments.nrp.events.EventBusRP;
import quabevio.melvovio.fragments.nrp.events.data.TemplatesInCategoryDataEvent;
import quabevio.melvovio.fragments.nrp.loaders.TemplatesInCategoryDataLoader;
import quabevio.melvovio.fragments.nrp.util.NrpUtil;

public class TemplatesInCategoryDataCallback implements LoaderManager.LoaderCallbacks<TemplatesInCategoryData>
{
	private final int ThreadID = NrpUtil.generateID();

	private Context context;
	private long categoryId;

	public TemplatesInCategoryDataCallback(Context context, long categoryId)
	{
		this.context = context;
		this.categoryId = categoryId;
	}

	public int getThreadID()
	{
		return ThreadID;
	}

	@Override
	public Loader<TemplatesInCategoryData> onCreateLoader(int id, Bundle args)
	{
		// LoaderManager's id and args are not consulted, so the category can only be changed by
		// creating another callback.
		return new TemplatesInCategoryDataLoader(context, categoryId);
	}

	@Override
	public void onLoadFinished(Loader<TemplatesInCategoryData> loader, TemplatesInCategoryData data)
	{
		EventBusRP.getDefault().post(new TemplatesInCategoryDataEvent(ThreadID, data, categoryId));
	}

	@Override
	public void onLoaderReset(Loader<TemplatesInCategoryData> loader)
	{
	}
}
