/*
 * Builds splitter drawables lazily and keeps them in static caches. Each getter reads the current
 * orientation. On first use in that orientation it composes a bitmap from gripper_bar and one
 * gripper image, caches it, and afterwards returns that cached drawable. Landscape bitmaps are a
 * strip as tall as DisplayMapping.getMaxWindowSize; portrait ones span the screen width and are as
 * thick as gripper_bar. getEnabledSplitter and getDisabledSplitter choose between the plain and
 * menu variants from a menu state, read from MenuHelper when QuabeVioApplication.isTablet is false
 * and from DisplayMapping otherwise. A cached bitmap keeps the sizes it was built with until reset
 * clears every cache.
 */
package quabevio.melvovio.views.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.R;
import quabevio.melvovio.util.DisplayMapping;

/**
 * Builds and caches the splitter (gripper) drawables for each orientation and state.
 */

public class SplitterHelper {
	/**
	 * Ten static caches, one per orientation and state. Vert fields hold the portrait bitmaps,
	 * which span the screen width; Horz fields hold the landscape ones, which run the window
	 * length. A null field means the drawable is built on the next matching getter call.
	 */
	private static BitmapDrawable mBitmapDrawableVertActive = null;
	private static BitmapDrawable mBitmapDrawableHorzActive = null;
	private static BitmapDrawable mBitmapDrawableVertInActive = null;
	private static BitmapDrawable mBitmapDrawableHorzInActive = null;
	private static BitmapDrawable mBitmapDrawableVertTouched = null;
	private static BitmapDrawable mBitmapDrawableHorzTouched = null;
	private static BitmapDrawable mBitmapDrawableVertActiveMenu = null;
	private static BitmapDrawable mBitmapDrawableHorzActiveMenu = null;
	private static BitmapDrawable mBitmapDrawableVertInActiveMenu = null;
	private static BitmapDrawable mBitmapDrawableHorzInActiveMenu = null;

	/**
	 * Extra thickness added across the bar when each bitmap is sized. At 0 the bitmap is exactly
	 * as thick as gripper_bar, and the gripper is centred within gripper_bar's thickness alone.
	 */
	private int	touch_margin = 0;
	private Context mContext;

	private static SplitterHelper singletonObject;
	/**
	 * Private so that Instance is the only way to obtain an object.
	 */
	private SplitterHelper(Context context) {
		// The application context outlives any Activity, so the long-lived singleton holds no
		// Activity reference; its resources and configuration are queried on every getter call.
		mContext = context.getApplicationContext();
	}
	/**
	 * Only the context passed on the first call is used; later arguments are ignored. Being
	 * synchronized, two first calls racing cannot create two instances.
	 */
	public static synchronized SplitterHelper Instance(Context context) {
		if (singletonObject == null) {
			singletonObject = new SplitterHelper(context);
		}
		return singletonObject;
	}
	@Override 
	public Object clone() throws CloneNotSupportedException {
	    throw new CloneNotSupportedException(); 
	}

	/**
	 * Returns the active splitter for the current orientation: the menu variant when the menu
	 * state is true, otherwise the plain one.
	 */
	public BitmapDrawable getEnabledSplitter() {
		// Non-tablets take the menu state from MenuHelper, tablets from DisplayMapping.
		if (!QuabeVioApplication.isTablet() )
		{
			// This first branch builds the chosen variant and discards the result. The second
			// branch reads the state again and returns the now-cached drawable. It is the same
			// object unless the state changed between the two reads.
			if (MenuHelper.Instance().getState())
			{
				_getEnabledSplitterMenu();
			}
			else
			{
				_getEnabledSplitter();
			}
			if (MenuHelper.Instance().getState())
			{
				return _getEnabledSplitterMenu();
			}
			else
			{
				return _getEnabledSplitter();
			}
		}
		else
		{
			if(DisplayMapping.Instance().getMenuState())
			{
				_getEnabledSplitterMenu();
			}
			else
			{
				_getEnabledSplitter();
			}
			
			if(DisplayMapping.Instance().getMenuState())
			{
				return _getEnabledSplitterMenu();
			}
			else
			{
				return _getEnabledSplitter();
			}
		}
	}

	/**
	 * Same selection as getEnabledSplitter, but for the inactive images: plain
	 * _getDisabledSplitter or _getDisabledSplitterMenu.
	 */
	public BitmapDrawable getDisabledSplitter() {
		if (!QuabeVioApplication.isTablet())
		{
			if (MenuHelper.Instance().getState())
			{
				_getDisabledSplitterMenu();
			}
			else
			{
				_getDisabledSplitter();
			}
			
			if (MenuHelper.Instance().getState())
			{
				return _getDisabledSplitterMenu();
			}
			else
			{
				return _getDisabledSplitter();
			}
		}
		else
		{
			if(DisplayMapping.Instance().getMenuState())
			{
				_getDisabledSplitterMenu();
			}
			else
			{
				_getDisabledSplitter();
			}
			
			if(DisplayMapping.Instance().getMenuState())
			{
				return _getDisabledSplitterMenu();
			}
			else
			{
				return _getDisabledSplitter();
			}
		}
	}

	/**
	 * Touched-state splitter, drawn like the plain enabled one but with gripper_touched. It has no
	 * menu variant and no menu check, so callers use it directly.
	 */
	public BitmapDrawable _getTouchedSplitter() {
		BitmapDrawable result = null;
		// Only landscape and portrait are handled. Any other orientation value falls through both
		// branches, nothing is cached, and null is returned.
		if (mContext.getResources().getConfiguration().orientation 
				== Configuration.ORIENTATION_LANDSCAPE)
		{
			if (mBitmapDrawableHorzTouched == null)
			{
				Bitmap	gb = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.gripper_bar);
				Bitmap	gc = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.gripper_touched);
				// Landscape strip: gripper_bar's width plus touch_margin wide, and
				// getMaxWindowSize tall. ARGB_4444 uses 2 bytes per pixel, so a 20 x 1200 strip
				// takes 48000 bytes.
				Bitmap	b = Bitmap.createBitmap(
						gb.getWidth() + touch_margin, 
						DisplayMapping.getMaxWindowSize(mContext), 
						Bitmap.Config.ARGB_4444);
				Canvas	c = new Canvas(b);
				Paint	p = new Paint();
				Rect	srcRect = new Rect(0,0,gb.getWidth(),DisplayMapping.getMaxWindowSize(mContext));
				Rect	dstRect = new Rect(0,0,gb.getWidth(),gb.getHeight());
				c.drawColor(0x00000000);
				// Centres the gripper in the strip. For example, a bar 20 wide and a gripper 12
				// wide give xo = 4. A window of 1200 and a gripper 60 tall give yo = 570. Integer
				// division puts an odd leftover pixel on the right or bottom side. A gripper wider
				// than the bar gives a negative xo, and the canvas clips its overhang.
				int xo = (gb.getWidth() - gc.getWidth()) / 2;
				int yo = (DisplayMapping.getMaxWindowSize(mContext) - gc.getHeight()) / 2;
				dstRect = new Rect(xo,yo, gc.getWidth() +xo, gc.getHeight() + yo);
				srcRect = new Rect(0,0,gc.getWidth(),gc.getHeight());
				c.drawBitmap(gc, srcRect, dstRect, p);
				// Semi-transparent black (alpha 0xa0) one-pixel separator along the rightmost
				// column. No bar image is drawn behind, so the rest of the strip stays
				// transparent.
				p.setColor(0xa0000000);
				c.drawLine(b.getWidth()-1, 0, b.getWidth()-1, b.getHeight()-1, p);
				mBitmapDrawableHorzTouched = new BitmapDrawable(b);
				result = mBitmapDrawableHorzTouched;
			}
			else
			{
				result = mBitmapDrawableHorzTouched;
			}
		}
		else if (mContext.getResources().getConfiguration().orientation 
				== Configuration.ORIENTATION_PORTRAIT)
		{
			if (mBitmapDrawableVertTouched == null)
			{
				Bitmap	gb = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.gripper_bar);
				Bitmap	gc = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.gripper_touched);
				// Portrait bar: full screen width, and gripper_bar's height plus touch_margin
				// thick.
				Bitmap	b = Bitmap.createBitmap(
						DisplayMapping.getScreenWidth(mContext), 
						gb.getHeight()+touch_margin, 
						Bitmap.Config.ARGB_4444);
				Canvas	c = new Canvas(b);
				Paint	p = new Paint();
				Rect	srcRect = new Rect(0,0,DisplayMapping.getScreenWidth(mContext),gb.getHeight());
				Rect	dstRect = new Rect(0,0,gb.getWidth(),gb.getHeight());
				c.drawColor(0x00000000);
				// Horizontal centring uses the screen width, vertical centring gripper_bar's
				// height. For example, a 720-wide screen and a gripper 60 wide give xo = 330.
				int xo = (DisplayMapping.getScreenWidth(mContext) - gc.getWidth()) / 2;
				int yo = (gb.getHeight() - gc.getHeight()) / 2;
				dstRect = new Rect(xo,yo, gc.getWidth() +xo, gc.getHeight() + yo);
				srcRect = new Rect(0,0,gc.getWidth(),gc.getHeight());
				c.drawBitmap(gc, srcRect, dstRect, p);		
				p.setColor(0xa0000000);
				// Separator along the bottom row of the bar.
				c.drawLine(0, b.getHeight()-1, b.getWidth(), b.getHeight()-1, p);
				mBitmapDrawableVertTouched = new BitmapDrawable(b);
				result = mBitmapDrawableVertTouched;
			}
			else
			{
				result = mBitmapDrawableVertTouched;
			}
		}
		// Null only when the orientation was neither landscape nor portrait.
		return result;
	}

	/**
	 * Plain active splitter: the gripper_active image centred on a transparent strip, with a
	 * separator line. The layout matches _getTouchedSplitter.
	 */
	public BitmapDrawable _getEnabledSplitter() {
		BitmapDrawable result = null;
		
		if (mContext.getResources().getConfiguration().orientation 
				== Configuration.ORIENTATION_LANDSCAPE)
		{
			if (mBitmapDrawableHorzActive == null)
			{
				Bitmap	gb = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.gripper_bar);
				Bitmap	gc = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.gripper_active);
				Bitmap	b = Bitmap.createBitmap(
						gb.getWidth() + touch_margin, 
						DisplayMapping.getMaxWindowSize(mContext), 
						Bitmap.Config.ARGB_4444);
				Canvas	c = new Canvas(b);
				Paint	p = new Paint();
				Rect	srcRect = new Rect(0,0,gb.getWidth(),DisplayMapping.getMaxWindowSize(mContext));
				Rect	dstRect = new Rect(0,0,gb.getWidth(),gb.getHeight());
				c.drawColor(0x00000000);
				int xo = (gb.getWidth() - gc.getWidth()) / 2;
				int yo = (DisplayMapping.getMaxWindowSize(mContext) - gc.getHeight()) / 2;
				dstRect = new Rect(xo,yo, gc.getWidth() +xo, gc.getHeight() + yo);
				srcRect = new Rect(0,0,gc.getWidth(),gc.getHeight());
				c.drawBitmap(gc, srcRect, dstRect, p);
				p.setColor(0xa0000000);
				c.drawLine(b.getWidth()-1, 0, b.getWidth()-1, b.getHeight()-1, p);
				mBitmapDrawableHorzActive = new BitmapDrawable(b);
				result = mBitmapDrawableHorzActive;
			}
			else
			{
				result = mBitmapDrawableHorzActive;
			}
		}
		else if (mContext.getResources().getConfiguration().orientation 
				== Configuration.ORIENTATION_PORTRAIT)
		{
			if (mBitmapDrawableVertActive == null)
			{
				Bitmap	gb = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.gripper_bar);
				Bitmap	gc = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.gripper_active);
				Bitmap	b = Bitmap.createBitmap(
						DisplayMapping.getScreenWidth(mContext), 
						gb.getHeight()+touch_margin, 
						Bitmap.Config.ARGB_4444);
				Canvas	c = new Canvas(b);
				Paint	p = new Paint();
				Rect	srcRect = new Rect(0,0,DisplayMapping.getScreenWidth(mContext),gb.getHeight());
				Rect	dstRect = new Rect(0,0,gb.getWidth(),gb.getHeight());
				c.drawColor(0x00000000);
				int xo = (DisplayMapping.getScreenWidth(mContext) - gc.getWidth()) / 2;
				int yo = (gb.getHeight() - gc.getHeight()) / 2;
				dstRect = new Rect(xo,yo, gc.getWidth() +xo, gc.getHeight() + yo);
				srcRect = new Rect(0,0,gc.getWidth(),gc.getHeight());
				c.drawBitmap(gc, srcRect, dstRect, p);		
				p.setColor(0xa0000000);
				c.drawLine(0, b.getHeight()-1, b.getWidth(), b.getHeight()-1, p);
				mBitmapDrawableVertActive = new BitmapDrawable(b);
				result = mBitmapDrawableVertActive;
			}
			else
			{
				result = mBitmapDrawableVertActive;
			}

		}
		return result;

	}
	
		/**
		 * Menu variant of the active splitter. Unlike the plain one, it paints gripper_bar
		 * stretched along the whole length as a background and draws no separator line.
		 */
		public BitmapDrawable _getEnabledSplitterMenu() {
		BitmapDrawable result = null;
		if (mContext.getResources().getConfiguration().orientation 
				== Configuration.ORIENTATION_LANDSCAPE)
		{
			if (mBitmapDrawableHorzActiveMenu == null)
			{
				Bitmap	gb = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.gripper_bar);
				Bitmap	gc = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.gripper_active);
				Bitmap	b = Bitmap.createBitmap(
						gb.getWidth() + touch_margin, 
						DisplayMapping.getMaxWindowSize(mContext), 
						Bitmap.Config.ARGB_4444);
				Canvas	c = new Canvas(b);
				Paint	p = new Paint();
				// Stretches the bar's full image over gripper_bar's width and the whole window
				// length. When touch_margin is above 0, the extra columns on the right stay
				// transparent.
				Rect	dstRect = new Rect(0,0,gb.getWidth(),DisplayMapping.getMaxWindowSize(mContext));
				Rect	srcRect = new Rect(0,0,gb.getWidth(),gb.getHeight());
				c.drawBitmap(gb, srcRect, dstRect, p);
				int xo = (gb.getWidth() - gc.getWidth()) / 2;
				int yo = (DisplayMapping.getMaxWindowSize(mContext) - gc.getHeight()) / 2;
				dstRect = new Rect(xo,yo, gc.getWidth() +xo, gc.getHeight() + yo);
				srcRect = new Rect(0,0,gc.getWidth(),gc.getHeight());
				c.drawBitmap(gc, srcRect, dstRect, p);		
				mBitmapDrawableHorzActiveMenu = new BitmapDrawable(b);
				result = mBitmapDrawableHorzActiveMenu;
			}
			else
			{
				result = mBitmapDrawableHorzActiveMenu;
			}
		}
		else if (mContext.getResources().getConfiguration().orientation 
				== Configuration.ORIENTATION_PORTRAIT)
		{
			if (mBitmapDrawableVertActiveMenu == null)
			{
				Bitmap	gb = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.gripper_bar);
				Bitmap	gc = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.gripper_active);
				Bitmap	b = Bitmap.createBitmap(
						DisplayMapping.getScreenWidth(mContext), 
						gb.getHeight()+touch_margin, 
						Bitmap.Config.ARGB_4444);
				Canvas	c = new Canvas(b);
				Paint	p = new Paint();
				// Stretches gripper_bar across the full screen width; any touch_margin rows below
				// it stay transparent.
				Rect	dstRect = new Rect(0,0,DisplayMapping.getScreenWidth(mContext),gb.getHeight());
				Rect	srcRect = new Rect(0,0,gb.getWidth(),gb.getHeight());
				c.drawBitmap(gb, srcRect, dstRect, p);
				int xo = (DisplayMapping.getScreenWidth(mContext) - gc.getWidth()) / 2;
				int yo = (gb.getHeight() - gc.getHeight()) / 2;
				dstRect = new Rect(xo,yo, gc.getWidth() +xo, gc.getHeight() + yo);
				srcRect = new Rect(0,0,gc.getWidth(),gc.getHeight());
				c.drawBitmap(gc, srcRect, dstRect, p);		
				mBitmapDrawableVertActiveMenu = new BitmapDrawable(b);
				result = mBitmapDrawableVertActiveMenu;
			}
			else
			{
				result = mBitmapDrawableVertActiveMenu;
			}	
		}
		return result;
	}

	/**
	 * Plain inactive splitter. It uses gripper_inactive_trans on a transparent strip with the
	 * separator line, laid out like _getEnabledSplitter.
	 */
	public BitmapDrawable _getDisabledSplitter() {
		BitmapDrawable result = null;
		if (mContext.getResources().getConfiguration().orientation 
				== Configuration.ORIENTATION_LANDSCAPE)
		{
			if (mBitmapDrawableHorzInActive == null)
			{
				Bitmap	gb = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.gripper_bar);
				Bitmap	gc = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.gripper_inactive_trans);
				Bitmap	b = Bitmap.createBitmap(
						gb.getWidth() + touch_margin, 
						DisplayMapping.getMaxWindowSize(mContext), 
						Bitmap.Config.ARGB_4444);
				Canvas	c = new Canvas(b);
				Paint	p = new Paint();
				Rect	srcRect = new Rect(0,0,gb.getWidth(),DisplayMapping.getMaxWindowSize(mContext));
				Rect	dstRect = new Rect(0,0,gb.getWidth(),gb.getHeight());
				c.drawColor(0x00000000);
				int xo = (gb.getWidth() - gc.getWidth()) / 2;
				int yo = (DisplayMapping.getMaxWindowSize(mContext) - gc.getHeight()) / 2;
				dstRect = new Rect(xo,yo, gc.getWidth() +xo, gc.getHeight() + yo);
				srcRect = new Rect(0,0,gc.getWidth(),gc.getHeight());
				c.drawBitmap(gc, srcRect, dstRect, p);
				p.setColor(0xa0000000);
				c.drawLine(b.getWidth()-1, 0, b.getWidth()-1, b.getHeight()-1, p);
				mBitmapDrawableHorzInActive = new BitmapDrawable(b);
				result = mBitmapDrawableHorzInActive;
			}
			else
			{
				result = mBitmapDrawableHorzInActive;
			}
		}
		else if (mContext.getResources().getConfiguration().orientation 
				== Configuration.ORIENTATION_PORTRAIT)
		{
			// Portrait inactive bar: same size, centring and bottom separator as the portrait
			// enabled bar.
			if (mBitmapDrawableVertInActive == null) 
			{
				Bitmap	gb = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.gripper_bar);
				Bitmap	gc = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.gripper_inactive_trans);
				Bitmap	b = Bitmap.createBitmap(
						DisplayMapping.getScreenWidth(mContext), 
						gb.getHeight()+touch_margin, 
						Bitmap.Config.ARGB_4444);
				Canvas	c = new Canvas(b);
				Paint	p = new Paint();
				Rect	srcRect = new Rect(0,0,DisplayMapping.getScreenWidth(mContext),gb.getHeight());
				Rect	dstRect = new Rect(0,0,gb.getWidth(),gb.getHeight());
				c.drawColor(0x00000000);
				int xo = (DisplayMapping.getScreenWidth(mContext) - gc.getWidth()) / 2;
				int yo = (gb.getHeight() - gc.getHeight()) / 2;
				dstRect = new Rect(xo,yo, gc.getWidth() +xo, gc.getHeight() + yo);
				srcRect = new Rect(0,0,gc.getWidth(),gc.getHeight());
				c.drawBitmap(gc, srcRect, dstRect, p);		
				p.setColor(0xa0000000);
				c.drawLine(0, b.getHeight()-1, b.getWidth(), b.getHeight()-1, p);
				mBitmapDrawableVertInActive = new BitmapDrawable(b);
				result = mBitmapDrawableVertInActive;
			}
			else
			{
				result = mBitmapDrawableVertInActive;
			}
		}
		return result;
	}

	/**
	 * Menu variant of the inactive splitter. It uses gripper_inactive over a stretched gripper_bar
	 * background with no separator, laid out like _getEnabledSplitterMenu.
	 */
	public BitmapDrawable _getDisabledSplitterMenu() {
		BitmapDrawable result = null;
		if (mContext.getResources().getConfiguration().orientation 
				== Configuration.ORIENTATION_LANDSCAPE)
		{
			if (mBitmapDrawableHorzInActiveMenu == null)
			{
				Bitmap	gb = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.gripper_bar);
				Bitmap	gc = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.gripper_inactive);
				Bitmap	b = Bitmap.createBitmap(
						gb.getWidth() + touch_margin, 
						DisplayMapping.getMaxWindowSize(mContext), 
						Bitmap.Config.ARGB_4444);
				Canvas	c = new Canvas(b);
				Paint	p = new Paint();
				// The bar image is scaled to fill the strip's length, so gripper_bar's own height
				// need not match the window size.
				Rect	dstRect = new Rect(0,0,gb.getWidth(),DisplayMapping.getMaxWindowSize(mContext));
				Rect	srcRect = new Rect(0,0,gb.getWidth(),gb.getHeight());
				c.drawBitmap(gb, srcRect, dstRect, p);
				int xo = (gb.getWidth() - gc.getWidth()) / 2;
				int yo = (DisplayMapping.getMaxWindowSize(mContext) - gc.getHeight()) / 2;
				dstRect = new Rect(xo,yo, gc.getWidth() +xo, gc.getHeight() + yo);
				srcRect = new Rect(0,0,gc.getWidth(),gc.getHeight());
				c.drawBitmap(gc, srcRect, dstRect, p);	
				mBitmapDrawableHorzInActiveMenu = new BitmapDrawable(b);
				result = mBitmapDrawableHorzInActiveMenu;
			}
			else
			{
				result = mBitmapDrawableHorzInActiveMenu;
			}
		}
		else if (mContext.getResources().getConfiguration().orientation 
				== Configuration.ORIENTATION_PORTRAIT)
		{
			if (mBitmapDrawableVertInActiveMenu == null)
			{
				Bitmap	gb = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.gripper_bar);
				Bitmap	gc = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.gripper_inactive);
				Bitmap	b = Bitmap.createBitmap(
						DisplayMapping.getScreenWidth(mContext), 
						gb.getHeight()+touch_margin, 
						Bitmap.Config.ARGB_4444);
				Canvas	c = new Canvas(b);
				Paint	p = new Paint();
				Rect	dstRect = new Rect(0,0,DisplayMapping.getScreenWidth(mContext),gb.getHeight());
				Rect	srcRect = new Rect(0,0,gb.getWidth(),gb.getHeight());
				c.drawBitmap(gb, srcRect, dstRect, p);
				int xo = (DisplayMapping.getScreenWidth(mContext) - gc.getWidth()) / 2;
				int yo = (gb.getHeight() - gc.getHeight()) / 2;
				dstRect = new Rect(xo,yo, gc.getWidth() +xo, gc.getHeight() + yo);
				srcRect = new Rect(0,0,gc.getWidth(),gc.getHeight());
				c.drawBitmap(gc, srcRect, dstRect, p);	
				mBitmapDrawableVertInActiveMenu = new BitmapDrawable(b);
				result = mBitmapDrawableVertInActiveMenu;
			}
			else
			{
				result = mBitmapDrawableVertInActiveMenu;
			}
		}
		return result;
	}

	/**
	 * Drops every cached drawable, both orientations and all states at once. The next getter call
	 * rebuilds from the current screen width and getMaxWindowSize. Without it, a cached bitmap
	 * keeps the dimensions measured when it was first built. The fields are static, so this
	 * affects every caller.
	 */
	public void reset() {
		mBitmapDrawableVertActive = null;
		mBitmapDrawableHorzActive = null;
		mBitmapDrawableVertInActive = null;
		mBitmapDrawableHorzInActive = null;
		mBitmapDrawableVertTouched = null;
		mBitmapDrawableHorzTouched = null;
		mBitmapDrawableVertActiveMenu = null;
		mBitmapDrawableHorzActiveMenu = null;
		mBitmapDrawableVertInActiveMenu = null;
		mBitmapDrawableHorzInActiveMenu = null;
	}

}
