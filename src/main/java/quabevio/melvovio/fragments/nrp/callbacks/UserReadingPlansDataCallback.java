/*
 * Bridges LoaderManager and EventBusRP for the user's reading plan list. onCreateLoader returns a
 * UserReadingPlansLoader, and each list it delivers is posted as a UserReadingPlansDataEvent
 * stamped with this instance's ID. The callback stores no data, so onLoaderReset does nothing.
 */
package quabevio.melvovio.fragments.nrp.callbacks;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import quabevio.melvovio.fragments.nrp.data.UserReadingPlansData;
import quabevio.melvovio.fragments.nrp.events.EventBusRP;
import quabevio.melvovio.fragments.nrp.events.data.UserReadingPlansDataEvent;
import quabevio.melvovio.fragments.nrp.loaders.UserReadingPlansLoader;
import quabevio.melvovio.fragments.nrp.util.NrpUtil;

import java.util.List;

public class UserReadingPlansDataCallback implements LoaderManager.LoaderCallbacks<List<UserReadingPlansData>>
{
	private final int ThreadID = NrpUtil.generateID();

	private Context context;

	public UserReadingPlansDataCallback(Context context)
	{
		this.context = context;
	}

	public int getThreadID()
	{
		return ThreadID;
	}

	@Override
	public Loader<List<UserReadingPlansData>> onCreateLoader(int id, Bundle args)
	{
		return new UserReadingPlansLoader(context);
	}

	@Override
	public void onLoadFinished(Loader<List<UserReadingPlansData>> loader, List<UserReadingPlansData> data)
	{
		// The list is passed to the event exactly as the loader delivered it.
		EventBusRP.getDefault().post(new UserReadingPlansDataEvent(ThreadID, data));
	}

	@Override
	public void onLoaderReset(Loader<List<UserReadingPlansData>> loader)
	{
	}
}
