/*
 * Builds TemplateCategoriesData from the tag rows TagEntry.loadAll returns, on a loader worker
 * thread; every start forces a fresh load rather than reusing an earlier result.
 */
package quabevio.melvovio.fragments.nrp.loaders;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import java.util.concurrent.CountDownLatch;

import quabevio.melvovio.fragments.nrp.data.TemplateCategoriesData;

import unnamed.ObjectList;
import unnamed.TagEntry;
import unnamed.ValueCallback2;

public class TemplateCategoriesDataLoader extends AsyncTaskLoader<TemplateCategoriesData>
{
	public TemplateCategoriesDataLoader(Context context)
	{
		super(context);
	}

	@Override
	public void onStartLoading()
	{
		forceLoad();
	}

	/**
	 * Waits for the daily-reading feed's tag rows (TagEntry.loadAll answers on another thread).
	 */
	@Override
	public TemplateCategoriesData loadInBackground()
	{
		final ObjectList[] result = new ObjectList[1];
		// The one-element array carries the callback's list back to this thread, and because
		// countDown runs after the store, the list is visible once await returns.
		final CountDownLatch done = new CountDownLatch(1);
		TagEntry.loadAll(new ValueCallback2() {
			@Override
			public void invoke_3(Object obj) {
				result[0] = (ObjectList) obj;
				done.countDown();
			}
		});
		try {
			done.await();
		} catch (InterruptedException e) {
			// On interruption the flag is set again and the data gets whatever result[0] holds,
			// which is null if no answer came.
			Thread.currentThread().interrupt();
		}
		return new TemplateCategoriesData(result[0]);
	}
}
