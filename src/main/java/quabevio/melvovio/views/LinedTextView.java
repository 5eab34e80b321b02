/*
 * A read-only text view that draws ruled lines under each line of text and on down to the bottom
 * of the view, and marks verse references as tappable spans. addVerseHyperlinksToNoteText sets the
 * text as editable and hands an otString copy to the verse reference parser. For each reference
 * found while the parse runs, DidFindVerseReference places a span on the view's text. Each touch
 * also records its position in content coordinates.
 */
package quabevio.melvovio.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import core.otBook.util.otVerseReferenceParser;
import core.otBook.util.otVerseReferenceParserDelegate;
import core.otFoundation.util.otString;

/**
 * A TextView that draws a lined background and turns verse references into hyperlinks
 */
public class LinedTextView extends TextView implements otVerseReferenceParserDelegate {

	/**
	 * These hold the text only during addVerseHyperlinksToNoteText and are null outside it.
	 */
	private otString tempText = null;
    private CharSequence text_to_convert = null;
	/**
	 * Public so other code can read where the last touch landed in the text.
	 */
	public int touch_x = 0;
	public int touch_y = 0;
    private Rect mRect;
	private Paint mPaint;
    private Context mContext;

    public LinedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mRect = new Rect();
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(0xFF000000);
        mContext = context;
    }

	
	public void setLineColor(int color) {
		mPaint.setColor(color);
	}
	
    @Override
    protected void onDraw(Canvas canvas) {
    	int count = this.getLineCount();
        Rect r = mRect;
        Paint paint = mPaint;
        
        int line_height = this.getLineHeight();
        int baseline = 0;
        
        this.getLineBounds(0, r);
        canvas.drawLine(0, 1, r.right, 1, paint);
        canvas.drawLine(0, 2, r.right, 2, paint);
        
        // One rule per text line, one pixel below its baseline.
        for (int i = 0; i < count; i++) {
            baseline = this.getLineBounds(i, r);
            canvas.drawLine(0, baseline + 1 , r.right, baseline + 1, paint);
        }
        
        // Extra rules keep the spacing going to the bottom: a 250 px view with 2 lines of 50 px
        // adds 3 rules.
        int extra_space = getHeight() - (count * line_height);
        int more_lines = extra_space /  line_height;
        if (more_lines > 0) {
        	for (int i = 0; i < more_lines; i++) {
                baseline += line_height;
                canvas.drawLine(0, baseline + 1, r.right, baseline + 1, paint);
        	}
        }
        
        super.onDraw(canvas); 
    }
    
    @Override
	public void DidFindVerseReference(int startBook, int startChapter,
			int startVerse, int endBook, int endChapter, int endVerse,
			int startOffsetInString, int endOffsetInString) {
		NoteVerseClickableSpan span = new NoteVerseClickableSpan(mContext, startBook, startChapter, startVerse);
		// The end offset is reduced by one and capped at the text length before the span is set.
		int i = endOffsetInString-1;
		int text_len = text_to_convert.length();
		if (i > text_len) i = text_len;
		if (text_to_convert instanceof Spannable) {
	    	((Spannable)text_to_convert).setSpan(span, startOffsetInString, i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		else {
	    	SpannableString s = SpannableString.valueOf(text_to_convert);
	    	s.setSpan(span, startOffsetInString, i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Setting new text replaces the view's buffer, so text_to_convert is refreshed to keep
			// later spans on the text being shown.
			this.setText(s, BufferType.EDITABLE);
			text_to_convert = this.getText();
		}
	}

    /**
     * Scans the text of the TextView view for verse references and makes them hyperlinks
     * @param text
     */
    public void addVerseHyperlinksToNoteText(String text) {
		tempText = new otString(text);
		// EDITABLE makes getText return spannable text, so spans can be added in place.
		this.setText(text, BufferType.EDITABLE);
		text_to_convert = this.getText();
		otVerseReferenceParser.GetInstance().Parse(tempText, 0, this);
		
		tempText = null;
		text_to_convert = null;
    }
    
    @Override
    protected MovementMethod getDefaultMovementMethod() {
        // Without LinkMovementMethod a plain TextView would not pass taps on to the verse spans.
        return LinkMovementMethod.getInstance();
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
    	touch_x = (int)event.getX();
    	touch_y = (int)event.getY();
    	
    	// Subtracting the padding and adding the scroll turns view coordinates into text content
    	// coordinates.
    	touch_x -= getTotalPaddingLeft();
    	touch_y -= getTotalPaddingTop();
    	
    	touch_x += getScrollX();
    	touch_y += getScrollY();
    	return super.onTouchEvent(event);
    }
}
