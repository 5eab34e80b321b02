/*
 * A single page slot for the flipper: it draws the previous, current or next page of a TextEngine
 * into an ARGB_4444 bitmap sized to the engine, and onDraw copies that bitmap to the screen.
 * setState chooses which page falseRender draws, so the state must be set before rendering. The
 * bitmap is kept between renders and replaced only when it must grow. freeBuffers releases it when
 * the view is torn down.
 */
package quabevio.melvovio.views.textEngine.paging;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.util.HoneycombCompat;
import quabevio.melvovio.util.Trace;

import core.otFoundation.graphics.android.AndroidDrawPrimitives;
import core.otReader.textRendering.TextEngine;

import java.util.List;

public class TextEngineView extends View
{
	/**
	 * The values are 1, 2 and 4, but falseRender compares with ==, so only a single value selects
	 * a page; 0 or a combination renders nothing.
	 */
	static int VIEW_PREV = 1;
	static int VIEW_CURRENT = 2;
	static int VIEW_NEXT = 4;

	private int which = 0;

	private Bitmap bitmap = null;

	/**
	 * Supplied by the caller; falseRender points it at this view's canvas before each draw.
	 */
	private AndroidDrawPrimitives mDrawPrimatives = null;
	private TextEngine mEngine = null;
	private long mTextEngineId = -1;

	private Paint mPainter = null;

	private Canvas mCanvas = null;
	private boolean logging = false;

	@SuppressWarnings("serial")
	class HyperLinkLineStorage
	{
		public int line; // line in page
		public Rect rect = null;

		public HyperLinkLineStorage(int _line, Rect _rect)
		{
			line = _line;
			rect = _rect;
		}
	}

	List<HyperLinkLineStorage> hlls = null;

	/************************************************************************
	 * Method Name: TextEngineView
	 *
	 * Description: constructor
	 *************************************************************************/
	public TextEngineView(Context context, TextEngine engine, AndroidDrawPrimitives drawPrimitives)
	{
		super(context);

		mEngine = engine;
		mTextEngineId = engine.GetEngineId();

		setPadding(0, 0, 0, 0);
		mDrawPrimatives = drawPrimitives;
		// initialize mPainter
		mPainter = new Paint();

		// Requests a hardware layer for this view through a compatibility helper.
		HoneycombCompat.setLayerType(this, View.LAYER_TYPE_HARDWARE, mPainter);
	}

	/************************************************************************
	 * Method Name: setState
	 *
	 * Description: sets the state
	 *************************************************************************/
	public void setState(int state)
	{
		this.which = state;
	}

	/************************************************************************
	 * Method Name: getState
	 *
	 * Description: gets the state
	 *************************************************************************/
	public int getState()
	{
		return this.which;
	}

	/************************************************************************
	 * Method Name: falseRender
	 *
	 * Description: renders to the bitmap that we actually draw on screen.
	 *************************************************************************/
	public void falseRender()
	{
		// The size comes from the engine, not from this view.
		int h = mEngine.GetHeight();
		int w = mEngine.GetWidth();

		// If either dimension is 0 or less, nothing is rendered and no redraw is requested.
		if (w > 0 && h > 0)
		{
			if (logging)
			{
				Trace.Instance().logLocation(
						toString() + "------------------------------------------------------------ width = " + w
								+ " height= " + h + "engine = " + mTextEngineId);
			}

			// The bitmap only grows: an existing 480x800 bitmap is reused for a 480x600 engine,
			// while a 480x900 engine replaces it with a new 480x900 bitmap.
			if (bitmap == null)
			{
				bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
			}
			else if (bitmap.getWidth() < w || bitmap.getHeight() < h)
			{
				bitmap.recycle();
				bitmap = null;
				bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
			}

			mCanvas = null;
			// A new canvas is made on every render so that it always wraps the current bitmap,
			// which may just have been replaced.
			mCanvas = new Canvas(bitmap);

			mDrawPrimatives.SetGraphics(mCanvas);

			if (which == VIEW_CURRENT)
			{
				// view 2 (current)
				if (logging)
				{
					Trace
							.Instance()
							.logLocation(
									toString()
											+ "------------------------------------------------------------ mEngine.DrawCurrentPage(mDrawPrimatives,0,0,width,height);id="
											+ mTextEngineId + " width=" + w + " height=" + h);
				}
				// Any Throwable from the engine is printed and swallowed, so a failed page still
				// reaches invalidate below.
				try
				{
					mEngine.DrawCurrentPage(mDrawPrimatives, 0, 0, w, h);
				}
				catch (Throwable ex)
				{// we want to see what's wrong
					ex.printStackTrace();
				}
			}
			else if (which == VIEW_NEXT)
			{
				if (logging)
				{
					Trace
							.Instance()
							.logLocation(
									toString()
											+ "------------------------------------------------------------ mEngine.DrawNextPage(mDrawPrimatives,0,0,width,height);id="
											+ mTextEngineId + " width=" + w + " height=" + h);
				}
				try
				{
					mEngine.DrawNextPage(mDrawPrimatives, 0, 0, w, h);
				}
				catch (Throwable ex)
				{// we want to see what's wrong
					ex.printStackTrace();
				}
			}
			else if (which == VIEW_PREV)
			{
				if (logging)
				{
					Trace
							.Instance()
							.logLocation(
									toString()
											+ "------------------------------------------------------------ mEngine.DrawPrevPage(mDrawPrimatives,0,0,width,height);id="
											+ mTextEngineId + " width=" + w + " height=" + h);
				}
				try
				{
					mEngine.DrawPrevPage(mDrawPrimatives, 0, 0, w, h);
				}
				catch (Throwable ex)
				{// we want to see what's wrong
					ex.printStackTrace();
				}
			}

			// onDraw then copies the bitmap to the view's top-left corner.
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if (bitmap != null)
		{
			canvas.drawBitmap(bitmap, 0, 0, mPainter);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
	}

	public void freeBuffers()
	{
		// hint that we dead, so we can be destroyed and garbage collected
		if (bitmap != null)
		{
			// On tablets the bitmap is only dropped, not recycled, which leaves its memory to the
			// garbage collector.
			if (!QuabeVioApplication.isTablet())
			{
				bitmap.recycle();
			}
			bitmap = null;
		}
		// Only requests a collection; the VM may ignore the request.
		System.gc();
	}
}
