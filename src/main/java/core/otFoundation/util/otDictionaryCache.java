package core.otFoundation.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A dictionary that keeps at most a given number of entries: adding one more drops the entry
 * used least recently.
 */
public class otDictionaryCache extends otDictionary
{
	protected int mMaxItemCount;

	public static char[] ClassName() { return "otDictionaryCache\0".toCharArray(); }

	@Override
	public char[] GetClassName() { return ClassName(); }

	public otDictionaryCache(int maxItemCount)
	{
		mMaxItemCount = maxItemCount;
	}

	@Override
	protected Map<Object, Object> createMap()
	{
		return new LinkedHashMap<Object, Object>(16, 0.75f, true)
		{
			@Override
			protected boolean removeEldestEntry(Map.Entry<Object, Object> eldest)
			{
				return size() > mMaxItemCount;
			}
		};
	}
}
