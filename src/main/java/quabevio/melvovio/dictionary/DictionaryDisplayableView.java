/*
 * A list row view that shows one dictionary entry as HTML text. Its content comes from the
 * fragment's getRowText for a section and row. reConfigure can be called again to rebind a
 * recycled view to another position, which refreshes both the cached value and the displayed text.
 */
package quabevio.melvovio.dictionary;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import quabevio.melvovio.R;
import quabevio.melvovio.util.DisplayMapping;

import unnamed.TextString;

public class DictionaryDisplayableView extends RelativeLayout 
{
	private TextString data = null;
	
	private DictionaryListFragment mContent = null;
	private int section = 0;
	private int row = 0;
	
	private RelativeLayout mView = null;
	private TextView mTextView = null;

	private String mText = null;
	
	public DictionaryDisplayableView(Context context, DictionaryListFragment content, int section, int row, ViewGroup parent) 
	{ 
		super(context);
		
		this.mContent = content;
		// The row layout is inflated with this view as parent for its layout params but is not
		// attached; it is added as the only child at the end of the constructor.
		this.mView = (RelativeLayout)this.mContent.getActivity().getLayoutInflater().inflate( R.layout.dictionary_result, this, false );
        this.mTextView = (TextView)this.mView.findViewById( R.id.text_id );

        this.reConfigure(section, row);

		this.addView( this.mView );
	}
	
	public void reConfigure( int section, int row )
	{
		this.section = section;
		this.row = row;
		
		// mText keeps the entry's value field, while the text view shows toString() of the entry;
		// getText returns the former.
		this.data = this.mContent.getRowText(this.section, this.row);
		this.mText = this.data.value;
		this.populateTextView( this.data );
		
		this.invalidate();
		this.mView.invalidate();
	}
	
	@Override
	protected void finalize()
	{
	}
	
	public String getText()
	{
		return this.mText;
	}
	
	private void populateTextView( TextString text )
	{
		if( this.mTextView != null )
		{
			// The font is chosen from the same string before that string is parsed as HTML and
			// set.
			DisplayMapping.Instance().setCorrectFont(this.mTextView, text.toString());
			this.mTextView.setText( Html.fromHtml( text.toString() ) );
		}
		else
		{
			this.mTextView.setText("");
		}
	}
	 
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
	}
}
