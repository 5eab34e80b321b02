package core.deprecated.otFramework.common.gui.widgets;

/**
 * A component that shows part of a taller content component and scrolls it vertically. The
 * platform views subclass it and scroll their own view.
 */
public class otScrollPane extends otComponent
{
	protected int mScrollY = 0;

	public static char[] ClassName() { return "otScrollPane\0".toCharArray(); }

	@Override
	public char[] GetClassName() { return ClassName(); }

	/** The content becomes this pane's child; null gives an empty pane. */
	public otScrollPane(otComponent content)
	{
		if (content != null)
			AddChild(content);
	}

	@Override
	public boolean IsScrollPane() { return true; }

	/** Scrolls by numPixels (positive shows later content) and asks for a redraw. */
	public void ScrollByPixelAmount(int numPixels)
	{
		mScrollY += numPixels;
		SetDirtyFlag(true);
	}

	/** Back to the top of the content. */
	public void ResetInitialScrollingYPosition()
	{
		mScrollY = 0;
	}
}
