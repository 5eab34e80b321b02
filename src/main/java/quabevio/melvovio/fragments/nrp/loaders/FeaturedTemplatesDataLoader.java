package quabevio.melvovio.fragments.nrp.loaders;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import quabevio.melvovio.fragments.nrp.data.FeaturedTemplatesData;

import unnamed.FeaturedTemplatesFetcher;

public class FeaturedTemplatesDataLoader extends AsyncTaskLoader<FeaturedTemplatesData>
{
	private final String TAG = FeaturedTemplatesDataLoader.class.getSimpleName();

	public FeaturedTemplatesDataLoader(Context context)
	{
		super(context);
	}

	@Override
	public void onStartLoading()
	{
		// No result is cached, so every start fetches again.
		forceLoad();
	}

	@Override
	public FeaturedTemplatesData loadInBackground()
	{
		// Runs on the loader's background thread, never on the main thread.
		// FeaturedTemplatesData is one shared object: the fetch reloads it and hands it back.
		return FeaturedTemplatesFetcher.fetch();
	}
}
