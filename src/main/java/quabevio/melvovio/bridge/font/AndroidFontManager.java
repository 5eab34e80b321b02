/*
 * Keeps a registry of font families keyed by name, each holding up to four typefaces, and hands
 * out the app's default TextFont settings. The constructor first registers system sans and
 * monospace families and the fonts bundled as assets. It then builds the default TextFonts, makes
 * sure the local fonts folder exists and scans it for .ttf files that add new families or extra
 * styles to existing ones. The Greek and Hebrew typefaces are tracked separately from the map.
 * getTypeFace resolves a name plus bold and italic flags to a stored typeface.
 */
package quabevio.melvovio.bridge.font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import quabevio.melvovio.util.DisplayMapping;
import quabevio.melvovio.util.ttf;

import com.google.common.collect.Maps;

import core.otFoundation.font.otFontManager;

import java.io.File;
import java.util.Map;

import unnamed.AppServices;
import unnamed.FileDirectory;
import unnamed.TextFont;

public class AndroidFontManager
    extends otFontManager
{
	/**
	 * The slashes on both sides let fontPath + fileName be joined directly during the scan.
	 */
	private static final String FONTS_DIR = "/fonts/";

	private static final int DEFAULT_SIZE_NORMAL = 16;
	/**
	 * %s is replaced by the asset file name through String.format.
	 */
	private static final String ENGINE_FONTS_DIR = "bundled/engine/fonts/%s";

	public static final String OPEN_DYSLEXIC = "OpenDyslexic";
	public static final String SOURCE_SANS_PRO = "SourceSansPro";
	public static final String NOTO_SERIF = "NotoSerif";
	public static final String EZRA = "EzraSIL";
	public static final String SANS = "Sans";
	public static final String MONOSPACE = "Monospace";
	public static final String CARDO = "Cardo";
	public static final String TIMES_NEW_ROMAN = "Times New Roman";

	/**
	 * Slots are 0 regular, 1 bold, 2 italic and 3 bold italic, matching how the scan fills them;
	 * unset slots stay null.
	 */
	public static class FontStorage
	{
		public Typeface[] typefaces = {null,null,null,null};
		public boolean internal = false;
		public boolean stock = false;
		public boolean greek = false;
		public boolean hebrew = false;
		public String name;

		public FontStorage( final String name )
		{
			this.name = name;
		}
	}

	/**
	 * A HashMap, so getAvailableFaces, and the indexes used by GetFontFamilyAtIndex, follow hash
	 * order rather than insertion order.
	 */
	private final Map<String, FontStorage> fonts = Maps.newHashMap();

	/**
	 * Not final because a user-supplied Times New Roman replaces it during the directory scan.
	 */
	private Typeface typefaceGreek;
	private final Typeface typefaceHebrew;

	private TextFont mButtonFont;
	private TextFont mDefaultFont;
	private TextFont mDefaultSmallFont;
	private TextFont mDefaultGreekFont;
	private TextFont mDefaultHebrewFont;
	private TextFont mDefaultNotesFont;
	private TextFont mListFont;

	public AndroidFontManager(final Context context)
	{
		FontStorage fontStorage = new FontStorage( SANS );

		fontStorage.typefaces[0] = Typeface.create( Typeface.SANS_SERIF, Typeface.NORMAL );
		fontStorage.typefaces[1] = Typeface.create( Typeface.SANS_SERIF, Typeface.BOLD );
		fontStorage.typefaces[2] = Typeface.create( Typeface.SANS_SERIF, Typeface.ITALIC );
		fontStorage.typefaces[3] = Typeface.create( Typeface.SANS_SERIF, Typeface.BOLD_ITALIC );

		fontStorage.internal = true;
		fontStorage.stock = true;

		fonts.put( fontStorage.name, fontStorage);

		// Monospace

		fontStorage = new FontStorage( MONOSPACE );

		fontStorage.typefaces[0] = Typeface.create( Typeface.MONOSPACE, Typeface.NORMAL );
		fontStorage.typefaces[1] = Typeface.create( Typeface.MONOSPACE, Typeface.BOLD );
		fontStorage.typefaces[2] = Typeface.create( Typeface.MONOSPACE, Typeface.ITALIC );
		fontStorage.typefaces[3] = Typeface.create( Typeface.MONOSPACE, Typeface.BOLD_ITALIC );

		fontStorage.internal = true;
		fontStorage.stock = true;

		fonts.put( fontStorage.name, fontStorage);

		// Cardo

		fontStorage = new FontStorage( CARDO );

		// Cardo gets only the regular slot, and that face becomes the starting Greek typeface.
		this.typefaceGreek = fontStorage.typefaces[0] = Typeface.createFromAsset( context.getAssets(), String.format( ENGINE_FONTS_DIR, "CardoRegular.ttf" ) );

		fontStorage.internal = true;
		fontStorage.greek = true;

		fonts.put( fontStorage.name, fontStorage );

		// Ezra (kept for the Hebrew typeface, not registered as a family)

		fontStorage = new FontStorage( EZRA );

		// Ezra's storage is never put into fonts, so name lookups for EZRA return null even though
		// mDefaultHebrewFont uses that face name.
		this.typefaceHebrew = fontStorage.typefaces[0] = Typeface.createFromAsset( context.getAssets(), String.format( ENGINE_FONTS_DIR, "SILEOT.ttf" ) );

		fontStorage.internal = true;
		fontStorage.hebrew = true;

		// Source Sans Pro Regular

		fontStorage = new FontStorage( SOURCE_SANS_PRO );

		fontStorage.typefaces[0] = Typeface.createFromAsset( context.getAssets(), String.format( ENGINE_FONTS_DIR, "SourceSansPro-Regular.ttf" ) );

		fontStorage.internal = true;
		fontStorage.stock = true;

		fonts.put( fontStorage.name, fontStorage );

		// Noto Serif

		fontStorage = new FontStorage( NOTO_SERIF );

		fontStorage.typefaces[0] = Typeface.createFromAsset( context.getAssets(), String.format( ENGINE_FONTS_DIR, "NotoSerif-Regular.ttf" ) );

		fontStorage.internal = true;
		fontStorage.greek = true;

		fonts.put( fontStorage.name, fontStorage );

		// OpenDyslexic

		fontStorage = new FontStorage( OPEN_DYSLEXIC );

		fontStorage.typefaces[0] = Typeface.createFromAsset( context.getAssets(), String.format( ENGINE_FONTS_DIR, "OpenDyslexic-Regular.ttf" ) );
		fontStorage.typefaces[1] = Typeface.createFromAsset( context.getAssets(), String.format( ENGINE_FONTS_DIR, "OpenDyslexic-Bold.ttf" ) );
		fontStorage.typefaces[2] = Typeface.createFromAsset( context.getAssets(), String.format( ENGINE_FONTS_DIR, "OpenDyslexic-Italic.ttf" ) );
		fontStorage.typefaces[3] = Typeface.createFromAsset( context.getAssets(), String.format( ENGINE_FONTS_DIR, "OpenDyslexic-BoldItalic.ttf" ) );

		fontStorage.internal = true;

		fonts.put( fontStorage.name, fontStorage );


		mButtonFont = new TextFont();
		mButtonFont.setFace(SOURCE_SANS_PRO);
		mButtonFont.size = DEFAULT_SIZE_NORMAL;
		mButtonFont.bold = true;


		mListFont = new TextFont();
		mListFont.setFace(SANS);
		// The converted height is cast through long to int, so any fraction is dropped.
		mListFont.size = (int) (long) DisplayMapping.Instance().convertHeight(0.10f);

		mDefaultFont = new TextFont();
		mDefaultFont.setFace(SOURCE_SANS_PRO);
		mDefaultFont.size = DEFAULT_SIZE_NORMAL;

		mDefaultSmallFont = new TextFont();
		mDefaultSmallFont.setFace(SOURCE_SANS_PRO);
		mDefaultSmallFont.size = DEFAULT_SIZE_NORMAL;

		mDefaultGreekFont = new TextFont();
		mDefaultGreekFont.setFace(NOTO_SERIF);
		mDefaultGreekFont.size = DEFAULT_SIZE_NORMAL;

		mDefaultHebrewFont = new TextFont();
		mDefaultHebrewFont.setFace(EZRA);
		mDefaultHebrewFont.size = DEFAULT_SIZE_NORMAL;

		mDefaultNotesFont = new TextFont();
		mDefaultNotesFont.setFace(SOURCE_SANS_PRO);
		mDefaultNotesFont.size = DEFAULT_SIZE_NORMAL;

		// This casts the application's local folder to FileDirectory and appends "/fonts/", so the
		// path ends with a separator.
		final String baseFontDirectory = ( (FileDirectory) AppServices.getApplicationData().GetLocalFolder() ).file.getPath() + FONTS_DIR;

		File fontDirectory = new File( baseFontDirectory );

		// mkdir creates only the last level; if it fails, the scan finds no directory and adds
		// nothing.
		if (!fontDirectory.exists() )
			fontDirectory.mkdir();

		// This has to run after the default TextFonts exist, because a Times New Roman file calls
		// setFace on mDefaultGreekFont.
		AddFontsFromDirectory( baseFontDirectory );
	}

	private void AddFontsFromDirectory(final String fontPath)
	{
		File fontDirectory = new File( fontPath );
		if ( fontDirectory.exists() )
		{
			// list() returns null when the path cannot be read as a directory, and that case is
			// skipped below.
			String[] files = fontDirectory.list();
			if ( files != null )
			{
				for (String fileName : files)
				{
					if (!fileName.startsWith("."))
					{
						// The check uses contains rather than endsWith, so a name such as
						// "x.ttf.bak" also qualifies, while a mixed-case extension like ".Ttf"
						// does not.
						if (fileName.contains(".ttf") || fileName.contains(".TTF"))
						{
							try
							{
								boolean storeFont = true;
								// The family name comes from parsing the file; parse failures that
								// throw RuntimeException land in the catch below.
								ttf tempFont = new ttf(fontPath + fileName);

								FontStorage fontStorage = new FontStorage(tempFont.getFamily());

								// Files whose parsed family reads "???" are skipped without being
								// stored.
								if ( tempFont.getFamily().contentEquals( "???" ) )
									continue;

								// check to see if family already exists

								if ( fonts.size() > 0 )
								{
									// When the family name is already registered, the new face
									// goes into the existing storage and storeFont is cleared so
									// the map entry is not replaced.
									String fontName = fontStorage.name;

									for (int i = 0, size = fonts.size(); i < size; i++ )
									{
										FontStorage compareFont = fonts.get( fontName );

										// An existing family receives the new style; a new family is stored
										if ( compareFont != null )
										{
											fontStorage = compareFont;
											storeFont = false;
										}
									}
								}


								// The slot is chosen from the typeface's own style flags, not the
								// file name; for example, a face reporting bold but not italic
								// goes into slot 1. A later file of the same family and style
								// overwrites that slot.
								Typeface typeface = Typeface.createFromFile( fontPath + fileName );

								if (!typeface.isBold() && !typeface.isItalic()) // Regular
									fontStorage.typefaces[0] = typeface;
								else if (typeface.isBold() && !typeface.isItalic()) // Bold
									fontStorage.typefaces[1] = typeface;
								else if (!typeface.isBold() && typeface.isItalic()) // Italic
									fontStorage.typefaces[2] = typeface;
								else // Bold Italic
									fontStorage.typefaces[3] = typeface;

								// See if this is the "Times New Roman" font
								// We set this as the default specific font used for Greek writing

								if ( fontStorage.name.equalsIgnoreCase( TIMES_NEW_ROMAN ) )
								{
									// The switch happens only once the family has a regular face,
									// so a bold-only Times New Roman leaves the Greek settings
									// unchanged.
									if ( fontStorage.typefaces[0] != null )
									{
										fontStorage.greek = true;

										typefaceGreek = fontStorage.typefaces[0];

										mDefaultGreekFont.setFace( TIMES_NEW_ROMAN );
									}
								}

								// Only families not already in the map are added here; existing
								// ones were changed in place.
								if ( storeFont == true )
									fonts.put( fontStorage.name, fontStorage );
							}
							catch ( RuntimeException ex )
							{
								// A bad file is logged and skipped, and the scan continues with
								// the next one.
								Log.i("QuabeVio", "Error Loading font:" + fileName );
								//Ignore the fact that apparently not all fonts are of equal value.
							}
						}
					}
				}
			}
		}
	}

	@Override
	public TextFont GetDefaultButtonFont()
	{
		return mButtonFont;
	}

	@Override
	public TextFont GetDefaultFont()
	{
		return mDefaultFont;
	}

	@Override
	public TextFont GetDefaultGreekFont()
	{
		return mDefaultGreekFont;
	}

	@Override
	public TextFont GetDefaultHebrewFont()
	{
		return mDefaultHebrewFont;
	}

	public TextFont GetDefaultListFont()
	{
		return mListFont;
	}

	public TextFont GetDefaultNotesFont()
	{
		return mDefaultNotesFont;
	}

	@Override
	public TextFont GetDefaultSmallFont()
	{
		return mDefaultSmallFont;
	}

    @Override
	public String GetFontFamilyAtIndex(int val) {
        // The index refers to the hash-ordered key array; a value outside 0 to size-1 throws
        // ArrayIndexOutOfBoundsException.
        return getAvailableFaces()[val].toString();
    }

	@Override
	public TextFont GetGridTitleFont()
	{
		// Created on first call and cached; the small font is copied from the otFontManager
		// singleton rather than read from this object's field.
		if ( mGridTitleFont == null )
		{
			mGridTitleFont = new TextFont();
			mGridTitleFont.copyFrom( otFontManager.Instance().GetDefaultSmallFont() );
			mGridTitleFont.bold = true;
		}
		return mGridTitleFont;
	}

    @Override
	public int GetNumberFontFamilies()
	{
		// Counts the map entries only, so Ezra is not included.
		return fonts.size();
	}

	@Override
	public TextFont GetSmallTitleFont()
	{
		if ( mSmallTitleFont == null )
		{
			mSmallTitleFont = new TextFont();
			mSmallTitleFont.copyFrom( mListFont );
			// The size is fixed at first call as the list font size minus 2; later changes to
			// mListFont are not reflected.
			mSmallTitleFont.size = mSmallTitleFont.size - 2;
		}
		return mSmallTitleFont;
	}

	@Override
	public TextFont GetTitleFont()
	{
		if ( mTitleFont == null )
		{
			mTitleFont = new TextFont();
			mTitleFont.copyFrom( mListFont );
		}
		return mTitleFont;
	}

    @Override
	public void finalize()
	{
		mButtonFont = null;
		mListFont = null;
		mDefaultFont = null;
		mDefaultSmallFont = null;
		mDefaultGreekFont = null;
		mDefaultHebrewFont = null;
		mDefaultNotesFont = null;
	}

	public CharSequence[] getAvailableFaces()
	{
		return fonts.keySet().toArray( new String[0] );
	}

	public Typeface getGreekTypeface() { return typefaceGreek; }

	public Typeface getHebrewTypeface() { return typefaceHebrew; }

	public Typeface getTypeFace(final String name)
	{
		return getTypeFace( name, false, false );
	}

	public Typeface getTypeFace( final String name, final boolean isBold, final boolean isItalic)
	{
		// The ternary gives italic priority over bold, and the check below upgrades the both-flags
		// case; for example, bold true and italic false yields BOLD.
		int fontStyle = isItalic ? Typeface.ITALIC : isBold ? Typeface.BOLD : Typeface.NORMAL;

		if (isBold && isItalic)
			fontStyle = Typeface.BOLD_ITALIC;

		FontStorage typefaceStorage = fonts.get( name );

		if (typefaceStorage != null)
		{
			// Slots are matched by getStyle() rather than by index, so any slot whose typeface
			// reports the requested style is returned.
			for ( int i = 0, length = typefaceStorage.typefaces.length; i < length; i++ )
				if ( typefaceStorage.typefaces[i] != null )
					if ( typefaceStorage.typefaces[i].getStyle() == fontStyle )
						return typefaceStorage.typefaces[i];

			// With no style match this falls back to the regular slot, which is null for a family
			// loaded without a regular file.
			return typefaceStorage.typefaces[0];
		}

		// Unknown names, including EZRA, give null.
		return null;
	}
}
