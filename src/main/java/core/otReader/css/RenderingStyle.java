package core.otReader.css;

import core.otFoundation.font.otFont;
import core.otFoundation.graphics.otColor;
import core.otFoundation.object.otObject;
import core.otFoundation.util.otMutableArray;

/** Class for holding the style of rendered text */
public class RenderingStyle extends otObject
{

	/**
	 * The static and instance forms must return the same name. The literal ends in \0 like the
	 * other name strings in these classes.
	 */
	public static char[] ClassName()
  {
    return "RenderingStyle\0".toCharArray();
  }


  public char[] GetClassName()
  {
    return "RenderingStyle\0".toCharArray();
  }

  public otFont mFont = new otFont();
  public otColor mForeColor = new otColor();
  public otColor mBackColor = new otColor();
  public boolean mSuperscript = false;
  public boolean mSubscript = false;
  public boolean mForceLeft = false;
  public boolean mCenter = false;
  public boolean mRightToLeft = false;  // for right-to-left languages

  public otMutableArray<otObject>  mHighlighters = null;	// null or array of highlighter objects

  /**
   * Clear resets this to the same 50, so keep the two values equal.
   */
  public int mWrapWidth = 50;       // defaults to width of 50

  public boolean okToBlendColors = true;     // defaults to true

/** Sets all properties in this class to default values.  
The mBackColor property will be set to solid white, and the mForeColor will be set to solid black. */
  public void Clear() 
  {
		// set up some defaults

  	mFont.SetFace("\0".toCharArray());
  	mFont.SetSize((long)10);
  	mFont.SetBold(false);
  	mFont.SetItalic(false);
  	mFont.SetUnderline(false);
  	mFont.SetStrike(false);
  	
  	mForeColor.SetRGB(0, 0, 0);		// black
  	mBackColor.SetRGB(255, 255, 255);		// white
  	
    mSuperscript = false;
    mSubscript = false;
    mForceLeft = false;
    mCenter = false;
    mRightToLeft = false;  // for right-to-left languages

    mHighlighters = null;	// null or array of highlighter objects

    mWrapWidth = 50;       // defaults to width of 50

		okToBlendColors = true;
	}


/** Copy the setting from rs into this style object
@param rs the &RenderingStyle object to copy settings from */
  public void CopyFrom(RenderingStyle rs)
  {
    if (rs != null)
    {
      mFont.Copy(rs.mFont);
      mForeColor.Copy(rs.mForeColor);
      mBackColor.Copy(rs.mBackColor);
      // The highlighter array is shared by reference, not copied, so a change made through one
      // style shows in the other.
      this.mHighlighters = rs.mHighlighters;
      mSuperscript = rs.mSuperscript;
      mSubscript = rs.mSubscript;
      mForceLeft = rs.mForceLeft;
      mCenter = rs.mCenter;
      mRightToLeft = rs.mRightToLeft;
      mWrapWidth = rs.mWrapWidth;
      okToBlendColors = rs.okToBlendColors;
    }
  }
}
