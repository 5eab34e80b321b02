package quabevio.melvovio.fragments.nrp.loaders;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import quabevio.melvovio.fragments.nrp.data.TemplatesInCategoryData;

import unnamed.AbstractHandle;

/**
 * Loads the templates of one category. The category data builds its list without the handle, so
 * none is fetched here.
 */
public class TemplatesInCategoryDataLoader extends AsyncTaskLoader<TemplatesInCategoryData>
{
	private final long categoryId;

	public TemplatesInCategoryDataLoader(Context context, long categoryId)
	{
		super(context);
		this.categoryId = categoryId;
	}

	@Override
	public void onStartLoading()
	{
		forceLoad();
	}

	@Override
	public TemplatesInCategoryData loadInBackground()
	{
		AbstractHandle handle = null;
		return new TemplatesInCategoryData(handle);
	}
}
