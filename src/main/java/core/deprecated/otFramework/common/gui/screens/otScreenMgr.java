package core.deprecated.otFramework.common.gui.screens;

import core.deprecated.otFramework.common.otReaderControl;
import core.otFoundation.graphics.otDrawPrimitives;
import core.otFoundation.object.otObject;
import core.otReader.QuabeVio;

/**
 * The old reader's screen: the root draw primitives the text engines draw through and the screen
 * rectangle set by ResizeScreen. A repaint goes to the reader window (QuabeVio's reader control).
 */
public class otScreenMgr extends otObject
{
	private static otScreenMgr mInstance = null;

	protected otDrawPrimitives mRootDrawPrimitives = null;
	protected int mX = 0;
	protected int mY = 0;
	protected int mWidth = 0;
	protected int mHeight = 0;

	public static char[] ClassName() { return "otScreenMgr\0".toCharArray(); }

	public char[] GetClassName() { return ClassName(); }

	public static synchronized otScreenMgr Instance()
	{
		if (mInstance == null)
			mInstance = new otScreenMgr();
		return mInstance;
	}

	public void SetRootDrawPrimitive(otDrawPrimitives draw) { mRootDrawPrimitives = draw; }

	public otDrawPrimitives GetRootDrawPrimitives() { return mRootDrawPrimitives; }

	public void ResizeScreen(int x, int y, int width, int height)
	{
		mX = x;
		mY = y;
		mWidth = width;
		mHeight = height;
	}

	public int GetScreenWidth() { return mWidth; }

	public int GetSCreenWidth() { return GetScreenWidth(); }

	public int GetScreenHeight() { return mHeight; }

	/** Nothing happens while no reader window is attached. */
	public void Repaint(boolean immediately)
	{
		otReaderControl control = QuabeVio.GetInstance().GetReaderControl();
		if (control != null)
			control.Repaint(immediately);
	}
}
