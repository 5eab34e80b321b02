package quabevio.melvovio.views.textEngine.scrolling;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.activities.QuabeVioActivity;
import quabevio.melvovio.activities.QuabeVioMainActivity;
import quabevio.melvovio.activities.OTFragmentActivity;
import quabevio.melvovio.fragments.AnnotationEditFragment;
import quabevio.melvovio.fragments.OTFragment;
import quabevio.melvovio.fragments.layout.FragmentPerferredLayout;
import quabevio.melvovio.fragments.textEngine.iTextEngineFragment;
import quabevio.melvovio.quickaction.VerseQuickAction;
import quabevio.melvovio.util.ActivityManager;
import quabevio.melvovio.util.DisplayMapping;
import quabevio.melvovio.util.FragmentStackManager;
import quabevio.melvovio.util.Trace;
import quabevio.melvovio.views.FragmentToolBar;
import quabevio.melvovio.views.util.MenuHelper;

import core.deprecated.otFramework.common.gui.widgets.ScrollingResetListener;
import core.otFoundation.graphics.android.AndroidDrawPrimitives;
import core.otReader.textRendering.HyperlinkContext;
import core.otReader.textRendering.TextEngine;
import core.otReader.textRendering.WordContext;

/*****************************************************************************************
 * 
 * This class is going to contain all the custom drawing stuff for the text engine.
 *
 *
 ****************************************************************************************/
public class TextEngineView extends View implements ScrollingResetListener, View.OnTouchListener, GestureDetector.OnGestureListener {
	
	protected Bitmap bitmap = null; 
	protected AndroidDrawPrimitives mDrawPrimatives = null;
	protected TextEngine mEngine = null;
	protected Paint mPainter = null;
	protected Canvas mCanvas = null;
	protected int scroll_max = DisplayMapping.Instance().getMaxScrollRange();
	/**
	 * mScrollOffset and mViewTop start equal, so the first render asks the engine for no scroll.
	 */
	protected int mScrollOffset = (scroll_max / 2); //this is the y range from mScrollOffset to mScrollOffset + height of the window that we care about. 
	protected int mScrollAdjustment;
	protected int mViewTop = (scroll_max / 2);//used to adjust user tap events
	protected long engine_id = -1;
	protected HyperlinkContext hyperlink_context = null;
	//threading
	protected Handler mRedrawHandler = null;
	protected ScrollingTextEngineView container = null;
	protected int HyperLinkHitY = 0;
	protected int mOffsetAdjustment = 0;
	protected int mHyperLinkOffset = 0;
	protected GestureDetector gesturedetect;
	protected FragmentToolBar mToolbar = null;
	
	protected boolean logging = false;
	
	
	public TextEngineView(Context context, TextEngine engine, ScrollingTextEngineView _container) {
		super(context);
		
		container = _container;
		mEngine = engine;
		mDrawPrimatives = new AndroidDrawPrimitives();
		
		setPadding(0,0,0,0); 
		
		mPainter = new Paint();
		gesturedetect = new GestureDetector(this);
		
		setOnTouchListener(this);
		//handler that posts redraws
		mRedrawHandler = new RedrawHandler();
		
	    // forcing the height
	    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
	    		RelativeLayout.LayoutParams.FILL_PARENT,
	    		RelativeLayout.LayoutParams.FILL_PARENT);
	    // The height is forced to the full scroll range so that the scroller moves this view while
	    // only one screen-sized bitmap is ever drawn.
	    params.height = DisplayMapping.Instance().getMaxScrollRange(); //must be very large so that only one screen is drawn.
	    setLayoutParams(params);
		
	    engine_id = mEngine.GetEngineId();
	    
	}
	
	protected void finalize(){
	}
	
	/**************************************************************************
	 * Redraw
	 * 
	 **************************************************************************/
	public void redraw()
	{
		Message message = Message.obtain();
		message.replyTo = null;
		// The render is posted through the handler rather than run here, so falseRender runs later
		// on the thread whose looper the handler was built on.
		mRedrawHandler.sendMessage(message);
	}
	
	public void setScrollPosition(int pos)
	{
		mScrollOffset = pos;
		
		// Engines 1 and 2 hide the menus and any text selection whenever the scroll position
		// changes.
		if((engine_id == 1L) || (engine_id == 2L))
		{
			MenuHelper.Instance().hideMenues();
			container.HideTextSelection();
		}
	}
	
	public void reset()
	{
		// mViewTop is moved to the current offset before rendering, so the render measures
		// scrolling from here.
		ResetInitialScrollingYPosition();
		falseRender();
	}
	
	/**************************************************************************
	 * Renders the text engine into the offscreen bitmap. This is called from
	 * the redraw handler rather than from onDraw.
	 * 
	 **************************************************************************/
	public void falseRender()
	{	
		int width = container.getWidth();
		int height = container.getHeight();
		
		// Before layout the container has no size, so no bitmap is made and nothing is drawn until
		// a later redraw.
		if( (width == 0) || (height == 0) )
		{
			return;
		}
		
		if(logging)  Trace.Instance().logLocation(this.toString() + "------------------------------------------------------------ " + width + " height=" + height + "engine_id=" + engine_id);
		
		//only construct the drawing rect on the first redraw or if the size changes
		if( bitmap == null)
		{
			mEngine.SetRect(0,0,width-DisplayMapping.Instance().getWidthOffsetTextEngine(engine_id),height);
			
			// ARGB_4444 uses half the memory of ARGB_8888, at the cost of colour depth.
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444 );

			//Initialize the canvas
			mCanvas = new Canvas(bitmap);
		}
		
		// The bitmap and engine rect are rebuilt whenever the container size changes.
		if( (bitmap.getWidth() != width) || (bitmap.getHeight() != height) )
		{
			mEngine.SetRect(0,0,width-DisplayMapping.Instance().getWidthOffsetTextEngine(engine_id),height);
			bitmap.recycle();
			bitmap = null;
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444 );
			mCanvas = new Canvas(bitmap);
		}
		
		mCanvas = new Canvas(bitmap);
		mDrawPrimatives.SetGraphics(mCanvas);
    	
		// The full engine draw runs only when the engine is dirty. Failures are swallowed so that
		// the scroll step below still runs.
		if( mEngine.GetDirtyFlag()) //only do it if necicary.
		{
			try {
				mEngine.Draw(mDrawPrimatives,true);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		

		//scroll up to our view port
		this.scrollTo(0, -mScrollOffset);
		
		// Both values start at half of scroll_max, so this starts at zero. For example, an offset
		// of 5200 with a view top of 5000 and an engine offset of 150 gives an absolute amount of
		// 200 and a scroll amount of 50.
		int absoluteScrollAmt = (mScrollOffset-mViewTop);
		
		int scrollAmt = absoluteScrollAmt - mEngine.GetScrollOffset();
		
		try {
			//adjust US!  its the port that is moving weather we wanted it to or not
			mOffsetAdjustment = mEngine.DrawAreaForScrolling(mDrawPrimatives, 0, 0,scrollAmt, width,  height,false,(ScrollingResetListener)this);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		
		// The adjustment from this render is kept for later lookups and then cleared, so it never
		// carries over into the next render.
		mHyperLinkOffset = mOffsetAdjustment;
		mOffsetAdjustment = 0;
		
		
		container.updateMenu();

	    invalidate(); //must to to have the scroller alter the drawing
	    return;
	}
	
	/**************************************************************************
	 * Draws the offscreen bitmap
	 * 
	 **************************************************************************/
	@Override
	protected void onDraw(Canvas canvas)
	{

		super.onDraw(canvas);
		
		// Until the first successful render, or after freeBuffers, nothing is drawn.
		if( bitmap != null )
		{
			canvas.drawBitmap(bitmap, 0, 0, mPainter);
		}
    
		return;
	}
	
	/**************************************************************************
	 * Be carful here! all the real drawing should be done in the render method.  
	 * 
	 **************************************************************************/
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		
		return;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		// Any text selection is hidden on every size change, before the base class handles the
		// change.
		container.HideTextSelection();
		super.onSizeChanged(w, h, oldw, oldh);
	}
	/**************************************************************************
	 * Recycles the bitmap buffer if it exists
	 * 
	 **************************************************************************/
	public void freeBuffers()
	{
		// After this, the next falseRender builds a new bitmap, because the field is null.
		if( bitmap != null )
		{
			bitmap.recycle();
		    bitmap = null;
		}
		
		return;
	}
	
	

	@Override
	public void ResetInitialScrollingYPosition() {
		mViewTop = mScrollOffset;
		
	}

	
	//*************************************************************//
	//************* Gesture notes ********************************//
	//*************************************************************//
	
	/**
     * Notified when a tap occurs with the down MotionEvent that triggered it. This will be triggered immediately for every down event. All other events should be preceded by this.
     *
     * @param e The down motion event.
     */
	@Override
	public boolean onDown(MotionEvent e) {
		container.HideTextSelection();
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
		container.HideTextSelection();
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		//hide any existing selection
		container.HideTextSelection();
		
		// Touch y is in view coordinates. Subtracting mViewTop turns it into the engine's
		// coordinates.
		int y = (int)(e.getY()) - mViewTop;
		int y_display_offset = getHyperLinkOffset();
		container.ShowTextSelection( (int)(e.getX()), y, y_display_offset);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY) {
		container.HideTextSelection();
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		//Intentionally empty
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		//get the hyperlink
		
		container.HideTextSelection();
		
		boolean result = true;
		// This uses the same conversion from view y to engine y as a long press.
		int y = (int)(e.getY()) - mViewTop;
		
		hyperlink_context = null;
		try {
			// A failed lookup leaves hyperlink_context null and is handled as a tap with no link.
			hyperlink_context = mEngine.GetHyperlinkAtPoint((int)(e.getX()), y);
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
		
		if( hyperlink_context != null)
		{
			container.getHyperLinkOverlay().maskHyperLink(mEngine, hyperlink_context, this);
			// The task does no background work. It only moves the link handling into onPostExecute
			// on the UI thread, after the mask has been applied.
			HyperLinkTask task = new HyperLinkTask();
			task.execute(0);
		}
		else
		{
			//we have to check if there is a text selection first
			if( (container.isTextSelectionVisible()  == false) && 
				(engine_id != 11L) && (engine_id != 16L) && (engine_id != 20L) //don't toggle this engines toolbars
				)
			{
				// On tablets, the toolbars of both text engine fragments are toggled together.
				// This engine's own toolbar is toggled too, except for engines 1 and 2.
				if( QuabeVioApplication.isTablet() == true )
				{
					//toggle all the tool bars for all the tracts because they are tied together!
					((OTFragment)FragmentStackManager.Instance().getTextEngine1Fragment()).getToolBar().toggleIcons();
					
					((OTFragment)FragmentStackManager.Instance().getTextEngine2Fragment()).getToolBar().toggleIcons();
			
					//this engine might not have a toolbar
					if( (engine_id != 1L) && (engine_id != 2L) )
					{
						container.getFragment().getToolBar().toggleIcons();
					}
					
				}
				else
				{
					//toggle the current menu
					MenuHelper.Instance().toggleMenues();
					
				}
			}
			
			// Returning false tells the detector that the tap was not used for a link.
			result = false;
		}
		
		return result;
	}
	
	//*************************************************************//
	
	public int getHyperLinkOffset()
	{
		int yScrollOffset = mScrollOffset;
		int yViewTop = mViewTop;
		int absoluteScrollAmt = (yScrollOffset-yViewTop);
		int scrollAmt = absoluteScrollAmt - mEngine.GetScrollOffset();
		
		int ajustment = 0;
				
		//absoluteScrollAmt is always positive.  absoluteScrollAmt should contain the id of the actual top line you are scrolling to.
		//if scrollAmt < 0 then you know that you have to adjust the highlighted region end point by the negative of scrollAmt
		//if scrollAmt > 0 then you know that you have to (positive)adjust the highlighted region START point by the negative of scrollAmt
		//if scrollAmt == 0 and*** scrollAmt + mEngine.GetScrollOffset() == 0 adjust the point to the top of the line!
		//if scrollAmt == 0 and*** scrollAmt + mEngine.GetScrollOffset() != 0 and start of highlighted region adjust the point to the bottom of the line!
		//************ we have an if statement about beyond "and" that i don't know what to do with yet so compleatly ignorning it for now. 
		
		ajustment = -(absoluteScrollAmt);
		if( (scrollAmt > 0) || (scrollAmt < 0))
		{
			
		}
		else if( ( (scrollAmt == 0) && (mEngine.GetScrollOffset()  + scrollAmt == 0)) )
		{
			
		}
		else if( ( (scrollAmt == 0) && (mEngine.GetScrollOffset()  + scrollAmt != 0) ))
		{
			
		}
		
		return ajustment;
	}
	//*************************************************************//
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		gesturedetect.onTouchEvent(event); 
		// Every touch is consumed, so the gesture detector sees the whole event stream whatever
		// its callbacks return.
		return true;
	}
	
	//*************************************************************//
	
	private class RedrawHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg) 
		{
			falseRender();
		}
	}
	//*************************************************************//
	/*************
	 * Background Hyperlink Task
	 */
	class HyperLinkTask extends AsyncTask<Integer, Integer, Long> 
	{
		private final HyperlinkContext mLink = hyperlink_context;
		
		@Override
		protected Long doInBackground(Integer... junk) 
		{
			return 0l;
		}
		
		@Override
		protected void onProgressUpdate(Integer... progress)
		{
        
		}
		

		@Override
		protected void onPostExecute(Long result) {

			mEngine.FireHyperlinkEvent(mLink);
			
			
			WordContext wc = mLink.GetStartWord();
			
			// Only hyperlink types 9 and 10 open a popup. Other types only fire the engine event.
			if( 9 == mLink.GetHyperlinkType() || 10 == mLink.GetHyperlinkType()) {
				
				  int start_x = mEngine.GetWordContextXPositionRelativeToDisplayScreen(wc);
				  // The y values add the line's offset for screen rendering to its top, which
				  // places the first word of the link in screen coordinates.
				  int start_y = wc.mLine.yOffsetToTopOfLine + wc.mLine.yOffsetForScreenRendering;
				  int end_x = wc.GetWidth();
				  int end_y = wc.mLine.yOffsetToTopOfLine + wc.mLine.yOffsetForScreenRendering + wc.GetHeight();
				  
				  showpopup(start_x, start_y , end_x, end_y, mLink);
			}
			
		}
    
	}
	
	//*************************************************************//
	
	private void showpopup(int start_x, int start_y, int w, int h, HyperlinkContext context) {
					
		//this layout is used in both tablet mode and non-tablet mode
		RelativeLayout parent = (RelativeLayout)(this.getParent().getParent().getParent());
		
		// Type 9 opens a verse quick action anchored on the queued hyperlink mask.
		if( context.GetHyperlinkType() ==  9 )
		{
			
			VerseQuickAction qa = new VerseQuickAction(DisplayMapping.Instance().QuedHyperLinkMask(),mEngine,context,null,false,(iTextEngineFragment)container.getFragment());
			
			qa.show();
		}
		else if( context.GetHyperlinkType() ==  10 )
		{
			QuabeVioMainActivity activity = ActivityManager.Instance().GetAsQuabeVioActivity();
			QuabeVioApplication application = (QuabeVioApplication)activity.getApplication();
			
		    // On tablets the note editor is shown as a popup attached to the queued mask button.
		    // On phones it is launched as its own activity.
		    if( QuabeVioApplication.isTablet() == true)
			{
				Bundle args = new Bundle();
				// The editor finds the note by this "AnnotationId" key.
				args.putLong("AnnotationId",context.GetUserNote().getObjectId());
				
				Button button = DisplayMapping.Instance().QuedHyperLinkMask();
				activity.getPopupWindowOverlay().attachPopupToView(activity,AnnotationEditFragment.class,FragmentPerferredLayout.getDefault(AnnotationEditFragment.class),args,button,"",true);
			}
			else
			{
				Bundle args = new Bundle();
				args.putLong("AnnotationId",context.GetUserNote().getObjectId());
				OTFragmentActivity.launch(activity,AnnotationEditFragment.class,args);
			}
			
			
		}
		
	}
	
	//*************************************************************//
	public void setToolbar(FragmentToolBar t){
		mToolbar = t;
	}
	public FragmentToolBar getToolbar(){
		return mToolbar;
	}
	

}
