/*
 * A borderless button that draws its own centered serif label and reports a click to its hosting
 * activity at most once until its text color is set again. The hosting Activity must implement
 * View.OnClickListener, because both the click listener and onTouchEvent cast it to that type. The
 * isClicked flag is shared by both of those paths, and setTextColor resets it. Buttons with a
 * negative id draw nothing and keep the stock touch handling.
 */
package quabevio.melvovio.fragments.verseChooser;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import quabevio.melvovio.util.DisplayMapping;

public class BcvButton extends Button 
{	
	private Paint mPainter;
	/**
	 * 0 means the text size is not yet set; setMaxWidth sets it on its first call.
	 */
	private float textscale = 0;

	private int color = Color.WHITE;
	private Activity parentActivity = null;
	private boolean isClicked = false;
	
	static final Typeface button_font = Typeface.create(Typeface.SERIF, Typeface.NORMAL);
	
	public BcvButton(Context context, Activity a)
	{
		super(context);
		
		// Removes the default background so only the outline and label are drawn.
		setBackgroundResource(0);
		parentActivity = a;
		
		mPainter = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPainter.setStyle(Paint.Style.FILL_AND_STROKE);
		
		mPainter.setTypeface(button_font);

		this.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				if(isClicked == false)
				{
					isClicked = true;
					((OnClickListener)parentActivity).onClick(BcvButton.this);
				}
			}
		});
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		// A negative id leaves the button blank.
		if(this.getId() >= 0)
		{
			Rect r = new Rect(0, 0, getWidth(), getHeight());
			mPainter.setColor(Color.BLACK);
			mPainter.setStyle(Paint.Style.STROKE);
			canvas.drawRect(r, mPainter);
			mPainter.setStyle(Paint.Style.FILL_AND_STROKE);
	
			String string = getText().toString().trim();
			
			int len = string.length();
	
			// Example: width 100, text width 40 gives x = 30; height 60, text height 20, descender
			// 5 gives baseline y = 30 + 10 - 5 = 35.
			int text_width = GetStringWidth(string.toCharArray(), len);
			int text_height = GetStringHeight();
	
			int x = (getWidth()/2) - (text_width/2);
			int y = (getHeight()/2) + (text_height/2) - GetCurrentFontDescender();
	
			mPainter.setColor(color);
			canvas.drawText(string, x, y, mPainter);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean result = false;
		
		if(this.getId() < 0)
			result = super.onTouchEvent(event);
		else
		{
			switch(event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				// Down and move show the highlight; outside and cancel clear it; up fires the
				// click once through the isClicked guard.
				setBackgroundColor(0xFF00FF00);
				break;
			case MotionEvent.ACTION_OUTSIDE:
				setBackgroundColor(0x0);
				break;
			case MotionEvent.ACTION_UP:
				if(isClicked == false)
				{
					isClicked = true;
					((OnClickListener)parentActivity).onClick(BcvButton.this);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				setBackgroundColor(0x0);
				break;
			case MotionEvent.ACTION_MOVE:
				setBackgroundColor(0xFF00FF00); 
			}
			
			// The event still reaches Button's own handling, which can run the listener set in the
			// constructor; the shared isClicked flag keeps the activity from being notified twice.
			result = super.onTouchEvent(event);
		}
		
		return result;
	}
	
	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) 
	{
		super.onFocusChanged(focused, direction, previouslyFocusedRect);

		if(focused)
			setBackgroundColor(0xFF00FF00);
		else
			setBackgroundColor(0x0);
	}

	
	
	@Override
	public void setMaxWidth(int pixels)
	{
		super.setMaxWidth(pixels);
		
		// Only the first call sets the text size: 0.1 converted through
		// DisplayMapping.convertHeight.
		if(textscale == 0)
		{
			textscale = .1f;
			textscale = DisplayMapping.Instance().convertHeight(textscale);
			mPainter.setTextSize(textscale);
		}
	}
	
	@Override
    public void setTextColor(int c)
    {
    	// Re-arms the click guard, so the next tap notifies the activity again.
    	isClicked = false;
    	super.setTextColor(c);
    	color = c;
    }
    
    public int GetCurrentFontAscender()
    {
        return (int)Math.abs(mPainter.getFontMetrics().top);
    }
    
    public int GetCurrentFontDescender()
    {
        return (int)Math.abs(mPainter.getFontMetrics().bottom);
    }
    
    public int GetStringWidth (char[] str, int len) 
    {
    	// A one-character label is measured as "e", so every single-character label gets the same
    	// width whatever its glyph.
    	if(len == 1)
    		return Math.round(mPainter.measureText("e", 0, 1));
    	else
    		return Math.round(mPainter.measureText(str, 0, len));
    	}
    
    /**
     * Height is the absolute top plus the absolute bottom of the font metrics.
     */
    public int GetStringHeight() {return GetCurrentFontDescender() + GetCurrentFontAscender();}
}
