/*
 * Feeds a list with search results grouped into displayable groups. Each group becomes one header
 * row followed by its visible items, and rows map to groups through half-open position ranges
 * built in setSections. Hit rows render their HTML off the UI thread in DisplaySearchResultTask,
 * on a shared two-thread pool, and cache the text and verse location in arrays indexed by adapter
 * position. setSearchResults must run before the list asks for rows, since it sizes those caches
 * to count. A task stores its result only if the adapter still holds the same QueryResult2 it
 * started with.
 */
package quabevio.melvovio.fragments.search;

import android.content.Context;
import android.os.AsyncTask;
import android.text.Html;
import android.text.Spanned;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import quabevio.melvovio.R;

import com.google.common.collect.Range;

import core.otBook.location.otEPubWordLocation;
import core.otBook.location.otVerseLocation;
import core.otRelatedContent.displayable.RCDisplayableGroup;
import core.otRelatedContent.displayable.RCMoreSearchDocumentCountHits;
import core.otRelatedContent.location.RCSearchHit;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.QueryResult2;

public class SearchAdapter extends BaseAdapter implements SectionIndexer
{
	private LayoutInflater inflater;

	/**
	 * Held weakly, so get() can return null once the context is released; that value is passed on
	 * to newView, bindView and ResultTagHandler.newInstance.
	 */
	private WeakReference<Context> context;

	private QueryResult2 data;
	/**
	 * Indexed by adapter position, so header positions stay null; slots are filled lazily by
	 * finished tasks.
	 */
	private CharSequence[] formattedResults;
	private otVerseLocation[] locationResults;
	private String[] sectionTitles;
	/**
	 * Section index to half-open row range [start, start + visible + 1), where the first row of
	 * each range is the group header.
	 */
	private SparseArray<Range<Integer>> sectionIndexToRangeMap;
	private ArrayMap<Range<Integer>, RCDisplayableGroup> rangeToGroupMap;
	/**
	 * Total rows: the sum of visible items plus one header per group.
	 */
	private int count;
	private OnSecondaryItemClickListener secondaryListener;

	private OnUpdateListItemListener listener;

	private final static String TAG = "SearchAdapter";
	/**
	 * Values returned by getItemViewType and switched on in newView and bindView.
	 */
	private static final int NORMAL = 0;
	private static final int MORE = 1;
	private static final int HEADER = -2;

	public void setOnSecondaryItemClickListener(OnSecondaryItemClickListener listener)
	{
		secondaryListener = listener;
	}

	public SearchAdapter(Context context, OnUpdateListItemListener listener)
	{
		this.context = new WeakReference<>(context);
		this.listener = listener;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Both arrays must have at least resultSize entries, because the first resultSize entries of
	 * the old caches are copied by position. For example, an old count of 10, a new count of 15
	 * and resultSize 10 keep ten cached rows and leave five null.
	 */
	public void setSearchResults(QueryResult2 items, int resultSize)
	{
		data = items;
		setSections(data);
		CharSequence[] newFormatted = new CharSequence[count];
		otVerseLocation[] newLocations = new otVerseLocation[count];

		if (formattedResults != null)
		{
			// When new results are coming in from the search scope, rely on any old results.  Their positions have not changed.
			for (int i = 0; i < resultSize; i++)
			{
				newFormatted[i] = formattedResults[i];
				newLocations[i] = locationResults[i];
			}
		}

		formattedResults = newFormatted;
		locationResults = newLocations;
		notifyDataSetChanged();
	}

	/**
	 * Rebuilds the cached result arrays for the current data, keeping the first {@code size} entries.
	 */
	public void updateCachedSectionData(int size)
	{
		setSearchResults(data, size);
	}

	/**
	 * Two groups with 2 and 3 visible items give ranges [0,3) and [3,7) and a count of 7, with
	 * headers at rows 0 and 3.
	 */
	private void setSections(QueryResult2 data)
	{
		// Reset first so that null data leaves an empty adapter with zero rows.
		count = 0;
		if (data == null)
		{
			sectionTitles = new String[0];
			sectionIndexToRangeMap = new SparseArray<>(0);
			rangeToGroupMap = new ArrayMap<>();
			return;
		}
		sectionIndexToRangeMap = new SparseArray<>(data.items.size());
		rangeToGroupMap = new ArrayMap<>(data.items.size());
		sectionTitles = new String[data.items.size()];
		for (int i = 0; i < data.items.size(); i++)
		{
			// The cast requires every item of the query result to be an RCDisplayableGroup.
			final RCDisplayableGroup item = ((RCDisplayableGroup) data.get(i));
			sectionTitles[i] = item.GetTitle().toString();
			final int packageSize = item.GetVisibleNumberInGroup() + 1;
			final Range<Integer> range = Range.closedOpen(count, count + packageSize);
			sectionIndexToRangeMap.put(i, range);
			rangeToGroupMap.put(range, item);
			count += packageSize;
		}
	}

	@Override
	public Object[] getSections()
	{
		return sectionTitles;
	}

	@Override
	public int getPositionForSection(int section)
	{
		// SparseArray.get returns null for an unknown key, so a section without a range throws
		// here.
		return sectionIndexToRangeMap.get(section).lowerEndpoint();
	}

	/**
	 * Linear scan over keys 0 to count-1. Keys past the last section return null and are skipped.
	 * When no range contains pos it returns null, which getItem then dereferences.
	 */
	private Range<Integer> getRangeForPosition(int pos)
	{
		Range<Integer> range;
		for (int i = 0; i < getCount(); i++)
		{
			range = sectionIndexToRangeMap.get(i);
			if (range != null && range.contains(pos))
			{
				return range;
			}
		}
		return null;
	}

	@Override
	public int getSectionForPosition(int position)
	{
		Range<Integer> range;
		for (int i = 0; i < getCount(); i++)
		{
			range = sectionIndexToRangeMap.get(i);
			if (range != null && range.contains(position))
			{
				return i;
			}
		}
		return getCount() - 1;
	}

	@Override
	public int getCount()
	{
		return count;
	}

	@Override
	public boolean isEnabled(int position)
	{
		Object item = getItem(position);
		// Header rows cannot be clicked; hits and "more" rows can.
		return !(item instanceof RCDisplayableGroup);
	}

	@Override
	public int getViewTypeCount()
	{
		return 3;
	}

	@Override
	public int getItemViewType(int position)
	{
		Object item = getItem(position);

		if (item instanceof RCDisplayableGroup)
		{
			return HEADER;
		}
		else if (item instanceof RCSearchHit)
		{
			return NORMAL;
		}
		else if (item instanceof RCMoreSearchDocumentCountHits)
		{
			return MORE;
		}
		else if (item == null)
		{
			// Any item that is not a header, hit or "more" row throws instead of falling back to a
			// layout.
			throw new NullPointerException("Got a null in SearchAdapter");
		}
		else
		{
			throw new RuntimeException("I don't know how to handle a " + item.getClass().getSimpleName() + " (" + item + ")");
		}
	}

	@Override
	public Object getItem(int position)
	{
		Range<Integer> range = getRangeForPosition(position);
		// Offset inside the group. With the ranges above, row 4 falls in [3,7), giving offset 1,
		// which is item 0 of the second group; offset 0 is the group itself.
		int pos = position - range.lowerEndpoint();

		if (pos == 0)
			return rangeToGroupMap.get(range);
		else
			return rangeToGroupMap.get(range).GetItemAtIndex(pos - 1);
	}

	@Override
	public long getItemId(int position)
	{
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			// Only a view the list hands back for recycling is reused; otherwise one is inflated
			// for this row's type.
			convertView = newView(position, context.get(), parent);
		}
		bindView(position, convertView, context.get());
		return convertView;
	}

	private View newView(int position, Context context, ViewGroup parent)
	{
		View v = null;

		switch (getItemViewType(position))
		{
			case HEADER:
				v = inflater.inflate(R.layout.list_header, parent, false);
				break;

			case NORMAL:
				v = inflater.inflate(R.layout.list_item_search_result, parent, false);
				break;

			case MORE:
				v = inflater.inflate(R.layout.list_item_more, parent, false);
				break;
		}

		return v;
	}

	private void bindView(final int position, final View view, Context context)
	{
		switch (getItemViewType(position))
		{
			case HEADER:
				final RCDisplayableGroup group = (RCDisplayableGroup) getItem(position);
				TextView text = (TextView) view.findViewById(R.id.title);
				text.setText(group.GetTitle());
				break;

			case NORMAL:
				// A recycled view can still carry a task for its previous row. Cancelling it stops
				// onPostExecute from writing the old row into this view.
				AsyncTask<RCSearchHit, Void, Complex> task = (AsyncTask<RCSearchHit, Void, Complex>) view.getTag(R.id.asyncTask);
				if (task != null)
				{
					task.cancel(true);
				}

				final RCSearchHit item = (RCSearchHit) getItem(position);
				TextView titleText = (TextView) view.findViewById(R.id.title);
				if (formattedResults[position] == null)
				{
					// We don't have this result. Initiate the async task to populate our array.
					titleText.setText("\n\n\n\n\n\n");
					task = new DisplaySearchResultTask(position, view);
					// The tag lets the next bind of this view find and cancel the task.
					view.setTag(R.id.asyncTask, task);
					((ProgressBar) view.findViewById(R.id.progressSpinner)).setVisibility(View.VISIBLE);
					task.executeOnExecutor(DUAL_THREAD_EXECUTOR, item);
				}
				else
				{
					// We already have a result in the cache, so just use that and hide the progress bar.
					((ProgressBar) view.findViewById(R.id.progressSpinner)).setVisibility(View.INVISIBLE);
					titleText.setText(formattedResults[position]);
				}
				TextView verseRef = (TextView) view.findViewById(R.id.verseRef);

				// Rebound on every bind, so the click reports this row's current position.
				verseRef.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View clickedView)
					{
						if (secondaryListener != null)
						{
							secondaryListener.onSecondaryItemClick(clickedView, position);
						}
					}
				});
				if (locationResults[position] != null)
				{
					final otVerseLocation location = locationResults[position];
					// Chapter:verse is shown only when book and chapter are both between 1 and
					// 199; otherwise the "go" string is shown.
					if (location != null && location.getBook() > 0 && location.getBook() < 200 && location.getChapter() > 0 && location.getChapter() < 200)
						verseRef.setText(location.getChapter() + ":" + location.getVerse());
					else
						verseRef.setText(R.string.go);
				}
				else
				{
					verseRef.setText(R.string.go);
				}
				break;
		}
	}

	class DisplaySearchResultTask extends AsyncTask<RCSearchHit, Void, Complex>
	{
		int position;
		View view;
		otVerseLocation loc = null;
		otEPubWordLocation wordLocation = null;
		/**
		 * Snapshot of the data at construction. storeComplex compares it by identity to drop
		 * results that arrive after the data was replaced.
		 */
		final QueryResult2 source = data;

		/**
		 * @param position position of the item in the adapter
		 * @param view     view for this item
		 */
		public DisplaySearchResultTask(int position, View view)
		{
			this.position = position;
			this.view = view;
		}

		/**
		 * Fills only empty cache slots and strips trailing whitespace. For "text \n", the loop
		 * trims at sl 5 and sl 4, then stops at 't' with "text".
		 */
		private void storeComplex(Complex result)
		{
			if (result != null && source == data)
			{
				CharSequence cs = result.span;
				// The bounds check matters because the caches may have been reallocated with a
				// different length since the task started.
				if (cs != null && position < formattedResults.length && position >= 0)
				{
					if (formattedResults[position] == null)
					{
						// modify the content to remove trailing whitespace.
						int sl = cs.length();
						while (--sl >= 0 && Character.isWhitespace(cs.charAt(sl)))
							cs = cs.subSequence(0, sl);
						formattedResults[position] = cs;
					}
				}
				if (result.location != null)
				{
					if (position < locationResults.length && position >= 0)
					{
						if (locationResults[position] == null)
							locationResults[position] = result.location;
					}
				}
			}
		}

		@Override
		protected void onCancelled(Complex result)
		{
			// A cancelled task still caches whatever it computed under its position. It then
			// detaches from the view it was bound to.
			storeComplex(result);
			position = -1;
			view = null;
		}

		@Override
		protected void onPostExecute(Complex result)
		{
			storeComplex(result);
			// View updates are skipped for cancelled or detached tasks, but the cache was already
			// updated above.
			if (!isCancelled() && view != null && position < formattedResults.length && position >= 0)
			{
				// The return value decides whether onPostUpdateListItem is called after the row is
				// refreshed.
				boolean doPostUpdate = listener.onPreUpdateListItem(position);

				TextView tv = (TextView) view.findViewById(R.id.title);
				ProgressBar pb = (ProgressBar) view.findViewById(R.id.progressSpinner);
				// Text is read back from the cache, so when storeComplex dropped the result the
				// row shows whatever that slot already holds.
				tv.setText(formattedResults[position]);
				pb.setVisibility(View.INVISIBLE);
				tv = (TextView) view.findViewById(R.id.verseRef);
				// Uses the loc field set in doInBackground rather than the cached location.
				if (loc != null && loc.getBook() > 0 && loc.getBook() < 200 && loc.getChapter() > 0 && loc.getChapter() < 200)
					tv.setText(loc.getChapter() + ":" + loc.getVerse());
				else
					tv.setText(R.string.go);

				if (doPostUpdate)
				{
					listener.onPostUpdateListItem();
				}
			}
		}

		@Override
		protected Complex doInBackground(RCSearchHit... params)
		{
			String name = Thread.currentThread().getName();
			Thread.currentThread().setName(this.getClass().getName() + " id=" + Thread.currentThread().getId());

			Spanned out = null;
			if (params != null && params.length > 0)
			{
				final RCSearchHit hit = params[0];
				String input = String.valueOf(hit.GetSearchHit().getHtml()).trim();
				// Non-greedy patterns. Anchors with class vnum become hack tags that keep their
				// inner text; footnote and italic footnote anchors are removed together with their
				// content.
				String modified = input.
						// fix "bad" links so that they show up just as text.
								replaceAll("<a( class='vnum'[^>]*?>.+?</)a>", "<hack$1hack>").
						// remove footnotes.
								replaceAll("<a( class='footnote'[^>]*?>.+?</)a>", "").
						// remove italic footnotes.
								replaceAll("<a( class='footnote italic'[^>]*?>.+?</)a>", "");
				// The custom tag handler is given the possibly null context from the weak
				// reference.
				out = Html.fromHtml(modified, null, ResultTagHandler.newInstance(context.get()));
				if (hit != null)
					wordLocation = hit.GetHitLocation();
				if (wordLocation != null)
					loc = wordLocation.getVerseLocation2();
			}
			return new Complex(out, loc);
		}
	}

	/**
	 * Static, so all adapter instances share these two worker threads, named "SearchTask #1",
	 * "SearchTask #2" and so on.
	 */
	private static final Executor DUAL_THREAD_EXECUTOR = getDualThreadExecutor();

	private static ExecutorService getDualThreadExecutor()
	{
		return Executors.newFixedThreadPool(2, new ThreadFactory()
		{
			private final AtomicInteger mCount = new AtomicInteger(1);

			@Override
			public final Thread newThread(final Runnable r)
			{
				return new Thread(r, "SearchTask #" + mCount.getAndIncrement());
			}
		});
	}

	/**
	 * Carries both outputs of doInBackground to onPostExecute and onCancelled.
	 */
	class Complex
	{
		Spanned span;
		otVerseLocation location;

		public Complex(Spanned span, otVerseLocation location)
		{
			this.span = span;
			this.location = location;
		}
	}

	public interface OnSecondaryItemClickListener
	{
		void onSecondaryItemClick(View view, int position);
	}

	/**
	 * onPreUpdateListItem runs before a row's text is replaced, and its result controls whether
	 * onPostUpdateListItem follows.
	 */
	public interface OnUpdateListItemListener
	{
		boolean onPreUpdateListItem(int position);

		void onPostUpdateListItem();
	}
}
