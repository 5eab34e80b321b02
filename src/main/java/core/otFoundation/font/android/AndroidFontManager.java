/*
 * Builds and serves a registry of font families for an Android app, mapping each family name to up
 * to four typefaces (regular, bold, italic, bold italic). The constructor registers the platform
 * sans, serif and monospace families and the bundled Gentium, Cardo and Ezra assets, sets up the
 * default otFont objects, then scans the app's fonts folder for TrueType files. Copying platform
 * fonts into that same folder happens only through AddSystemFonts, and the constructor is the only
 * caller of the scan here. getTypeFace resolves a family and style to a Typeface, falling back to
 * another style when the requested one is absent.
 */
package core.otFoundation.font.android;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.Log;

import quabevio.melvovio.util.ActivityManager;
import quabevio.melvovio.util.DisplayMapping;
import quabevio.melvovio.util.ttf;

import com.google.common.collect.Maps;

import core.otFoundation.file.android.extFileOutputStream;
import core.otFoundation.file.otPathManager;
import core.otFoundation.font.otFont;
import core.otFoundation.font.otFontManager;
import core.otFoundation.util.otString;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

/**
 * Font Management System
 * 
 */
public class AndroidFontManager extends otFontManager {
	private static final String FONTS_DIR = "/fonts/";

	Typeface typefaceGreek;
	Typeface typefaceHebrew;

	private static final String EZRA = "Ezra";

	private static final String CARDO = "Cardo";

	private static final String GENTIUM = "Gentium";
	
	private static final String MONOSPACE = "Monospace";
	private static final String SERIF = "Serif";
	private static final String SANS = "Sans";

	private static final String TIMES_NEW_ROMAN = "Times New Roman";
	
	
	
	/**
	 * Create the object
	 */
	public AndroidFontManager() {
		typefaceGreek = null;
		typefaceHebrew = null;
		// Reused for each family below; each block fills the style slots, flags the entry, and
		// registers it under its name.
		FontStorage fontStorage = null;

		// Populate the Styles
		fontStorage = new FontStorage(SANS);
		// Slots are indexed by Android's style constants: NORMAL 0, BOLD 1, ITALIC 2, BOLD_ITALIC
		// 3, which is what lets getTypeFace index by style directly.
		fontStorage.typefaces[0] = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
		fontStorage.typefaces[1] = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
		fontStorage.typefaces[2] = Typeface.create(Typeface.SANS_SERIF, Typeface.ITALIC);
		fontStorage.typefaces[3] = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC);
		fontStorage.internal = true;
		fontStorage.stock = true;
		fonts.put(fontStorage.name, fontStorage);

		fontStorage = new FontStorage(SERIF);
		fontStorage.typefaces[0] = Typeface.create(Typeface.SERIF, Typeface.NORMAL);
		fontStorage.typefaces[1] = Typeface.create(Typeface.SERIF, Typeface.BOLD);
		fontStorage.typefaces[2] = Typeface.create(Typeface.SERIF, Typeface.ITALIC);
		fontStorage.typefaces[3] = Typeface.create(Typeface.SERIF, Typeface.BOLD_ITALIC);
		fontStorage.internal = true;
		fontStorage.stock = true;
		fonts.put(fontStorage.name, fontStorage);

		fontStorage = new FontStorage(MONOSPACE);
		fontStorage.typefaces[0] = Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL);
		fontStorage.typefaces[1] = Typeface.create(Typeface.MONOSPACE, Typeface.BOLD);
		fontStorage.typefaces[2] = Typeface.create(Typeface.MONOSPACE, Typeface.ITALIC);
		fontStorage.typefaces[3] = Typeface.create(Typeface.MONOSPACE, Typeface.BOLD_ITALIC);
		fontStorage.internal = true;
		fontStorage.stock = true;
		fonts.put(fontStorage.name, fontStorage);

		fontStorage = new FontStorage(GENTIUM);
		// Only the regular slot is filled, so any bold or italic request for Gentium resolves to
		// this face through getTypeFace's fallback.
		fontStorage.typefaces[0] = typefaceGreek = Typeface.createFromAsset(ActivityManager.Instance().GetParent().getAssets(), "fonts/GenR102.TTF");
		fontStorage.internal = true;
		fontStorage.greek = true;
		fonts.put(fontStorage.name, fontStorage);

		fontStorage = new FontStorage(CARDO);
		AssetManager am = ActivityManager.Instance().GetAsQuabeVioActivity().getAssets();
		fontStorage.typefaces[0] = Typeface.createFromAsset(am, "fonts/Cardo104s.ttf");
		fontStorage.typefaces[1] = Typeface.createFromAsset(am, "fonts/Cardob101.ttf");
		fontStorage.typefaces[2] = Typeface.createFromAsset(am, "fonts/Cardoi99.ttf");
		// The bold italic slot reuses the italic file.
		fontStorage.typefaces[3] = Typeface.createFromAsset(am, "fonts/Cardoi99.ttf");
		fontStorage.internal = true;
		fonts.put(fontStorage.name, fontStorage);

		// Use Ezra as Hebrew

		fontStorage = new FontStorage(EZRA);
		// Also kept in typefaceHebrew so getHebrewTypeface can return it without a map lookup.
		fontStorage.typefaces[0] = typefaceHebrew = Typeface.createFromAsset(ActivityManager.Instance().GetParent().getAssets(), "fonts/SILEOT.ttf");
		fontStorage.internal = true;
		fontStorage.hebrew = true;
		fonts.put(fontStorage.name, fontStorage);

		mButtonFont = new otFont();
		// Face names are passed as NUL-terminated char arrays, matching the trailing NUL that
		// GetFontFamilyAtIndex adds.
		mButtonFont.SetFace((SERIF + "\0").toCharArray());
		mButtonFont.SetSize(16);
		mButtonFont.SetBold(true);

		mListFont = new otFont();
		mListFont.SetFace((SANS + "\0").toCharArray());
		// The size is derived from the display height rather than fixed, unlike the button font.
		mListFont.SetSize(DisplayMapping.Instance().convertHeight(.1f));

		mDefaultFont = new otFont();
		mDefaultFont.SetFace((GENTIUM + "\0").toCharArray());
		// On a Nook display the default font uses a fixed size of 24 instead of one scaled from
		// the screen height.
		if( DisplayMapping.Instance().isNook() ) {
			mDefaultFont.SetSize(24);			
		}
		else {
			mDefaultFont.SetSize(DisplayMapping.Instance().convertHeight(.13f));
		}

		mDefaultSmallFont = new otFont();
		mDefaultSmallFont.SetFace((GENTIUM + "\0").toCharArray());
		mDefaultSmallFont.SetSize(14);

		mDefaultGreekFont = new otFont();
		mDefaultGreekFont.SetFace((GENTIUM + "\0").toCharArray());
		mDefaultGreekFont.SetSize(DisplayMapping.Instance().convertHeight(.15f));

		mDefaultHebrewFont = new otFont();
		mDefaultHebrewFont.SetFace((EZRA + "\0").toCharArray());
		mDefaultHebrewFont.SetSize(DisplayMapping.Instance().convertHeight(.15f));

		otString defaultPath = new otString();
		otPathManager.Instance().GetDefaultPath(defaultPath);
		// FONTS_DIR has slashes on both ends, so the folder path is the default path with
		// "/fonts/" appended.
		String filename = defaultPath.toString() + FONTS_DIR;

		File file = new File(filename);
		// The folder is created before scanning so it exists for later copies; mkdir creates only
		// the last level, so the default path itself must already exist.
		if (!file.exists())
			file.mkdir();

		// Must run after mDefaultGreekFont is created, because the scan may set a Times New Roman
		// face on it.
		AddFontsFromDirectory(filename);
	}

	/**
	 * Gets the system fonts for this platform
	 */
	public void AddSystemFonts() {
		try {
			// An IOException from the setup step is printed and swallowed, so callers get no
			// signal that copying failed.
			InstallInternalFonts();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds the fonts found in a directory to the font list
	 * 
	 * @param directory
	 *            The directory holding the font files
	 */
	private void AddFontsFromDirectory(String directory) {
		File fontDataDir = new File(directory);
		if (fontDataDir.exists()) {
			String[] files = fontDataDir.list();
			if (files != null) {
				int len = files.length;
				for (int j = 0; j < len; j++) {
					String filename = files[j];
					// Names starting with a dot are skipped; the ".ttf" test matches anywhere in
					// the name, in lower or upper case only.
					if (!filename.startsWith(".")) {
						
						if (filename.contains(".ttf") || filename.contains(".TTF")) {
							try {
								ttf f = new ttf(directory + filename);
								// The family name comes from the ttf parser reading the file, not
								// from the file name, so several files can share one entry.
								FontStorage fontStorage = new FontStorage(f.getFamily());

								// Files whose family is reported as "???" are not registered.
								if (!f.getFamily().contentEquals("???")) {
									
									boolean newFont = true;
			
									// Retrieve another font if using the same family:
                                    int size = fonts.size();
									// An existing entry with the same family is reused, so for
									// example a regular and a bold file of one family fill slots 0
									// and 1 of a single entry.
									if (fonts.get(fontStorage.name) != null) {
										newFont = false;
										fontStorage = fonts.get(fontStorage.name);
									}
			
									Typeface tf = Typeface.createFromFile(directory + filename);
									// The slot is chosen from the style Android reports for the
									// loaded typeface; a later file with the same style overwrites
									// the earlier one.
									if ( tf.isBold() == false && tf.isItalic() == false) {
										fontStorage.typefaces[0] =  tf;
									}
									else if ( tf.isBold() == true && tf.isItalic() == false) {
										fontStorage.typefaces[1] =  tf;
									}
									else if ( tf.isBold() == false && tf.isItalic() == true) {
										fontStorage.typefaces[2] =  tf;
									}
									else {
										fontStorage.typefaces[3] =  tf;
									}
		
									// The check runs after every file of this family once a
									// regular face exists, so it may repeat harmlessly.
									if (fontStorage.name.equalsIgnoreCase("Times New Roman") && fontStorage.typefaces[0] != null) {
										fontStorage.greek = true;
										typefaceGreek = fontStorage.typefaces[0];
										
										// Make Times New Roman the default Greek font
										mDefaultGreekFont.SetFace((TIMES_NEW_ROMAN + "\0").toCharArray());
									}
	
									// Only new entries are put into the map; reused ones were
									// already registered and were changed in place.
									if (newFont)
										fonts.put(fontStorage.name, fontStorage);
								}
							}
							catch (RuntimeException ex) {
								// Parse or load failures are logged and the scan moves on to the
								// next file.
								Log.i("QuabeVio", "Error Loading font:"+filename.toString());
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Called when released from Memory
	 */
	@Override
	public void finalize() {
		// Drops the references to the default fonts.
		mButtonFont = null;
		mListFont = null;
		mDefaultFont = null;
		mDefaultSmallFont = null;
		mDefaultGreekFont = null;
		mDefaultHebrewFont = null;
	}

	/**
	 * Get available font families on the system
	 * 
	 * @return The available typefaces
	 */
	public CharSequence[] getAvailableFaces() {

		Set<String> keySet = fonts.keySet();
		// HashMap key order is unspecified, so the order of these names can differ from
		// registration order.
		String[] keyArray = keySet.toArray(new String[keySet.size()]);

		return keyArray;
	}

	@Override
	public int GetNumberFontFamilies() {

		return fonts.size();
	}

	@Override
	public char[] GetFontFamilyAtIndex(int index) {
		//TODO can we make the original array of Str a static immutable and clone it?
		
		CharSequence[] faces = getAvailableFaces();
		// The index must be below GetNumberFontFamilies; the array is rebuilt on every call, and
		// the NUL is appended to match the char-array face names.
		String str = faces[index].toString() + "\0";

		return str.toCharArray();
	}

	@Override
	public boolean DoesFontSupportBold(char[] name) {

		// Both bold and italic are reported for any name because getTypeFace always returns some
		// face, falling back when a style slot is empty.
		return true;
	}

	@Override
	public boolean DoesFontSupportItalic(char[] name) {

		return true;
	}

	@Override
	public boolean DoesFontSupportHeight(char[] name) {

		return false;
	}

	@Override
	public int GetNumberOfFontHeights(char[] name) {
		return 1;
	}

	@Override
	public int GetFontHeightAtIndex(char[] name, int index) {

		return 0;
	}

	// Override the definition of this
	@Override
	public otFont GetDefaultButtonFont() {

		return mButtonFont;
	}

	public otFont GetDefaultListFont() {

		return mListFont;
	}
	/**
	 * Returns the default font to be used in the app
	 */
	@Override
	public otFont GetDefaultFont() {

		return mDefaultFont;
	}

	/**
	 * Returns the default small font to be used in the app
	 */
	@Override
	public otFont GetDefaultSmallFont() {

		return mDefaultSmallFont;
	}


	/**
	 * Gets a font if it exists
	 * 
	 * @param fontname
	 *            The name of the font
	 * @return The font
	 */
	public Typeface getTypeFace(String fontname) {

		return getTypeFace(fontname, false, false);
	}

	/**
	 * Gets a font if it exists
	 * 
	 * @param fontname
	 *            The name of the font
	 * @return The font
	 */
	public Typeface getTypeFace(String fontname, boolean bold, boolean italic) {
		// Example: bold true and italic false gives BOLD (1); both true overrides to BOLD_ITALIC
		// (3).
		int fontStyle = Typeface.NORMAL;
		if( bold )
			fontStyle = Typeface.BOLD;
		
		if( italic ) 
			fontStyle = Typeface.ITALIC;
		
		if( bold && italic ) 
			fontStyle = Typeface.BOLD_ITALIC;

		// A name not in the registry returns null.
		FontStorage fontStorage = fonts.get(fontname);
		if (fontStorage != null) {
			if (fontStorage.typefaces[fontStyle] != null)
				return fontStorage.typefaces[fontStyle];
			int len = fontStorage.typefaces.length;
			// Searches the filled slots for a typeface whose own reported style matches the
			// request.
			for (int i = 0; i < len; i++) {
				Typeface tf = fontStorage.typefaces[i];
				if (tf != null) {
					
					//TODO can we not just return storage.typeface[fontStyle]?
					
					if (tf.getStyle() == fontStyle)
						return fontStorage.typefaces[i];
				}
			}
			// Last fallback is the regular slot, which is null if the family only had styled files
			// loaded.
			return fontStorage.typefaces[0];
		} else {
			return null;
		}

	}


	/**
	 * One family's entry; typefaces holds the four style slots, internal marks built-in families,
	 * stock the platform ones, and greek and hebrew mark the faces used for those scripts.
	 */
	class FontStorage {
		public String name = null;
		public Typeface[] typefaces = { null, null, null, null };
		public boolean internal = false;
		public boolean stock = false;
		public boolean greek = false;
		public boolean hebrew = false;

		public FontStorage(String _name) {
			name = _name;
		}
	}

	private Map<String, FontStorage> fonts = Maps.newHashMap();

	FontStorage fontStorage = null;

	/**
	 * Defines the default font for this app
	 */
	otFont mButtonFont;
	otFont mListFont;
	otFont mDefaultFont;
	otFont mDefaultSmallFont;
	otFont mDefaultGreekFont;
	otFont mDefaultHebrewFont;

	@Override
	public otFont GetTitleFont() {
		
		// Created on first call as a copy of the list font and reused afterwards, so later changes
		// to mListFont are not reflected.
		if( mTitleFont == null ) {
			mTitleFont =  new otFont();
			mTitleFont.Copy(mListFont);
		}
		
		return mTitleFont;
	}
	
	@Override
	public otFont GetSmallTitleFont() {

		if( mSmallTitleFont == null ) {
			mSmallTitleFont =  new otFont();
			mSmallTitleFont.Copy(mListFont);
			// Two size units smaller than the list font; for example a list font of size 20 gives
			// 18.
			mSmallTitleFont.SetSize(mSmallTitleFont.GetSize()-2);
		}
		
		return mSmallTitleFont;
	}
	
	
	@Override
	public otFont GetGridTitleFont() {
		if( mGridTitleFont == null ) {
			mGridTitleFont = new otFont();
			// Copies the default small font of whichever manager otFontManager.Instance returns,
			// then makes it bold.
			mGridTitleFont.Copy(otFontManager.Instance().GetDefaultSmallFont());
			mGridTitleFont.SetBold(true);
		}
		
		return mGridTitleFont;
	}	

	@Override
	public otFont GetDefaultGreekFont() {
		return mDefaultGreekFont;
	}

	@Override
	public otFont GetDefaultHebrewGlyphFont() {
		return mDefaultHebrewFont;
	}

	@Override
	public otFont GetDefaultHebrewUnicodeFont() {
		// Glyph and Unicode Hebrew requests both return the same Ezra-based font.
		return mDefaultHebrewFont;
	}

	public Typeface getHebrewTypeface() {
		return typefaceHebrew;
	}

	public Typeface getGreekTypeface() {
		return typefaceGreek;
	}
	
	private void lookupInternalFonts() {
		ArrayList<String> fontList = new ArrayList<String>();
		
        File file = new File( "/system/fonts/" );

        File[] files = file.listFiles();

        for(File font : files){
        	String name =  font.getName();
        }
		
	}


	/*
	 * Copies the system font files into the app's fonts directory
	 */
	
	//TODO could use Copy from otFile?
	
	private void InstallInternalFonts() throws IOException {
		otString defaultPath = new otString();
		otPathManager.Instance().GetDefaultPath(defaultPath);

		String fontsDir = defaultPath.toString() + INTERNAL_FONTS_DIR;

		File fontDir = new File(fontsDir);
		// Proceeds only if the folder exists or could be created; otherwise nothing is copied and
		// no error is raised.
		if (fontDir.exists() || fontDir.mkdirs()) {

			 ArrayList<String> fontList = new ArrayList<String>();

		        File file = new File( "/system/fonts/" );

		        File[] files = file.listFiles();

		        for(File font : files){
		        	String name =  font.getName();
		        	// Files are copied by name only, so CopyFontFile rebuilds the source path
		        	// under /system/fonts/.
		        	if( name.contains(".ttf") || name.contains(".TTF") ) {
		        		
		        		// A failed copy is logged and the remaining fonts are still copied.
		        		try {
		        			CopyFontFile(name);
		        		} catch (IOException e) {
		        			e.printStackTrace();
		        		}
		        	}
		        }
		        
		}
	}
	/**
	 * Copy a system font file into the fonts folder of the default directory
	 * 
	 * @param filename
	 * @throws IOException
	 */
	private void CopyFontFile(String filename) throws IOException {
		otString defaultPath = new otString();
		otPathManager.Instance().GetDefaultPath(defaultPath);

		File fontFile = new File(defaultPath.toString() + FONTS_DIR + filename);
		// An existing destination file is left untouched, so repeated calls copy only fonts not
		// yet present.
		if (fontFile.exists()) {
			return;
		}

		byte[] buf = new byte[1024];

		// TODO This could be made more complete by using the otFile structure
		extFileOutputStream outputStream = new extFileOutputStream(new File(defaultPath.toString() + FONTS_DIR + filename));
		
		InputStream inputStream = null;
		boolean copied = false;
		try {
			try {
				inputStream = new FileInputStream("/system/fonts/" + filename );
				int len;
				// Copies in 1 KB chunks until read returns end of stream.
				while ((len = inputStream.read(buf)) > 0) {
					outputStream.write(buf, 0, len);
				}
			} finally {
				// The nested finally closes the output stream even if closing the input stream
				// throws.
				try {
					if (inputStream != null)
						inputStream.close();
				} finally {
					outputStream.close();
				}
			}
			copied = true;
		} finally {
			// On any failure during copy or close the partial file is deleted, so a later call
			// will try the copy again.
			if (!copied)
				fontFile.delete();
		}
	}

	/**
	 * Names the same folder as FONTS_DIR, without the trailing slash, so copied fonts land where
	 * the constructor's scan looks.
	 */
	private static final String INTERNAL_FONTS_DIR = "/fonts";
	
}
