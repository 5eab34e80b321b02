/*
 * Loads the user's reading plans through NrpUtil.requestMyPlans on the loader's background thread.
 */
package quabevio.melvovio.fragments.nrp.loaders;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import quabevio.melvovio.fragments.nrp.data.UserReadingPlansData;
import quabevio.melvovio.fragments.nrp.util.NrpUtil;

import java.util.List;

public class UserReadingPlansLoader extends AsyncTaskLoader<List<UserReadingPlansData>>
{
	private final String TAG = FeaturedTemplatesDataLoader.class.getSimpleName();

	public UserReadingPlansLoader(Context context)
	{
		super(context);
	}

	@Override
	public void onStartLoading()
	{
		// Nothing is cached, so every start of the loader repeats the request.
		forceLoad();
	}

	@Override
	public List<UserReadingPlansData> loadInBackground()
	{
		return NrpUtil.requestMyPlans();
	}
}
