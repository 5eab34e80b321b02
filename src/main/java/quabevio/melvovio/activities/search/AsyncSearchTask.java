/*
 * Runs a search on a background thread and hands progress and results back to a SearchActivity.
 * doInBackground puts the query into the shared search parameters, runs the engine with this task
 * as its progress listener, and returns a copy of the engine's results. The engine's progress
 * callbacks become percentages for the activity, or a request to stop the engine once the task is
 * cancelled.
 */
package quabevio.melvovio.activities.search;

import android.os.AsyncTask;

import core.otBook.search.SearchEngine;
import core.otBook.search.otSearchResultSet;
import core.otBook.util.otSearchParam;
import core.otFoundation.object.otAutoReleasePool;
import core.otFoundation.util.OT;
import core.otFoundation.util.otProgressListener;
import core.otFoundation.util.otString;

public class AsyncSearchTask extends AsyncTask<String, Integer, otSearchResultSet> implements otProgressListener
{
	public AsyncSearchTask(SearchActivity context, SearchEngine searchEngine, otSearchParam search_param)
	{
		mSearchEngine = searchEngine;
		mContext = context;
		mSearchParam = search_param;
	}
	
	@Override
	protected otSearchResultSet doInBackground(String... params)
	{
		otAutoReleasePool pool = new otAutoReleasePool();
		// Only the first string passed to execute is used, so at least one is required.
		String query = params[0];
		// The same text is used as both the raw and the display form of the query.
		otString qString=new otString(query);
		mSearchParam.SetSearchText(qString.GetWCHARPtr());
		mSearchParam.SetPrettySearchText(qString.GetWCHARPtr());
		
		mSearchEngine.SetSearchParam(mSearchParam);
		mSearchEngine.Search(this);
		otSearchResultSet rtn=new otSearchResultSet();
		// Copy the results before ClearSearchResults empties the engine's set. The copy belongs to
		// this task and is released in onPostExecute, or in onCancelled if the task was cancelled.
		rtn.Copy(mSearchEngine.GetSearchResultSet());
		mSearchEngine.ClearSearchResults();
		OT.Release(pool);
		return rtn;
	}
    
    @Override
    public void onProgressUpdate(Integer... results) 
    {
        Integer progressPercentage = results[0];
        mContext.updateProgress(progressPercentage);
    }
    
    @Override
    public void onPostExecute(otSearchResultSet lastResults) 
    {
		mContext.publishResults(lastResults);
        OT.Release(lastResults);
    }
    
    @Override
    protected void onCancelled(otSearchResultSet lastResults)
    {
        // The copy made in doInBackground is not published for a cancelled task; release it here.
        OT.Release(lastResults);
    }
    
	@Override
	public void ProcessStarted(Object forObject)
	{
	}
	
	@Override
	public void ProcessFinished(Object forObject)
	{
	}
	
	@Override
	public void ProcessProgress(Object forObject, int progressAmount, int totalAmount)
	{
		// Cancellation is checked on each engine callback, because Search runs synchronously
		// inside this thread.
		if (isCancelled())
		{
			mSearchEngine.CancelSearchInProgress();
		}
		else
		{
			// Multiplying before dividing keeps integer precision, e.g. 30 of 120 gives 3000 / 120
			// = 25; totalAmount must be above zero.
			publishProgress((100 * progressAmount) / totalAmount);
		}
	}
	
	private SearchEngine mSearchEngine;
	private SearchActivity mContext;
	private otSearchParam mSearchParam;
}
