/*
 * Runs a search-engine query on a background thread and hands progress percentages and the final
 * result set back to a SearchFragment. The task puts the query text on the shared search param,
 * passes itself to the engine as progress listener, then copies the engine's results and clears
 * them from the engine. Each engine progress callback also checks whether the task was cancelled
 * and, if so, stops the engine search.
 */
package quabevio.melvovio.fragments.search;

import android.os.AsyncTask;

import core.otBook.search.SearchEngine;
import core.otBook.search.otSearchResultSet;
import core.otBook.util.otSearchParam;
import core.otFoundation.object.otAutoReleasePool;
import core.otFoundation.util.otProgressListener;
import core.otFoundation.util.otString;

public class AsyncSearchTask extends AsyncTask<String, Integer, otSearchResultSet> implements otProgressListener {	

	private SearchEngine mSearchEngine;
	private SearchFragment mContext;
	private otSearchParam mSearchParam;
	
	public AsyncSearchTask(SearchFragment context, SearchEngine searchEngine, otSearchParam searchParam) {
		super();
		mSearchEngine = searchEngine;
		mContext = context;
		mSearchParam = searchParam;
	}
	
	@Override
	protected otSearchResultSet doInBackground(String... params) {
		new otAutoReleasePool();
		String query = params[0];
		otString qString = new otString(query);
		mSearchParam.SetSearchText(qString.GetWCHARPtr());
		mSearchParam.SetPrettySearchText(qString.GetWCHARPtr());
		
		mSearchEngine.SetSearchParam(mSearchParam);
		mSearchEngine.Search(this);
		otSearchResultSet rtn = new otSearchResultSet();
		// The results are copied into a new set before ClearSearchResults empties the engine's own
		// set, so the returned set still holds them.
		rtn.Copy(mSearchEngine.GetSearchResultSet());
		mSearchEngine.ClearSearchResults();
		
		return rtn;
	}
    @Override
    public void onProgressUpdate(Integer... results) {
    	Integer progressPercentage = results[0];
        mContext.updateProgress(progressPercentage);
    }
	@Override
	public void onPostExecute(otSearchResultSet lastResults) {
		mContext.publishResults(lastResults);
    }
	// otProgressListener:
	
	@Override
	public void ProcessStarted(Object forObject) {
	}

	@Override
	public void ProcessFinished(Object forObject) {
	}

	@Override
	public void ProcessProgress(Object forObject, int progressAmount, int totalAmount) {
		if (this.isCancelled()) {
			mSearchEngine.CancelSearchInProgress();
		} else {
			// Converts engine progress into a whole percentage: 30 of 120 gives 3000 / 120 = 25.
			publishProgress((progressAmount * 100) / totalAmount);
		}
	}
}
