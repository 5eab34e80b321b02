package core.otFoundation.graphics;

import core.otFoundation.object.otObject;
import core.otFoundation.util.otString;

/**
 * An RGB colour with an alpha channel, each component 0..255. A new colour is opaque black.
 */
public class otColor extends otObject
{
	protected int mR;
	protected int mG;
	protected int mB;
	protected int mAlpha = 255;

	public static char[] ClassName() { return "otColor\0".toCharArray(); }

	@Override
	public char[] GetClassName() { return ClassName(); }

	public otColor() { }

	public otColor(int r, int g, int b)
	{
		SetRGB(r, g, b);
	}

	public otColor(int r, int g, int b, int alpha)
	{
		SetRGB(r, g, b);
		mAlpha = alpha;
	}

	public void Copy(otColor c)
	{
		mR = c.mR;
		mG = c.mG;
		mB = c.mB;
		mAlpha = c.mAlpha;
	}

	public void SetRGB(int r, int g, int b)
	{
		mR = r;
		mG = g;
		mB = b;
	}

	public void SetRGB(int r, int g, int b, int alpha)
	{
		SetRGB(r, g, b);
		mAlpha = alpha;
	}

	public void SetAlpha(int alpha) { mAlpha = alpha; }

	public int GetR() { return mR; }

	public int GetG() { return mG; }

	public int GetB() { return mB; }

	public int GetAlpha() { return mAlpha; }

	/** The colour's name in the reader's palette (otColorValues), else "#RRGGBB". */
	public otString GetName()
	{
		String name = otColorValues.NameOf(this);
		return new otString(name != null ? name : String.format("#%02X%02X%02X", mR, mG, mB));
	}

	/** The colour as an Android ARGB int. */
	public int GetPlatformRGB()
	{
		return (mAlpha << 24) | (mR << 16) | (mG << 8) | mB;
	}

	public boolean Equals(otColor c)
	{
		return c != null && mR == c.mR && mG == c.mG && mB == c.mB && mAlpha == c.mAlpha;
	}

	@Override
	public boolean IsEqual(otObject other)
	{
		return other instanceof otColor && Equals((otColor) other);
	}

	/**
	 * Mixes c into this colour. With useAlpha, c is laid over this colour with c's alpha as its
	 * weight (a highlight over the page); without, the two colours are averaged.
	 */
	public void BlendWithColor(otColor c, boolean useAlpha)
	{
		int weight = useAlpha ? c.mAlpha : 128;
		mR = (mR * (255 - weight) + c.mR * weight) / 255;
		mG = (mG * (255 - weight) + c.mG * weight) / 255;
		mB = (mB * (255 - weight) + c.mB * weight) / 255;
	}
}
