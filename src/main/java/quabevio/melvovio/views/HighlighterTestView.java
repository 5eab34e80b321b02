/*
 * Shows a preview of a highlighter: sample text centred on the reader's background colour. A brush
 * highlighter gets a blended colour box behind the text; any other kind gets a highlight line
 * drawn over it. Only the highlighter's id is kept, and onDraw fetches the highlighter again
 * through the annotation context manager on each draw. In edit mode fixed colours and literal text
 * are used, and nothing is drawn beyond the background.
 */
package quabevio.melvovio.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import quabevio.melvovio.util.LocalizedString;

import core.otBook.annotations.otAnnotationContextManager;
import core.otBook.annotations.otManagedHighlighter;
import core.otFoundation.graphics.android.AndroidDrawPrimitives;
import core.otFoundation.graphics.otColor;
import core.otFoundation.util.otString;
import core.otReader.readerSettings.otReaderSettings;

public class HighlighterTestView extends View {
	private long			 highlighterId;
	private AndroidDrawPrimitives draw;
	private otColor		 backColor;
	private otColor		 foreColor;
	private String	         originalText;
	private String                targetWord;
	
	public HighlighterTestView(Context context, AttributeSet attr) {
	    super(context, attr);
	    
	    // Edit mode uses literal colours and text instead of the reader settings and localized
	    // strings.
	    if(isInEditMode()) {
	    	backColor = new otColor(200, 200, 200);
		    foreColor = new otColor(255, 255, 255);
		    originalText = ("Highlighter Sample Text");
	        targetWord = ("Sample");
	    } else {
		    backColor = otReaderSettings.Instance().GetColorForId(402); 
		    foreColor = otReaderSettings.Instance().GetColorForId(401);

		    originalText = LocalizedString.Get("Highlighter Sample Text");
	        targetWord = LocalizedString.Get("Sample");
	    }
	    
	    // The view background and the draw helper's back colour come from the same colour, so the
	    // brush box blends from that base.
	    setBackgroundColor(backColor.GetPlatformRGB());
	    
	    draw = new AndroidDrawPrimitives();
	    
	    draw.SetBackColor(backColor);
	    draw.SetForeColor(foreColor);
	    draw.SetFont(otReaderSettings.Instance().GetFontForId(110));
	}
	
    /**
     * Stores only the id and forces a redraw; onDraw looks the highlighter up by this id.
     */
    public void setHighlighter(otManagedHighlighter highlighter) {
        highlighterId = highlighter.getObjectId();
        invalidate();
    }

	@Override
	protected int getSuggestedMinimumHeight()
	{
		int minHeight = super.getSuggestedMinimumHeight();
		// Keeps the preview at least 40 pixels tall even when the layout suggests less.
		int myMinHeight = 40;
		return Math.max(minHeight, myMinHeight);

	}
	
	@Override
	protected void onDraw(Canvas canvas) 
	{
	    super.onDraw(canvas);
	    
	    if(!isInEditMode()) {
		    draw.SetGraphics(canvas);
		    
		    int width = getWidth();
		    int height = getHeight();
		    
		    otManagedHighlighter highlighter = otAnnotationContextManager.Instance().createExistingManagedHighlighterHavingId(highlighterId);
		    		
		    otString otStr = new otString(originalText); 
		    
		    int strWidth = draw.GetStringWidth(otStr);
		    int strHeight = draw.GetStringHeight(otStr);
		    
		    // Centres the string: a view 300 wide and a string 200 wide give x=50.
		    int x = (width - strWidth)/2;
		    int y = (height - strHeight)/2;
		    
		    if(highlighter.IsBrushHighlighter()) {
			    otColor blendedBackColor = new otColor();
			    blendedBackColor.Copy(backColor);
			    
			    otColor highlightColor = highlighter.GetColor();
		    	// Intensity 0 maps to alpha 40 and 100 maps to 255; 50 gives 40+10750/100=147, so
		    	// even the faintest brush stays visible.
		    	long opacity = 40 + 215*highlighter.GetIntensity()/100;
		    	highlightColor.SetAlpha((int) opacity);
		    			    	
		    	// Blending is done on a copy, so backColor itself is unchanged. The back colour is
		    	// restored after the fill so later drawing uses the plain background.
		    	blendedBackColor.BlendWithColor(highlightColor, true);
		    	
		        draw.SetBackColor(blendedBackColor);
			    draw.FillRect(x, y, strWidth, strHeight);
			    draw.SetBackColor(backColor);
		    }
		    
		    draw.DrawString(x, y, otStr);	
		    
		    // Non-brush highlighters get a line drawn over the already-drawn text instead of a
		    // fill.
		    if( !highlighter.IsBrushHighlighter())
			    draw.DrawHighlightLine(x, y, strWidth, strHeight, 0, highlighter, 42, false);
	    }
	}
}
