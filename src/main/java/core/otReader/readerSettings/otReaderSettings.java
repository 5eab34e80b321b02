package core.otReader.readerSettings;

import core.otBook.util.otBookLocation;
import core.otBook.util.otSearchParam;
import core.otFoundation.application.android.IoC;
import core.otFoundation.font.otFont;
import core.otFoundation.settings.otPasswordManager;
import core.otReader.textRendering.TextEngine;
import core.otFoundation.graphics.otColor;
import core.otFoundation.object.otObject;
import core.otFoundation.types.otDword;
import core.otFoundation.util.otMutableArray;
import core.otFoundation.util.otString;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

import unnamed.ColorValue;
import unnamed.SettingsManager;
import unnamed.TextFont;
import unnamed.TextString;

/**
 * The reader's settings by numeric id, in the types the engine uses. Values live in the settings
 * store (SettingsManager), which saves each write and posts SettingsChangeEvent unless
 * notifications are turned off. DWord collections are held here once read, so callers can change
 * them in place; SaveSettings writes the ones holding numbers back to the store. Collections of
 * locations and the locations by id stay in memory.
 */
public class otReaderSettings extends otObject
{
	private static otReaderSettings sInstance;

	private boolean mSendNotifications = true;
	private final HashMap<Integer, otMutableArray<otObject>> mCollections = new HashMap<Integer, otMutableArray<otObject>>();
	private final HashMap<Integer, otBookLocation> mLocations = new HashMap<Integer, otBookLocation>();
	private final Colors mColors = new Colors();

	/** Fixed colors the engine draws with. */
	public static class Colors
	{
		public final otColor black = new otColor(0, 0, 0);
		public final otColor white = new otColor(255, 255, 255);
		public final otColor red = new otColor(255, 0, 0);
		public final otColor brown = new otColor(165, 42, 42);
		public final otColor darkGray = new otColor(64, 64, 64);
		public final otColor mediumGray = new otColor(128, 128, 128);
		public final otColor darkGreen = new otColor(0, 100, 0);
		public final otColor lightBlue = new otColor(173, 216, 230);
		public final otColor orange = new otColor(255, 165, 0);
		public final otColor purple = new otColor(128, 0, 128);
		public final otColor transparent = new otColor(0, 0, 0, 0);
	}

	public static char[] ClassName() { return "otReaderSettings\0".toCharArray(); }

	@Override
	public char[] GetClassName() { return ClassName(); }

	public static synchronized otReaderSettings Instance()
	{
		if (sInstance == null)
			sInstance = new otReaderSettings();
		return sInstance;
	}

	private static SettingsManager Store() { return SettingsManager.getInstance(); }

	/** With false, later writes are saved without posting SettingsChangeEvent. */
	public void SetSendNotifications(boolean send) { mSendNotifications = send; }

	public boolean GetBoolForId(int id) { return GetBoolForId(id, false); }

	public boolean GetBoolForId(int id, boolean defaultValue) { return Store().getBoolean(id, defaultValue); }

	public void PutBoolForId(int id, boolean value) { Store().setBoolean(id, value, mSendNotifications); }

	public int GetWordForId(int id) { return GetWordForId(id, 0); }

	public int GetWordForId(int id, int defaultValue) { return (int) Store().getInt64(id, defaultValue); }

	public void PutWordForId(int id, int value) { Store().setInt64(id, mSendNotifications, value); }

	public void PutDWordForId(int id, long value) { Store().setInt64(id, mSendNotifications, value); }

	public void PutStringForId(int id, otString value) { Store().setString(id, new TextString(value.toString()), mSendNotifications); }

	public void RemoveStringForId(int id)
	{
		Store().saveStringSetting(id, "string", null);
		Store().notifySettingsChanged(id, mSendNotifications);
	}

	/** The stored color, or black when there is none or it does not parse. */
	public otColor GetColorForId(int id)
	{
		ColorValue c = Store().getColorOrDefault(id, null);
		return c == null ? new otColor(0, 0, 0) : new otColor(c.red, c.green, c.blue, c.alpha);
	}

	public void PutColorForId(int id, otColor color)
	{
		ColorValue c = new ColorValue(color.GetR(), color.GetG(), color.GetB(), color.GetAlpha());
		Store().saveStringSetting(id, "color", c.serialize().value);
		Store().notifySettingsChanged(id, mSendNotifications);
	}

	/** The stored font; a font with an empty face when there is none. */
	public otFont GetFontForId(int id)
	{
		otFont font = new otFont();
		TextFont f = Store().getFont(id);
		if (f != null)
		{
			font.SetFace(new otString(f.face));
			font.SetSize(f.size);
			font.SetBold(f.bold);
			font.SetItalic(f.italic);
			font.SetUnderline(f.underline);
			font.SetStrike(f.strikeThrough);
		}
		return font;
	}

	public void PutFontForId(int id, otFont font)
	{
		TextFont f = Store().getFont(id);
		if (f == null)
			f = new TextFont();
		f.setFace(font.GetFace().toString());
		f.size = font.GetSize();
		f.bold = font.IsBold();
		f.italic = font.IsItalic();
		f.underline = font.IsUnderline();
		f.strikeThrough = font.IsStrike();
		Store().setFont(id, f);
	}

	/** The font of the engine's window: windows 1 to 3 have their own, every other engine the shared one. */
	public otFont GetFontForTextEngine(TextEngine engine)
	{
		return GetFontForId(FontIdForEngine(engine, 110, 159, 160, 1271));
	}

	public otFont GetHebrewUnicodeFontForTextEngine(TextEngine engine)
	{
		return GetFontForId(FontIdForEngine(engine, 177, 178, 179, 1274));
	}

	/** Hebrew glyph text uses the window's Hebrew font, as Unicode Hebrew does. */
	public otFont GetHebrewGlyphFontForTextEngine(TextEngine engine)
	{
		return GetHebrewUnicodeFontForTextEngine(engine);
	}

	public otFont GetGreekFontForTextEngine(TextEngine engine)
	{
		return GetFontForId(FontIdForEngine(engine, 118, 161, 162, 1272));
	}

	private static int FontIdForEngine(TextEngine engine, int window1, int window2, int window3, int other)
	{
		long id = engine == null ? 0 : engine.GetEngineId();
		return id == 1 ? window1 : id == 2 ? window2 : id == 3 ? window3 : other;
	}

	/** The search options the search screens share (text, method, sort order, filter). */
	protected final otSearchParam mSearchParameters = new otSearchParam();

	public otSearchParam GetSearchParameters() { return mSearchParameters; }

	/** The app's password manager (from the IoC graph). */
	public otPasswordManager GetPasswordManager()
	{
		return IoC.Graph().getPasswordManager();
	}

	public Colors GetColors() { return mColors; }

	public boolean DWordCollectionForIdExists(int id)
	{
		return mCollections.containsKey(id) || Store().hasSetting(id);
	}

	/** Starts the collection for id with the given items (none when null). */
	public void PutDWordCollectionForId(int id, otMutableArray<otObject> items)
	{
		otMutableArray<otObject> collection = new otMutableArray<otObject>();
		if (items != null)
			collection.AppendArrayContents(items);
		mCollections.put(id, collection);
	}

	/** The collection for id, read once from the store ("int_collection" JSON text); null when there is none. */
	public otMutableArray<otObject> GetDWordCollectionForId(int id)
	{
		otMutableArray<otObject> collection = mCollections.get(id);
		if (collection == null && Store().hasSetting(id))
		{
			collection = new otMutableArray<otObject>();
			TextString text = Store().getString(id, null);
			if (text != null)
			{
				try
				{
					JSONArray array = new JSONArray(text.value);
					for (int i = 0; i < array.length(); i++)
						collection.Append(new otDword(array.getLong(i)));
				}
				catch (JSONException e)
				{
					// text that is no JSON array gives an empty collection
				}
			}
			mCollections.put(id, collection);
		}
		return collection;
	}

	/** The location kept under id (one per id, created empty). */
	public otBookLocation GetLocationForId(int id)
	{
		otBookLocation location = mLocations.get(id);
		if (location == null)
		{
			location = new otBookLocation();
			mLocations.put(id, location);
		}
		return location;
	}

	/** Writes the collections of numbers back to the store. */
	public void SaveSettings()
	{
		for (Integer id : mCollections.keySet())
		{
			otMutableArray<otObject> collection = mCollections.get(id);
			JSONArray array = new JSONArray();
			boolean numbers = true;
			for (int i = 0; i < collection.Length() && numbers; i++)
			{
				otObject item = collection.GetAt(i);
				if (item instanceof otDword)
					array.put(((otDword) item).GetValue());
				else
					numbers = false;
			}
			if (numbers)
				Store().saveStringSetting(id, "int_collection", array.toString());
		}
	}
}
