package core.otFoundation.util;

import core.otFoundation.object.otObject;
import core.otFoundation.types.otInt64;
import core.otFoundation.web.IJSONObject;
import core.otFoundation.web.otJSONBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * Objects stored under keys. A key is a number (int or long), a text (char[] up to its 0,
 * otString or String: equal texts are the same key) or any other object, matched as itself.
 */
public class otDictionary extends otObject implements IJSONObject
{
	protected Map<Object, Object> mEntries = createMap();

	public static char[] ClassName() { return "otDictionary\0".toCharArray(); }

	@Override
	public char[] GetClassName() { return ClassName(); }

	protected Map<Object, Object> createMap()
	{
		return new HashMap<Object, Object>();
	}

	protected static Object KeyFor(Object key)
	{
		if (key instanceof Integer)
			return Long.valueOf((Integer) key);
		if (key instanceof char[])
		{
			char[] chars = (char[]) key;
			return new String(chars, 0, otString.wstrlen(chars));
		}
		if (key instanceof otString)
			return key.toString();
		return key;
	}

	public void AddObjectForKey(Object object, Object key)
	{
		mEntries.put(KeyFor(key), object);
	}

	public Object GetObjectForKey(Object key)
	{
		return mEntries.get(KeyFor(key));
	}

	public void RemoveObjectForKey(Object key)
	{
		mEntries.remove(KeyFor(key));
	}

	public boolean ContainsKey(Object key)
	{
		return mEntries.containsKey(KeyFor(key));
	}

	/**
	 * Adds the pairs in text such as "DocId:12|WindowType:main": entries split at
	 * pairSeparator, key from value at keyValueSeparator. A value that is a whole number is stored
	 * as an otInt64, any other as an otString; a piece without a separator is skipped.
	 */
	public void AddKeyValuePairsFromDelimitedString(otString text, char[] pairSeparator, char[] keyValueSeparator)
	{
		otMutableArray<otString> pairs = text.Explode(pairSeparator);
		for (int i = 0; i < pairs.Length(); i++)
		{
			otString pair = pairs.GetAt(i);
			int split = pair.IndexOf(0, keyValueSeparator[0]);
			if (split < 0)
				continue;
			otString value = pair.CreateSubString(split + 1, pair.Length() - split - 1);
			AddObjectForKey(value.IsNumber() ? new otInt64(value.ToINT64()) : value, pair.CreateSubString(0, split));
		}
	}

	/** A dictionary is the parser's own result (JSONParser keeps it as its object context); the builder has nothing to take. */
	public otJSONBuilder ToJSONString(otJSONBuilder builder)
	{
		return builder;
	}

	/** Takes the parsed dictionary's entries as its own. */
	public void InitWithJSONDictionary(otDictionary JSONDict)
	{
		if (JSONDict != null)
			mEntries.putAll(JSONDict.mEntries);
	}
}
