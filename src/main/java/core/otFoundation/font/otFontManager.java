package core.otFoundation.font;

import core.otFoundation.application.android.IoC;

import unnamed.TextFont;
import unnamed.OTBaseObject;
import unnamed.ObjectList;

public class otFontManager extends OTBaseObject
{
  static otFontManager mInstance;
  protected TextFont mTitleFont;
  protected TextFont mSmallTitleFont;
  protected TextFont mGridTitleFont;

  public otFontManager()
  {
    mTitleFont = null;
    mSmallTitleFont = null;
    mGridTitleFont = null;
  }

  public static otFontManager Instance()
  {
    // Taken from the IoC graph on the first call and cached.
    if (mInstance == null)
      mInstance = IoC.Graph().getFontManager();
    return mInstance;
  }

  /// <summary>
  /// Get the font family for the specified index
  /// NOTE: You should call GetNumberFontFamilies() first so you know
  ///       how many families there are in the first place.
  /// </summary>
  /// <param name="index">Index.</param>
  public String GetFontFamilyAtIndex(int theIndex)
  {
    // The base returns null for every index, and GetNumberFontFamilies is 0, so no index is valid
    // here.
    return null; // default
  }

  /// <summary>
  /// Return the number of font families supported by this device
  /// </summary>
  /// <returns>The number font families.</returns>
  public int GetNumberFontFamilies() { return 0; }

  /// <summary>
  /// Get list of font families
  /// </summary>
  /// <returns></returns>
  public ObjectList GetFontFamilies()
  {
  return null;
  }

  /// <summary>
  /// Gets the minimum size for fonts
  /// </summary>
  /// <returns>The minimum size.</returns>
  public int GetMinFontSize() { return 8; }

  /// <summary>
  /// Gets the maximum size for fonts
  /// </summary>
  /// <returns>The maximum size.</returns>
  public int GetMaxFontSize() { return 40; }
	
  /// <summary>
  /// Gets the step for incrementing and decrementing font sizes
  /// </summary>
  /// <returns>The size step.</returns>
  public int GetFontSizeStep() { return 2; }


  /**
   * Return the title font, copied from the default font on first use
   */
  public TextFont GetTitleFont()
  {
    // Built once and cached; later changes to the default font are not picked up.
    if (mTitleFont == null)
    {
      mTitleFont = new TextFont();
      mTitleFont.copyFrom(GetDefaultFont());
      // Bold is cleared even when the default font is bold.
      mTitleFont.bold = false;
    }

    return mTitleFont;
  }

  /**
   * Return the small title font, copied from the default font on first use
   */
  public TextFont GetSmallTitleFont()
  {
    if (mSmallTitleFont == null)
    {
      mSmallTitleFont = new TextFont();
      mSmallTitleFont.copyFrom(GetDefaultFont());
      mSmallTitleFont.bold = false;
      // Two points smaller than the default font; a default of 16 gives 14.
      mSmallTitleFont.size -= 2;
    }

    return mSmallTitleFont;
  }

  /**
   * Return the grid title font, copied from the default small font on first use
   */
  public TextFont GetGridTitleFont()
  {
    if (mGridTitleFont == null)
    {
      mGridTitleFont = new TextFont();
      // Based on the small font, not the default font, and always bold.
      mGridTitleFont.copyFrom(GetDefaultSmallFont());
      mGridTitleFont.bold = true;
    }

    return mGridTitleFont;
  }

  /// <summary>
  /// Gets the default font.
  /// </summary>
  /// <returns>The default font.</returns>
  public TextFont GetDefaultTextEngineFont()
  {
    return GetDefaultFont();
  }

  /**
   * The base has no fonts. The title getters copy from these, so they depend on a subclass
   * providing them.
   */
  public TextFont GetDefaultFont() { return null; }
  public TextFont GetDefaultButtonFont() { return null; }

  public TextFont GetDefaultHebrewFont() { return null; }
  public TextFont GetDefaultGreekFont() { return null; }

  /** Hebrew glyph and Unicode Hebrew text both use the default Hebrew font. */
  public TextFont GetDefaultHebrewGlyphFont() { return GetDefaultHebrewFont(); }
  public TextFont GetDefaultHebrewUnicodeFont() { return GetDefaultHebrewFont(); }

  public TextFont GetDefaultSmallFont() { return null; }

  /**
   * The base reports no support for any font.
   */
  public boolean DoesFontSupportHeight(String theFontName) { return false; }
  public boolean DoesFontSupportBold(String theFontName) { return false; }
  public boolean DoesFontSupportItalic(String theFontName) { return false; }

}
