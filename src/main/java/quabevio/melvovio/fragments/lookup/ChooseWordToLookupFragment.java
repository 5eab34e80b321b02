/*
 * Shows a phrase, then some of its words, so the user can pick which text to look up. onCreate
 * splits the "TOPIC" argument on runs of whitespace. The fragment serves as its own one-section
 * list adapter: row 0 is the whole phrase and row n is split element n. A click builds a
 * WordLookup from that text and pushes RelatedContent with the resolved topic. Search-dialog
 * dismiss and cancel listeners are set up while the view exists and cleared when it is destroyed.
 */
package quabevio.melvovio.fragments.lookup;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import quabevio.melvovio.R;
import quabevio.melvovio.events.DismissSoftKeyboardEvent;
import quabevio.melvovio.relatedcontent.RelatedContent;
import quabevio.melvovio.sectionedLists.SectionedListAdapter;
import quabevio.melvovio.sectionedLists.SectionedListFragment;
import quabevio.melvovio.util.DisplayMapping;
import quabevio.melvovio.util.FragmentStackManager;
import quabevio.melvovio.util.UIUtils;
import quabevio.melvovio.views.util.otFragmentViewWrapper;

import de.greenrobot.event.EventBus;

import java.util.regex.Pattern;

import unnamed.WordLookup;

/**
 * Lets the user choose which word of the phrase to look up
 */
public class ChooseWordToLookupFragment extends SectionedListFragment implements SectionedListAdapter {

	/**
	 * The full phrase from the "TOPIC" argument, shown as row 0.
	 */
	private String mPendingLookup = null;
	/**
	 * The phrase split on whitespace. Its length is the row count, and element 0 is never shown
	 * because row 0 shows the whole phrase.
	 */
	String[] mSplitArray = null;
	/**
	 * The fragment's arguments, kept so a click can copy them.
	 */
	Bundle mExtras = null;

	/**
	 * Fixed 275 and 400 (below), each passed through convertPixelsToDp.
	 */
	public static float getMeasuredWidth()
	{
		return UIUtils.convertPixelsToDp(275);
	}
	
	public static float getMeasuredHeight()
	{
		return UIUtils.convertPixelsToDp(400);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The arguments must exist and hold "TOPIC"; this bundle is also copied and modified on
		// click.
		mExtras = getArguments();
		mPendingLookup = mExtras.getString("TOPIC");
		// Example: "living water now" splits into 3 parts, so the rows are "living water now",
		// "water" and "now".
		mSplitArray = Pattern.compile("\\s+").split(mPendingLookup);
		setSectionedListAdapter(this);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		final FrameLayout root = (FrameLayout) inflater.inflate(R.layout.choosesearch, container, false);
		SearchManager sm = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);


		// Both SearchManager callbacks post the same event to close the soft keyboard, and
		// onDestroyView clears them.
		sm.setOnDismissListener(new SearchManager.OnDismissListener(){
			@Override
			public void onDismiss() {
				EventBus.getDefault().post(new DismissSoftKeyboardEvent());
			}
		});
		
		sm.setOnCancelListener(new SearchManager.OnCancelListener() {
			@Override
			public void onCancel() {
				EventBus.getDefault().post(new DismissSoftKeyboardEvent());
			}
		});

		// The inherited wrapper field holds the inflated layout and is what the fragment returns
		// as its view.
		wrapper = new otFragmentViewWrapper(getActivity(), this);
		wrapper.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		wrapper.addView(root);
		
		return wrapper;
	}

	@Override
	public void onDestroyView() {
		SearchManager sm = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
		// Clears the listeners set in onCreateView so the system service keeps no reference to
		// this fragment.
		sm.setOnDismissListener(null);
		sm.setOnCancelListener(null);
		super.onDestroyView();
	}
	
	@Override
	public void reset() {}
	
	private void close(){
		EventBus.getDefault().post(new DismissSoftKeyboardEvent());
		// Closes the keyboard before removing this fragment from its container.
		getContainer().pop(this);
	}
	
	@Override
	public void onBackPressed() {
		close();
	}
	
	@Override
	public int getSectionCount() {
		return 1;
	}

	@Override
	public String getSectionTitle(int section) {
		return "Lookup:";
	}

	@Override
	public int getRowCount(int section) {
		return mSplitArray.length;
	}

	@Override
	public Object getItem(int section, int row) {
		
		// Must stay in step with getView and onListItemClick, which use the same row-0 rule.
		if (row == 0) {
			return mPendingLookup;
		} else {
			return mSplitArray[row];
		}
	}

	@Override
	public int getItemViewType(int section, int row) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public View getView(int section, int row, View convertView, ViewGroup parent) {
		RelativeLayout overview = null;
		
		// Recycled rows are reused as is, and only their text and font are reset below.
		if (convertView == null) {
			overview = (RelativeLayout) getActivity().getLayoutInflater().inflate(
					R.layout.choosesearch_item, parent, false);			
		} else {
			overview = (RelativeLayout) convertView;
		}

		TextView textView = (TextView) overview.findViewById(android.R.id.text1);
		if (row == 0) {
			// The font is picked for the text before it is set.
			DisplayMapping.Instance().setCorrectFont(textView, mPendingLookup);
			textView.setText(mPendingLookup);
		} else {
			DisplayMapping.Instance().setCorrectFont(textView, mSplitArray[row]);
			textView.setText(mSplitArray[row]);	
		}
		
		return overview;		
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int section, int row, long id) {
		
		WordLookup lookup;
		if (row == 0) {
			lookup = WordLookup.fromText(mPendingLookup);
		} else {
			lookup = WordLookup.fromText(mSplitArray[row]);
		}
		// These three calls run in this order on the lookup before a_4 supplies the new topic.
		lookup.g();
		lookup.d_4();
		lookup.e();
		
		// TOPIC is overwritten in a copy of this fragment's arguments bundle. That copy, with any
		// other keys it holds, is passed on to RelatedContent.
		Bundle extras = new Bundle(mExtras);
		extras.putString("TOPIC", lookup.a_4());
		// The new fragment is pushed onto the shared stack, and this one is not popped.
		FragmentStackManager.Instance().push(RelatedContent.class, extras, null);
		
	}

	@Override
	public RelativeLayout getOverrideToolBar() {
		return null;
	}
}
