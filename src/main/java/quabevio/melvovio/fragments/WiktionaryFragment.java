/*
 * Shows a Wiktionary entry for a word. onCreateView inflates the layout, loads the slide
 * animations and starts a LookupTask, which fetches and formats the page off the UI thread. The
 * task's callbacks then drive the UI in order: the title bar slides in, the title is set to the
 * word being looked up, and finally the bar slides out, the progress bar is hidden and the HTML is
 * loaded into the WebView. The progress bar becomes visible only when the slide-in animation ends.
 */
package quabevio.melvovio.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import quabevio.melvovio.R;
import quabevio.melvovio.fragments.layout.FragmentPerferredLayout;
import quabevio.melvovio.views.overlay.PopupFragmentOverlay;

import com.wiktionary.ExtendedWikiHelper;
import com.wiktionary.SimpleWikiHelper;

public class WiktionaryFragment extends OTFragment implements Animation.AnimationListener {
	private static final String TAG = "WiktionaryDialogFragment";

    static FragmentPerferredLayout getPerferredLayout() {
        return FragmentPerferredLayout.getDefault();
    }
	
	/**
	 * Stores the word under WORD in the arguments bundle; a null word makes the lookup fetch a
	 * random one.
	 */
	public static WiktionaryDialogFragment newInstance(String word) {
	    WiktionaryDialogFragment frag = new WiktionaryDialogFragment();
	    Bundle args = new Bundle();
	    args.putString(WORD, word);
	    frag.setArguments(args);
	    return frag;
	}

    public static float getMeasuredWidth() { return 0; }
    public static float getMeasuredHeight() { return 0; }

	private Animation mSlideIn;
	private Animation mSlideOut;
	private View mTitleBar;
	private ProgressBar mProgress;
	private TextView mTitle;
	private WebView mWebView;
	
	private String mEntryTitle;
	private String word;
	public static final String WORD = "word";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    word = getArguments().getString(WORD);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
	    View view = inflater.inflate(R.layout.fragment_dialog_wiktionary, null);
	    mSlideIn = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in);
		mSlideOut = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out);
		// Only the slide-in carries the listener, so onAnimationEnd fires for it and not for the
		// slide-out.
		mSlideIn.setAnimationListener(this);

		mTitleBar = view.findViewById(R.id.title_bar);
		mTitle = (TextView) view.findViewById(R.id.title);
		mProgress = (ProgressBar) view.findViewById(R.id.progress);
		mWebView = (WebView) view.findViewById(R.id.webview);
		// Color 0 is fully transparent, so the layout behind shows through the page.
		mWebView.setBackgroundColor(0);
		
		ExtendedWikiHelper.prepareUserAgent(getActivity());
		String word = getArguments().getString(WORD);
		new LookupTask().execute(word);
		return view;
	}
	
	class LookupTask extends AsyncTask<String, String, String> {
		private String mEmptyResult;

		private LookupTask() { }

		@Override
		protected void onPreExecute() {
			// Resolved on the UI thread before the background work starts, so doInBackground can
			// fall back to it without calling getString.
			mEmptyResult = WiktionaryFragment.this.getString(R.string.empty_result);
			mTitleBar.startAnimation(mSlideIn);
		}

		@Override
		protected String doInBackground(String... params) {
		    String tn = Thread.currentThread().getName();
		    // Renames the worker thread to the task's class name plus " id=" and the thread id for
		    // the lookup; the finally block restores the saved name.
		    Thread.currentThread().setName(getClass().getName() + " id=" + Thread.currentThread().getId());
		    
		    String result = null;
		    String word = params[0];
		    try {
		        // Without a word, look up a random one
		        if (word == null) {
	                word = ExtendedWikiHelper.getRandomWord();
	            }
		        if (word != null) {
		            // Sends the word to onProgressUpdate, which sets the title before the page
		            // content arrives.
		            publishProgress(word);
		            result = ExtendedWikiHelper.formatWikiText(
		                    ExtendedWikiHelper.getPageContent(word, true));
		        }
            } catch (SimpleWikiHelper.ApiException e) {
            } catch (SimpleWikiHelper.ParseException e) {
            } finally {
                Thread.currentThread().setName(tn);
            }
		    // API and parse failures leave result null, as does a null random word, so the user
		    // sees the empty-result text instead.
		    if (result == null) result = mEmptyResult;
		    return result;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			String title = values[0];
			setEntryTitle(title);
		}
		
		@Override
		protected void onPostExecute(String result) {
			mTitleBar.startAnimation(mSlideOut);
			mProgress.setVisibility(View.INVISIBLE);
			setEntryContent(result);
		}
	}
	
	protected void setEntryTitle(String result) {
		mEntryTitle = result;
		mTitle.setText(mEntryTitle);
	}
	
	protected void setEntryContent(String result) {
		// Loads the formatted HTML as data with a fixed base, in UTF-8, with no history URL.
		mWebView.loadDataWithBaseURL("wiktionary", result, 
    			"text/html", "utf-8", null);
	}

	@Override
    public void onBackPressed() {
        // Removes this fragment from its container's stack.
        getContainer().pop(this);
    }
    
    @Override
    public void reset() { }

    @Override
    public RelativeLayout getOverrideToolBar() {
        return null;
    }

    @Override
    public PopupFragmentOverlay getPopupOverlay() {
        return null;
    }

    @Override
	public void onAnimationEnd(Animation animation) {
		mProgress.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) { }
	@Override
	public void onAnimationStart(Animation animation) { }
}
