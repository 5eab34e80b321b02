/*
 * An intro page fragment whose position lives in its arguments bundle, so it survives being
 * recreated; onCreateView reads the position and shows that entry of the page-text array.
 */
package quabevio.melvovio.fragments.firstrun;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import quabevio.melvovio.R;

/**
 * One page of the first-run intro pager: shows the intro text of its position.
 */
public class FirstRunPageFragment extends Fragment
{
	private static final String ARG_POSITION = "position";

	/**
	 * Stores the position in the arguments rather than a field, so a recreated fragment still has
	 * it.
	 */
	public static FirstRunPageFragment newInstance(int position)
	{
		FirstRunPageFragment page = new FirstRunPageFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_POSITION, position);
		page.setArguments(args);
		return page;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View root = inflater.inflate(R.layout.fragment_firstrun_page, container, false);
		// Missing arguments fall back to the first page.
		int position = getArguments() != null ? getArguments().getInt(ARG_POSITION) : 0;
		// On the next line, positions past the end reuse the last text: with three texts, position
		// 5 shows texts[2].
		String[] texts = getResources().getStringArray(R.array.firstrun_page_texts);
		((TextView) root.findViewById(R.id.firstrun_page_text)).setText(texts[Math.min(position, texts.length - 1)]);
		return root;
	}
}
