/*
 * Displays one page of a TextEngine at a time and turns pages on taps. SetTextEngine must run
 * before any draw or tap, because drawing and paging call the engine directly. A tap moves the
 * engine one page back or forward and then repaints the reader control.
 */
package core.deprecated.melvovio.common.gui.screens;

import core.deprecated.otFramework.common.gui.widgets.otComponent;
import core.otFoundation.graphics.otDrawPrimitives;
import core.otReader.QuabeVio;
import core.otReader.textRendering.TextEngine;

public class TextEnginePagingControl extends otComponent
{
	public static char[] ClassName()
	{
		return "TextEnginePagingControl\0".toCharArray();
	}
    public char [] GetClassName()
    {
    	return "TextEnginePagingControl\0".toCharArray();
    }

	protected TextEngine mTextEngine;
	
	public TextEnginePagingControl()
	{
		super();
		mTextEngine = null;
	}
	/**
	 * Te must be non-null, since scrolling mode is set on it right after. The child check keeps
	 * repeated calls from adding the same engine twice.
	 */
	public void SetTextEngine(TextEngine te)
	{
		mTextEngine = te;
		if (!IsChild(mTextEngine)) 
		{
			AddChild(mTextEngine);
		}
		mTextEngine.SetPageScrollingMode(true);
	}

	/**
	 * The double-buffer flag is ignored, and drawing always goes straight to DrawSelf.
	 */
	public void Draw(otDrawPrimitives dpo, boolean doFinalBltOnDoubleBuffer)
	{
		DrawSelf(dpo);
	}
	
	public void DrawSelf(otDrawPrimitives dpo)
	{
		// The engine draws its current page into this control's whole rectangle.
		mTextEngine.DrawCurrentPage(dpo, miLeft, miTop, miWidth, miHeight);
	}
	public void SetRect(int left, int top, int width, int height)
	{
		super.SetRect(left, top, width, height);
	}
	// Tapping the left half pages back, the right half pages forward
	public boolean MouseDown(int x, int y)
	{
		// The split is at the horizontal midpoint. For example, with miLeft 10 and miWidth 100 the
		// split is at 60: x 59 pages back and x 60 pages forward.
		if (x < (miLeft + (miWidth / 2)))
		{
			mTextEngine.MoveToPrevPage();
		} else 
		{
			mTextEngine.MoveToNextPage();
		}
		// A repaint is needed because the page change does not redraw the screen by itself.
		QuabeVio.GetInstance().GetReaderControl().Repaint(false);
		return true;
	}
}
