/*
 * Scroll pane that takes its size from the text engine registered under its id in
 * TextEngineManager and ignores all scrolling.
 */
package quabevio.melvovio.views.textEngine;

import android.view.View;

import quabevio.melvovio.util.DisplayMapping;

import core.deprecated.otFramework.common.gui.widgets.otScrollPane;
import core.otReader.textRendering.TextEngineManager;

public class TextEngineScrollPane extends otScrollPane
{
	int textengine_id ;
	public TextEngineScrollPane(int id)
	{
		super(null);
		textengine_id = id;
	}
	public void SetTextEngineView(View view)
	{
 
	}
	@Override
	public void ResetInitialScrollingYPosition() 
	{
	}
	@Override
	public int GetHeight() 
	{
		// The engine is looked up on each call, not cached.
		return TextEngineManager.Instance().GetTextEngineForId(textengine_id).GetHeight();
	}
	@Override
	public int GetWidth() 
	{
		// The width is reduced by the display mapping's offset for this id; e.g. an engine width
		// of 800 with an offset of 40 gives 760.
		return TextEngineManager.Instance().GetTextEngineForId(textengine_id).GetWidth() - DisplayMapping.Instance().getWidthOffsetTextEngine(textengine_id);
	}
	@Override
	public void ScrollByPixelAmount(int numPixels) 
	{
	}
}
