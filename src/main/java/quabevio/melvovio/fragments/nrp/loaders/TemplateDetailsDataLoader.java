/*
 * Loads one template's details off the main thread. If DailyReadingManager has no stored template
 * with that ID, a download is first requested from TemplateDownloadManager. In every case, the
 * details fetched with relatedCount are then wrapped in a new TemplateDetailsData.
 */
package quabevio.melvovio.fragments.nrp.loaders;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import quabevio.melvovio.fragments.nrp.data.TemplateDetailsData;

import unnamed.DailyReadingManager;
import unnamed.TemplateDetailsFetcher;
import unnamed.TemplateDownloadManager;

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
		// No earlier result is kept or redelivered, so each start runs loadInBackground again.
		forceLoad();
	}

	@Override
	public TemplateDetailsData loadInBackground()
	{
		//make a request to get plan if it does not exist in the database
		if (DailyReadingManager.getInstance().findTemplateById(templateID) == null)
			TemplateDownloadManager.getInstance().requestTemplateDownload(templateID);

		return new TemplateDetailsData(TemplateDetailsFetcher.fetch(templateID, relatedCount));
	}
}
