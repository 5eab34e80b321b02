package quabevio.melvovio.fragments.search;

import quabevio.melvovio.activities.search.SearchActivity;

/**
 * The search screen as the fragments name it: the search list fragment of activities/search under
 * this package's name, so both names stand for one screen.
 */
public class SearchFragment extends SearchActivity {

	/** The window the search runs for ("WindowID" argument). */
	public int getWindowId() {
		return mTextEngineId;
	}
}
