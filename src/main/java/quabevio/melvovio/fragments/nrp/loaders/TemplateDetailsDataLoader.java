package quabevio.melvovio.fragments.nrp.loaders;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import quabevio.melvovio.fragments.nrp.data.TemplateDetailsData;

import unnamed.TemplateDetailsFetcher;
import unnamed.TemplateLocalStore;
import unnamed.TemplateRemoteStore;

public class TemplateDetailsDataLoader extends AsyncTaskLoader<TemplateDetailsData>
{
	private final String TAG = TemplateDetailsDataLoader.class.getSimpleName();

	private long templateID;
	private int relatedCount;

	public TemplateDetailsDataLoader(Context context, long templateID, int relatedCount)
	{
		super(context);
		this.templateID = templateID;
		this.relatedCount = relatedCount;
	}

	@Override
	public void onStartLoading()
	{
		// No result is cached, so every start fetches again.
		forceLoad();
	}

	/**
	 * Asks the remote store for the template only when the local store has no entry, and does so
	 * before fetching the details.
	 */
	@Override
	public TemplateDetailsData loadInBackground()
	{
		//make a request to get plan if it does not exist in the database
		if (TemplateLocalStore.getInstance().findById(templateID) == null)
			TemplateRemoteStore.getInstance().requestById(templateID);

		return new TemplateDetailsData(TemplateDetailsFetcher.fetch(templateID, relatedCount));
	}
}
