/*
 * Shows a dialog that fetches a Wiktionary entry for a word and renders it as HTML in a WebView.
 * newInstance stores the word in the arguments, and onCreateDialog builds the view, loads the
 * slide animations and starts a LookupTask with that word. The task runs the lookup off the main
 * thread and pushes the resolved word to the title through publishProgress. When it finishes, it
 * slides the title bar out, hides the progress bar and loads the formatted text, or the
 * empty-result string, into the WebView. The end handler of the slide-in animation is what makes
 * the progress bar visible.
 */
package quabevio.melvovio.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import quabevio.melvovio.R;

import com.wiktionary.ExtendedWikiHelper;
import com.wiktionary.SimpleWikiHelper;

/**
 * Dialog that looks up a word on Wiktionary and shows the entry
 */
public class WiktionaryDialogFragment extends DialogFragment implements Animation.AnimationListener {
    private static final String TAG = "WiktionaryDialogFragment";
    public static final String WORD = "word";

    private WebView mWebView;
    private TextView mTitle;
    private ProgressBar mProgress;
    private View mTitleBar;
    private Animation mSlideIn;
    private Animation mSlideOut;
    private String mEntryTitle;

    /**
     * Creates a dialog that looks up the given word, passed under the WORD key in the arguments bundle
     */
    public static WiktionaryDialogFragment newInstance(String word) {
        // Passing the word through the arguments bundle rather than a constructor lets the
        // fragment framework recreate the fragment with the same word.
        WiktionaryDialogFragment fragment = new WiktionaryDialogFragment();
        Bundle args = new Bundle();
        args.putString(WORD, word);
        fragment.setArguments(args);
        return fragment;
    }

    // this is the AlertDialog way to insert a dialog fragment
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // setup the alert
        LayoutInflater ll = LayoutInflater.from(getActivity());
        // Inflated with a null parent because the AlertDialog supplies the container through
        // setView.
        View view = ll.inflate(R.layout.fragment_dialog_wiktionary, null);
        final Dialog dialog = new AlertDialog.Builder(getActivity())
                .setView(view)
                .setPositiveButton(R.string.okay, null) // supply listener if desired
                .create();

        mSlideIn = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in);
        mSlideOut = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out);
        // Only the slide-in animation reports to this fragment, so onAnimationEnd runs once the
        // title bar has slid in and then reveals the progress bar; no listener is set on the
        // slide-out here.
        mSlideIn.setAnimationListener(this);
        
        mTitleBar = view.findViewById(R.id.title_bar);
        mTitle = (TextView) view.findViewById(R.id.title);
        mProgress = (ProgressBar) view.findViewById(R.id.progress);
        mWebView = (WebView) view.findViewById(R.id.webview);
        // Transparent so the dialog background shows behind the rendered entry.
        mWebView.setBackgroundColor(Color.TRANSPARENT);

        // Runs before the LookupTask is started below, so it precedes every request that task
        // makes through ExtendedWikiHelper.
        ExtendedWikiHelper.prepareUserAgent(getActivity());

        // May be null when newInstance was given a null word; doInBackground then picks a random
        // word.
        String word = getArguments().getString(WORD);
        new LookupTask().execute(word);
        // show the dialog
        return dialog;
    }

    private class LookupTask extends AsyncTask<String, String, String> {
        // Read while the fragment is attached, since the task may finish after it is detached.
        private final String mEmptyResult = getString(R.string.empty_result);

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the UI thread before doInBackground, so the slide-in starts as
            // the lookup begins.
            mTitleBar.startAnimation(mSlideIn);
        }

        @Override
        protected String doInBackground(String... args) {
            String word = args[0];
            String result = null;
            try {
                if (word == null) {
                    // No word given, look up a random one
                    word = ExtendedWikiHelper.getRandomWord();
                }
                // Checked again because getRandomWord may also yield null; in that case nothing is
                // published and result stays null.
                if (word != null) {
                    // Sends the resolved word, including a randomly chosen one, to
                    // onProgressUpdate on the UI thread so the title shows it before the page
                    // content arrives.
                    publishProgress(word);

                    String wikiText = ExtendedWikiHelper.getPageContent(word, true);
                    result = ExtendedWikiHelper.formatWikiText(wikiText);
                }
            } catch (SimpleWikiHelper.ApiException e) {
                Log.e(TAG, "Problem making wiktionary request", e);
            } catch (SimpleWikiHelper.ParseException e) {
                Log.e(TAG, "Problem making wiktionary request", e);
            }
            // A failed request or a parse error both leave result null, so the user sees the
            // empty-result text instead of a blank page.
            if (result == null) {
                result = mEmptyResult;
            }
            return result;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            setEntryTitle(progress[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            mTitleBar.startAnimation(mSlideOut);
            mProgress.setVisibility(View.INVISIBLE);
            setEntryContent(result);
        }
    }

    protected void setEntryTitle(String entryText) {
        mEntryTitle = entryText;

        mTitle.setText(mEntryTitle);
    }

    protected void setEntryContent(String entryContent) {
        // The entry is loaded as UTF-8 HTML with "wiktionary" as the base URL and no history URL.
        mWebView.loadDataWithBaseURL("wiktionary", entryContent, "text/html", "utf-8", null);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        mProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
