/*
 * Shows one page of a document as a static image: a shared TextEngine draws the page into an
 * offscreen RGB_565 bitmap, and onDraw copies that bitmap to the screen. The Init methods record
 * the document and a copied location and then call falseRender. falseRender gets the engine lazily
 * from TextEngineManager, makes the inner scroll pane its parent, fills the bitmap white, moves
 * the engine to the stored location and draws the current page. onSizeChanged frees the bitmap and
 * renders again at the new size. TryToCleanUp detaches the engine and drops every drawing member.
 */
package quabevio.melvovio.views.textEngine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import core.deprecated.otFramework.common.gui.widgets.otScrollPane;
import core.otBook.library.otDocument;
import core.otBook.library.otLibrary;
import core.otBook.search.SearchEngine;
import core.otBook.search.otSearchHit;
import core.otBook.util.otBookLocation;
import core.otFoundation.graphics.android.AndroidDrawPrimitives;
import core.otFoundation.util.otString;
import core.otReader.textRendering.TextEngine;
import core.otReader.textRendering.TextEngineManager;

public class LightweightTextEngineView extends View 
{
	// shared TextEngine for the document, obtained via TextEngineManager.GetSharedTextEngineForDocument()
	private TextEngine mTextEngine =null;
	/**
	 * Document looked up by id from the library; comparing its id with the incoming one decides
	 * whether the engine must be replaced.
	 */
	private otDocument mDocFromLibrary=null;
	/**
	 * Pooled location owned by this view; a caller's location is copied into it, not kept.
	 */
	private otBookLocation mLoc = null;
	/**
	 * Key used when requesting the shared engine; while it is null or empty, getTextEngine fetches
	 * none.
	 */
	private otString mWindowType = null;
	private AndroidDrawPrimitives mDrawPrimitives=null;
	private SearchEngine mSearchEngine = null;
	private LWTEVScrollPane mScrollPane = null;
	private Paint mPainter = null;
	/**
	 * Page image copied by onDraw; falseRender creates it at the pane's size, and resizing frees
	 * it.
	 */
	private Bitmap bitmap = null;
	private Bitmap bitmap_copy = null;
	protected Canvas mCanvas = null;

	/************************************************************************
	 * Method Name: LightweightTextEngineView 
	 * 
	 * Description:  three constructors matching the standard View constructors
	 * 
	 * Parameters: standard constructor items
	 ************************************************************************/
	@SuppressLint("NewApi")
	public LightweightTextEngineView(Context context,AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		InitDrawingMembers();
	}
	@SuppressLint("NewApi")
	public LightweightTextEngineView(Context context,AttributeSet attrs) 
	{
		super(context, attrs);
		InitDrawingMembers();
	}
	@SuppressLint("NewApi")
	public LightweightTextEngineView(Context context) 
	{
		super(context);
		InitDrawingMembers();
	}
	protected void finalize()
	{
	}
	public void InitDrawingMembers() 
	{
		mDrawPrimitives =new AndroidDrawPrimitives();
		mPainter = new Paint();
		// The location and window type survive repeated calls, while the primitives, paint and
		// scroll pane are replaced each time.
		if (mLoc ==null)
			mLoc=otBookLocation.CreateFromPool();
		if (mWindowType==null)
			mWindowType	= new otString();
			
		// create a LWTE scroll pane.
		mScrollPane = new LWTEVScrollPane( this);
		setPadding(0, 0, 0, 0);
	}
	public void InitWithDocumentAndLocationForScreenType(otDocument doc, otBookLocation loc,String window_type)
	{
		// A null document, a document id of 0 or a null location leaves the view unchanged.
		if (doc ==null || doc.GetDocId()==0 || loc==null)
			return;
		
		// The window type is set to "search_result" whatever window_type holds.
		String new_window_type = "search_result";
		
		if(mWindowType.toString().equals(new_window_type)==false)
			mWindowType.Strcpy(new_window_type);
		// Only a change of document drops the engine; getTextEngine then fetches the shared engine
		// for the new document on the next render.
		if (mDocFromLibrary==null || mDocFromLibrary.GetDocId() !=doc.GetDocId())
		{
			// free the other stuff first.
			if (mTextEngine!=null)
			{
				mTextEngine.GetParent();
				// Clears the engine's link to this view's scroll pane before the reference is
				// dropped.
				mTextEngine.SetParent(null);
				mTextEngine=null;
			}
			mDocFromLibrary = otDocument.GetExistingDocumentFromDocId(doc.GetDocId());
		}
		if (mLoc.Equals(loc)==false)
			mLoc.Copy(loc);
		// Before layout both sizes are 0, so falseRender returns at once; onSizeChanged renders
		// later, once the view has a size.
		int w = getWidth();
		int h = getHeight();
		falseRender(w, h);
	}
	public TextEngine getTextEngine() 
	{
		// maybe we got created before our mDocFromLibrary was set.. try getting textengine
		if (mTextEngine==null && mDocFromLibrary!=null && mWindowType!=null && mWindowType.Length()>0)
		{
			// The engine is shared per document and window type, so its window type is set again
			// here.
			mTextEngine = TextEngineManager.Instance().GetSharedTextEngineForDocument(mDocFromLibrary,mWindowType.GetWCHARPtr());
			mTextEngine.SetWindowType( mWindowType);
		}
		
		// TryToCleanUp nulls the scroll pane; rebuilding the drawing members here means the engine
		// always gets a parent.
		if(mScrollPane ==null)
			InitDrawingMembers();
		// Setting the parent on every call keeps the shared engine measuring against this view's
		// size through LWTEVScrollPane.
		if (mTextEngine!=null)
			mTextEngine.SetParent(mScrollPane);
		return mTextEngine;
	}
	public void InitWithDocumentAndSearchHit(otDocument doc, otSearchHit hit,SearchEngine search_engine)
	{
		mSearchEngine = search_engine;
		// Rebuilds the paint, primitives and scroll pane before the location is set, so the render
		// below uses new drawing members.
		InitDrawingMembers();
		InitWithDocumentAndLocationForScreenType(doc, hit.mLocation,"search_result");
	}
	/************************************************************************
	 * Method Name: onDraw 
	 * 
	 * Description: draw the last saved bitmap to the View's Canvas buffer.
	 ************************************************************************/
	@Override
	protected void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);
		if (bitmap!=null)
			canvas.drawBitmap(bitmap, 0,0,mPainter);
	}
	/************************************************************************
	 * Method Name: onSizeChanged 
	 * 
	 * Description: reposition or change variables as you size changes.
	 ************************************************************************/
	@Override
	protected void onSizeChanged(int w, int h, int oldw,int oldh) 
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// The layout editor's preview has no engine to render.
		if (isInEditMode() )
			return;
		if (w==0 || h==0)
			return;
		// The primitives are null after TryToCleanUp, so a cleaned-up view does nothing on resize.
		if (mDrawPrimitives==null)
			return; 
		getTextEngine();
		// falseRender reuses any existing bitmap without checking its size, so the old one is
		// freed here to force a new one at the new size.
		freeBackingBuffers();
		if (mTextEngine==null)
			return;
		mTextEngine.SetRect(0, 0, w, h);
		falseRender(w,h);
 
		invalidate();
	}
	public void freeBackingBuffers() 
	{
		if (bitmap_copy!=null)
		{
			bitmap_copy.recycle();
			bitmap_copy = null;
		}
		if (bitmap!=null)  
		{
			bitmap.recycle();
			bitmap = null;
		}
	}
	/************************************************************************
	 * Method Name: falseRender 
	 * 
	 * Description:    renders the draw primitives into a bitmap we can draw onscreen
	 * 				note: the scroll pane's width and height override <code>w</code> and <code>h</code> when positive.
	 ************************************************************************/
	public void falseRender(int w,int h) 
	{
		if (w==0 || h==0)
			return;
		 
		TextEngine te =  getTextEngine();
		if (te==null)
			return;
		
		// The parent is LWTEVScrollPane, which reports this view's own size, so the arguments
		// count only while the view measures 0; e.g. falseRender(480, 800) on a 320x600 view makes
		// a 320x600 bitmap.
		int pane_h = mTextEngine.GetParent().GetHeight();
		int pane_w = mTextEngine.GetParent().GetWidth();
	 
		if ((pane_h>0)) 
			h = pane_h;
		if ((pane_w>0))
			w = pane_w;
		if (bitmap==null )
		{
			bitmap = Bitmap.createBitmap (w,h, Bitmap.Config.RGB_565);
	    	mCanvas =new Canvas(bitmap);
		}
		mDrawPrimitives.SetGraphics(mCanvas);
		// Fills the bitmap white with the shared paint, then restores the paint's colour for
		// onDraw.
		int color = mPainter.getColor();
		mPainter.setColor(Color.WHITE);
		mCanvas.drawRect(0,0,w,h,mPainter);
		mPainter.setColor(color);
		mTextEngine.SetRect(0, 0, w, h);
		// The location is moved before drawing so that DrawCurrentPage shows the page at mLoc.
		mTextEngine.ChangeLocation(mLoc);
		mTextEngine.DrawCurrentPage(mDrawPrimitives,0,0,w,h);
		invalidate();
	}
	/**
	 * After this, onSizeChanged returns early, and getTextEngine returns null because the window
	 * type is gone.
	 */
	public void TryToCleanUp()
	{
		// hint that we dead, so we can be destroyed and garbage collected  
		if (bitmap!=null)    
			bitmap.recycle();
	
		if (mTextEngine!=null)
		{
			mTextEngine.GetParent();
			mTextEngine.SetParent(null);
			mTextEngine = null;
		}
		
		mLoc = null;
		mDrawPrimitives=null;
		mSearchEngine = null;
		mScrollPane = null;
		mPainter = null;
		bitmap = null;
		bitmap_copy = null;
		mCanvas = null;
		mWindowType = null;
	}

	/**
	 * Scroll pane handed to the engine as its parent: it reports the enclosing view's size and
	 * ignores scroll requests, since only a single page is drawn.
	 */
	private class LWTEVScrollPane	extends otScrollPane
	{
	
		@SuppressWarnings("unused")
		protected void finalize()
		{
		
		}
		
		public LWTEVScrollPane( LightweightTextEngineView parent)
		{
			super(null);
		}
		@Override
		public void ResetInitialScrollingYPosition() 
		{
		}
		@Override
		public int GetHeight() 
		{
			return LightweightTextEngineView.this.getHeight();
		}
		@Override
		public int GetWidth() 
		{
			return LightweightTextEngineView.this.getWidth();
		}
		@Override
		public void ScrollByPixelAmount(int numPixels) 
		{
		}
	}  
}
