/*
 * A list row for LookupFragment that inflates lookup_result and shows the fragment's item for one
 * section and row in a font chosen for that text. reConfigure lets a recycled row switch to a new
 * section and row.
 */
package quabevio.melvovio.fragments.lookup;

import android.content.Context;
import android.graphics.Canvas;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import quabevio.melvovio.R;
import quabevio.melvovio.util.DisplayMapping;

public class LookupView extends RelativeLayout{

	private String data = null;
	private LookupFragment content = null;
	private int section = 0;
	private int row  = 0;
	private RelativeLayout view=null;
	
	public LookupView(Context context, LookupFragment content,int section,int row,ViewGroup parent) {
		super(context);
		this.content = content;
		// Inflated without attaching, then filled by reConfigure before being added as this view's
		// only child.
		view = (RelativeLayout)this.content.getActivity().getLayoutInflater().inflate(R.layout.lookup_result,this,false);
		reConfigure(section,row);
		this.addView(view);
	}
	
	/**
	 * Stores the position, fetches the string from the fragment and sets font and text. The
	 * fragment's list must already hold an item at this row.
	 */
	public void reConfigure(int section, int row)
	{		
		this.section = section;
		this.row = row;
		data = content.getItem(this.section, this.row);
		TextView textView = (TextView) view.findViewById(R.id.mytxt);
		DisplayMapping.Instance().setCorrectFont(textView, data);
		textView.setText(data);		
		this.invalidate();
		view.invalidate();
	}

	public String getItem()
	{
		// Reads the fragment again rather than returning the cached data field.
		return content.getItem(section, row);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

}
