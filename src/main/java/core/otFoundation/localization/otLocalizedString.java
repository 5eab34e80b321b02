/*
 * Holds one text per locale code and returns the entry for a requested locale, falling back to the
 * "en" entry when that locale has no text. Instances come from a plain string or from a JSON
 * value, which is either a scalar stored as "en" or an object whose keys become locale codes. The
 * no-argument GetString looks up the key that otDevice reports as its platform id.
 */
package core.otFoundation.localization;

import core.otFoundation.device.otDevice;

import java.util.ArrayList;

import unnamed.JsonScalarValue;
import unnamed.JsonObjectWrapper;
import unnamed.JsonValues2;
import unnamed.KeyedStore;
import unnamed.OTBaseObject;
import unnamed.TextString;
import unnamed.ValueNode;

public class otLocalizedString extends OTBaseObject
{
	protected KeyedStore _strings = new KeyedStore(String.class);

	/**
	 * Returns null for null input and for any input that yields no non-empty text; a scalar
	 * becomes a single "en" entry.
	 */
	public static otLocalizedString WithJson(ValueNode aJson)
	{
		otLocalizedString longs = null;
		if (aJson == null)
			return null;

		JsonScalarValue sv = OTBaseObject.asType(aJson, JsonScalarValue.class);
		if (sv != null)
		{
			String s = JsonValues2.toText(sv.value);
			if (!TextString.isEmpty2(s))
			{
				longs = new otLocalizedString();
				longs._strings.putValue("en", s);
			}
		}

		// An object is accepted only if its "en" value is non-empty, and then every key is copied,
		// e.g. {"en":"Hi","fr":"Salut"} gives two entries; the object branch runs second, so a
		// match here replaces any scalar result.
		JsonObjectWrapper ow = OTBaseObject.asType(aJson, JsonObjectWrapper.class);
		if (ow != null && !TextString.isEmpty2(ow.GetString("en")))
		{
			longs = new otLocalizedString();
			ArrayList keys = ow.GetKeys().items;
			for (int i = 0, size = keys.size(); i < size; i++)
			{
				TextString key = (TextString) keys.get(i);
				longs._strings.putValue(key.value, ow.GetString(key.value));
			}
		}

		return longs;
	}

	public static otLocalizedString WithString(String aString)
	{
		if (!TextString.isEmpty2(aString))
		{
			otLocalizedString longs = new otLocalizedString();
			longs._strings.putValue("en", aString);
			return longs;
		}
		return null;
	}

	public String GetString()
	{
		return GetString(otDevice.Instance().GetDevicePlatformId());
	}

	/**
	 * A missing or empty entry for aLocale falls back to "en", so ("de") on an "en"-only object
	 * returns the English text.
	 */
	public String GetString(String aLocale)
	{
		String s = (String)_strings.getValue(aLocale);
		if (TextString.isEmpty2(s))
			return (String)_strings.getValue("en");
		return s;
	}
}
