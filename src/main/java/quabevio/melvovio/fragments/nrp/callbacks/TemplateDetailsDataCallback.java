/*
 * Drives a details load for a single template through LoaderManager. The template ID and related
 * count are fixed when the callback is built and passed to a TemplateDetailsDataLoader. When the
 * load finishes, the result is posted on EventBusRP together with those two values and this
 * instance's ID.
 */
package quabevio.melvovio.fragments.nrp.callbacks;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import quabevio.melvovio.fragments.nrp.data.TemplateDetailsData;
import quabevio.melvovio.fragments.nrp.events.EventBusRP;
import quabevio.melvovio.fragments.nrp.events.data.TemplateDetailsDataEvent;
import quabevio.melvovio.fragments.nrp.loaders.TemplateDetailsDataLoader;
import quabevio.melvovio.fragments.nrp.util.NrpUtil;

public class TemplateDetailsDataCallback implements LoaderManager.LoaderCallbacks<TemplateDetailsData>
{
	private final int ThreadID = NrpUtil.generateID();

	private Context context;
	private long templateID;
	private int relatedCount;

	public TemplateDetailsDataCallback(Context context, long templateID, int relatedCount)
	{
		this.context = context;
		this.templateID = templateID;
		this.relatedCount = relatedCount;
	}

	public int getThreadID()
	{
		return ThreadID;
	}

	@Override
	public Loader<TemplateDetailsData> onCreateLoader(int id, Bundle args)
	{
		// The id and args parameters are ignored, so loading a different template needs a new
		// callback instance.
		return new TemplateDetailsDataLoader(context, templateID, relatedCount);
	}

	@Override
	public void onLoadFinished(Loader<TemplateDetailsData> loader, TemplateDetailsData data)
	{
		// Both request values go into the event alongside the result, so a subscriber can tell
		// which request the data answers.
		EventBusRP.getDefault().post(new TemplateDetailsDataEvent(ThreadID, data, templateID, relatedCount));
	}

	@Override
	public void onLoaderReset(Loader<TemplateDetailsData> loader)
	{
	}
}
